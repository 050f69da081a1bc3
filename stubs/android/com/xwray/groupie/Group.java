// Stand-in for Groupie (com.xwray:groupie): not served by the registry; only the members this app calls.
package com.xwray.groupie;

/** A part of the adapter's flat list: one item, or a section of several. */
public interface Group {

    int getItemCount();

    Item getItem(int position);

    void registerGroupDataObserver(GroupDataObserver groupDataObserver);

    void unregisterGroupDataObserver(GroupDataObserver groupDataObserver);
}
