package app.timeformat

import org.ocpsoft.prettytime.Duration
import org.ocpsoft.prettytime.TimeFormat

class PostfixTimeFormat(private val postfix: String) : TimeFormat {

    /**
     * The sign is dropped, so if duration.quantity is -5 or 5 and postfix is "m", both give "5m".
     */
    override fun format(duration: Duration): String {
        return Math.abs(duration.quantity).toString() + postfix
    }

    override fun formatUnrounded(duration: Duration) = format(duration)

    override fun decorate(duration: Duration, time: String) = time

    override fun decorateUnrounded(duration: Duration, time: String) = time

}
