// Stand-in for Groupie (com.xwray:groupie): not served by the registry; only the members this app calls.
package com.xwray.groupie;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A header, a list of child groups and a footer, shown in that order. */
public class Section implements Group, GroupDataObserver {

    private Group header;
    private Group footer;
    private final List<Group> children = new ArrayList<>();
    private final List<GroupDataObserver> observers = new ArrayList<>();

    public Section() {
    }

    public void setHeader(@NonNull Group group) {
        if (header != null) header.unregisterGroupDataObserver(this);
        header = group;
        group.registerGroupDataObserver(this);
        notifyChanged();
    }

    public void setFooter(@NonNull Group group) {
        if (footer != null) footer.unregisterGroupDataObserver(this);
        footer = group;
        group.registerGroupDataObserver(this);
        notifyChanged();
    }

    public void add(@NonNull Group group) {
        group.registerGroupDataObserver(this);
        children.add(group);
        notifyChanged();
    }

    public void addAll(@NonNull Collection<? extends Group> groups) {
        for (Group group : groups) group.registerGroupDataObserver(this);
        children.addAll(groups);
        notifyChanged();
    }

    /** Replaces the children with the given groups. */
    public void update(@NonNull Collection<? extends Group> newBodyGroups) {
        // Groupie's update diffs the old and new children with DiffUtil and reports each insert,
        // move and removal; here all children are swapped and one whole-section change is
        // reported.
        for (Group group : children) group.unregisterGroupDataObserver(this);
        children.clear();
        for (Group group : newBodyGroups) group.registerGroupDataObserver(this);
        children.addAll(newBodyGroups);
        notifyChanged();
    }

    private List<Group> parts() {
        List<Group> parts = new ArrayList<>(children.size() + 2);
        if (header != null) parts.add(header);
        parts.addAll(children);
        if (footer != null) parts.add(footer);
        return parts;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : parts()) {
            count += group.getItemCount();
        }
        return count;
    }

    @Override
    public Item getItem(int position) {
        int start = 0;
        for (Group group : parts()) {
            int size = group.getItemCount();
            if (position < start + size) {
                return group.getItem(position - start);
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but there are only " + start + " items");
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver groupDataObserver) {
        observers.add(groupDataObserver);
    }

    @Override
    public void unregisterGroupDataObserver(GroupDataObserver groupDataObserver) {
        observers.remove(groupDataObserver);
    }

    /** A header, child or footer changed: this section changed too. */
    @Override
    public void onChanged(Group group) {
        notifyChanged();
    }

    /**
     * Every change, even one add or a new header, reaches observers as a change of the whole
     * section, where Groupie reports the exact ranges.
     */
    private void notifyChanged() {
        for (GroupDataObserver observer : new ArrayList<>(observers)) {
            observer.onChanged(this);
        }
    }
}
