/*
 * Declares a class with no data, so its type alone distinguishes it.
 */
package chapters.calls

class StopCallServiceEvent
