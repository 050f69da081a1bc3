package app.company.employee.list

import com.xwray.groupie.Section
import com.lanvilor.android.network.model.companies.EmployeeGroup

/**
 * group is a plain constructor parameter, so this item keeps no reference to it.
 */
class EmployeeGroupItem(
    group: EmployeeGroup
) : Section() {

    init {
        // The id is read here but not kept
        group.id
    }
}
