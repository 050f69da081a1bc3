/*
 * Puts a colored dot under each calendar day that appears in the given collection and leaves all
 * other days untouched.
 */
package app.calendar.events

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

class DateHighlightDecorator(
    private val color: Int,
    private val dates: Collection<CalendarDay>,
    private val style: Int
) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean = dates.contains(day)

    override fun decorate(view: DayViewFacade) {
        // The integer style is converted to a float and used as the DotSpan radius.
        view.addSpan((DotSpan(style.toFloat(), color)))
    }
}
