/*
 * A serializable type declaring no fields, so it carries nothing.
 */
package models

import java.io.Serializable

class VoiceSettings : Serializable
