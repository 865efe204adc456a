package ui.dialogs

/**
 * Indicates first name for the dialog
 */
internal const val EXTRA_FIRSTNAME = "extra_firstname"

/**
 * Indicates secondname for the dialog
 */
internal const val EXTRA_SECONDNAME = "extra_secondname"
