/*
 * Maps a regex match to its full matched text, for use wherever a function value is expected.
 */
package com.almevio.main.im

internal object MatchValueMapper : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String = match.value
}
