/*
 * A PrettyTime format that renders any duration as the fixed text "Just now" and adds no prefix or
 * suffix decoration, whether rounded or not.
 */
package app.timeformat

import org.ocpsoft.prettytime.Duration
import org.ocpsoft.prettytime.TimeFormat

class JustNowFormat : TimeFormat {
    override fun format(duration: Duration): String {
        return "Just now"
    }

    override fun formatUnrounded(duration: Duration) = format(duration)

    override fun decorate(duration: Duration, time: String) = time

    override fun decorateUnrounded(duration: Duration, time: String) = time
}
