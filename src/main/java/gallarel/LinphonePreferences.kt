package gallarel

/**
 * The Linphone side of the app's settings. There is one instance, made on first use.
 */
class LinphonePreferences private constructor() {

    companion object {
        private val thatInstance: LinphonePreferences by lazy { LinphonePreferences() }

        @JvmStatic
        fun instance(): LinphonePreferences = thatInstance
    }
}
