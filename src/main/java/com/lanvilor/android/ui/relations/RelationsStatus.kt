/*
 * Whether the relations list has loaded items or is empty.
 */
package com.lanvilor.android.ui.relations

sealed class RelationsStatus {
    object Loaded : RelationsStatus()
    object Empty : RelationsStatus()
}
