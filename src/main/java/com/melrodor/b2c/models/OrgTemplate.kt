package com.melrodor.b2c.models

import java.io.Serializable

/**
 * The "template" object of a B2CClientInfo payload. No field of it is read by the app, so Gson
 * fills nothing here.
 */
class OrgTemplate : Serializable
