/*
 * Parcelable base for employer kinds, each exposing its id as typeId.
 */
package app.company.employee.list

import android.os.Parcelable

sealed class EmployerType(val typeId: Int) : Parcelable
