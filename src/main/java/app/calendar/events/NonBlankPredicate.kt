/*
 * Rejects empty or whitespace-only strings in Rx filter chains.
 */
package app.calendar.events

import io.reactivex.functions.Predicate

object NonBlankPredicate : Predicate<String> {
    override fun test(it: String): Boolean {
        return !it.isBlank()
    }
}
