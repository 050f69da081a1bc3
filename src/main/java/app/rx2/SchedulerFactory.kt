/*
 * Hands out a new IoMainTransformer on each call, typed per stream.
 */
package app.rx2

object SchedulerFactory {

    fun <T> create(): IoMainTransformer<T> {
        return IoMainTransformer()
    }

}
