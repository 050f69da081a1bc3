/*
 * Pairs a group name with a mutable employee list so the group can travel as a Parcelable.
 */
package com.lanvilor.android.network.model.companies

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EmployeesGroupParcelable (
    val name: String,
    val employees: MutableList<Employee>
) : Parcelable
