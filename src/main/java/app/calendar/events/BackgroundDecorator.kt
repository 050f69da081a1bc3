/*
 * Gives every calendar day the same selection drawable, so the one supplied drawable serves as
 * both each day's background and its selected look.
 */
package app.calendar.events

import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class BackgroundDecorator(private val backgroundAndSelectionDrawable: Drawable) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay) = true

    override fun decorate(view: DayViewFacade) {
        view.setSelectionDrawable(backgroundAndSelectionDrawable)
    }
}
