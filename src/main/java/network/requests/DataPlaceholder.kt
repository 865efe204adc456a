package network.requests

import java.io.Serializable

/**
 * Wraps B2C params as {"data": ...}.
 */
class DataPlaceholder(val data: Serializable) : Serializable
