package ui.dialogs

/**
 * Indicates request code that was associated with the operation
 */
internal val EXTRA_REQUEST_CODE = "REQUEST_CODE_EXTRA"

/**
 * Indicates title reference res id for the dialog
 */
internal val EXTRA_TITLE_RES_ID = "TITLE_RES_ID_EXTRA"

/**
 * Indicates message reference res id for the dialog
 */
internal val EXTRA_MESSAGE_RES_ID = "MESSAGE_RES_ID_EXTRA"

/**
 * Indicates Label of positive button res id for the dialog
 */
internal val EXTRA_POSITIVE_RES_ID = "POSITIVE_RES_ID_EXTRA"

/**
 * Indicates label of negative button label res id for the dialog
 */
internal val EXTRA_NEGATIVE_RES_ID = "NEGATIVE_RES_ID_EXTRA"

/**
 * Indicates selected initial date for picking operation
 */
internal const val EXTRA_INITIAL_DATE = "INITIAL_DATE_EXTRA"

/**
 * Indicates initial month to start picking operation with
 */
internal const val EXTRA_INITIAL_MONTH = "INITIAL_MONTH_EXTRA"

/**
 * Indicates initial year to start picking operation with
 */
internal const val EXTRA_INITIAL_YEAR = "INITIAL_YEAR_EXTRA"

/**
 * Indicates minimal date possible for picking
 */
internal const val EXTRA_MIN_DATE = "MIN_DATE_EXTRA"

/**
 * Indicates maximal date possible for picking
 */
internal const val EXTRA_MAX_DATE = "MAX_DATE_EXTRA"

/**
 * Indicates time zone used for picking
 */
internal const val EXTRA_TIME_ZONE = "TIME_ZONE_EXTRA"
