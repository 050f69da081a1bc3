// Stand-in for Groupie (com.xwray:groupie): not served by the registry; only the members this app calls.
package com.xwray.groupie;

/** Told when a group's contents change. */
public interface GroupDataObserver {

    void onChanged(Group group);
}
