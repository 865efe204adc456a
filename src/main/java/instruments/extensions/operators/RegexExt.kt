/*
 * Concatenates the values of all successive matches in input, so the regex \d on "a1b22" gives
 * "122"; no match gives null.
 */
package instruments.extensions.operators

fun Regex.allMatchesAsString(input: String): String? {
    val result = this.find(input)
    var fullResult = result?.value
    var next = result?.next()
    while (next != null) {
        fullResult += next.value
        next = next.next()
    }
    return fullResult
}
