/*
 * Filter subtype whose type defaults to ATTACHMENT; callers supply id, name and selection.
 */
package com.lanvilor.android.network.model.companies.filters

data class Attachment(
    override var type: FilterType = FilterType.ATTACHMENT,
    override var id: Int,
    override var name: String,
    override var isSelected: Boolean
) : Filter()
