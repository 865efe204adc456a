/*
 * A fieldless serializable class, so an instance holds no data.
 */
package models

import java.io.Serializable

class UserPasswords : Serializable
