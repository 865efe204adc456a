/*
 * Deprecated mapping of SIP registration states to a message string, an icon and a stable integer
 * id, with conversion between the enum and that id. All five states share the launcher icon, so
 * only the message and the id tell them apart.
 */
package instruments.enums

import com.app.voipscan.R

/**
 * use LinphoneCore.RegistrationState
 * and StateRegistrationHelper
 */
@Deprecated(message = "use LinphoneCore.RegistrationState and StateRegistrationHelper")
enum class SipRegistrationStateEnum constructor(val messId: Int, val iconRes: Int, val id: Int) {
    REGISTERED(R.string.state_registered, R.mipmap.ic_launcher, 1),
    REGISTRATION_IN_PROGRESS(R.string.state_registration_in_progress, R.mipmap.ic_launcher, 2),
    REGISTRATION_ERROR(R.string.state_error_registering, R.mipmap.ic_launcher, 3),
    HAS_NO_PERMISSION(R.string.state_no_permissions, R.mipmap.ic_launcher, 4),
    NOT_REGISTER(R.string.state_no_register, R.mipmap.ic_launcher, 5);


    companion object {
        @JvmStatic
        fun fromInt(id: Int): SipRegistrationStateEnum? {
            for (srse in values()) {
                if (srse.id == id) return srse
            }
            return null
        }

        @JvmStatic
        fun toInt(inst: SipRegistrationStateEnum): Int {
            return inst.id
        }
    }

}
