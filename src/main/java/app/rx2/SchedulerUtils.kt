/*
 * Hands out an IoMainTransformer for any element type, built by SchedulerFactory.create.
 */
package app.rx2

object SchedulerUtils {

    fun <T> ioToMain(): IoMainTransformer<T> = SchedulerFactory.create()

}
