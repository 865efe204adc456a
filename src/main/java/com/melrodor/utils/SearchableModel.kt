package com.melrodor.utils

import java.io.Serializable

/**
 * A model that can be matched against a search query.
 */
interface SearchableModel : Serializable {

    /**
     * @param constraint the search query; a Filter may pass null
     * @return true if this model matches the query
     */
    fun getSearchPredicate(constraint: CharSequence?): Boolean
}
