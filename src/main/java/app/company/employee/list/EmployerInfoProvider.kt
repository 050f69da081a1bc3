/*
 * Lets a parent fragment supply the employer name and background image.
 */
package app.company.employee.list

interface EmployerInfoProvider {
    fun getEmployerBackgroundImage(): String?
    fun getEmployerName(): String?
}
