/*
 * Serializable login with two confirmation codes, mapped to confirm_code and email_confirm_code;
 * login keeps its property name as the key.
 */
package models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfirmCodeModel : Serializable {
                var login = ""
                @SerializedName("confirm_code") var confirmCode = ""
                @SerializedName("email_confirm_code") var emailConfirmCode = ""
        }
