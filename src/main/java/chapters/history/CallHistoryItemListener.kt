/*
 * Row callbacks the adapter fires for a tapped row or its delete button.
 */
package chapters.history

interface CallHistoryItemListener {

    fun onDeleteClick(item: CallHistoryModel)

    fun onItemClick(item: CallHistoryModel)
}
