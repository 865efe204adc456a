package chapters.calls

/**
 * Posted on the EventBus once the SIP manager and its core are running. Holds no data; only its
 * type carries meaning.
 */
class LinphoneStartedEvent
