package app.company.employee.list

import c.f.a.i_2
import com.lanvilor.android.network.model.companies.EmployeeGroup

/**
 * group is a plain constructor parameter, so this item keeps no reference to it.
 */
class EmployeeGroupItem(
    group: EmployeeGroup
) : i_2() {

    init {
        // The id is read here but not kept
        group.id
    }
}
