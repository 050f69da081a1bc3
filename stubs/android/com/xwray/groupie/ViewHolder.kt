// Stand-in for Groupie (com.xwray:groupie): not served by the registry; only the members this app calls.
package com.xwray.groupie

/** The name Groupie used for GroupieViewHolder before 2.7; some callers still use it. */
typealias ViewHolder = GroupieViewHolder
