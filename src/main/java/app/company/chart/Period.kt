/*
 * Each constant's days is the count of trailing data points a chart keeps.
 */
package app.company.chart

enum class Period(val days: Int) {
    WEEK(7),
    MONTH(30),
    YEAR(365)
}
