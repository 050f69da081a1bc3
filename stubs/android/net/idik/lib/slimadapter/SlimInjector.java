// Stand-in for SlimAdapter (net.idik:slimadapter): not served by the registry; only the members this app calls.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/** Fills one row's views from its data item. */
public interface SlimInjector<T> {

    @SuppressWarnings("rawtypes")
    void onInject(T data, IViewInjector injector);
}
