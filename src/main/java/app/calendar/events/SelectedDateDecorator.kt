/*
 * Colours the text of one calendar day, given as a CalendarDay, with a fixed colour.
 */
package app.calendar.events

import android.text.style.ForegroundColorSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class SelectedDateDecorator(
    private val color: Int,
    private val date: CalendarDay
): DayViewDecorator {
    /**
     * Only the day equal to the stored date is decorated; all other days are left unchanged.
     */
    override fun shouldDecorate(day: CalendarDay): Boolean = date == day

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(color))
    }
}
