// Stand-in for SlimAdapter (net.idik:slimadapter): not served by the registry; only the members this app calls.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Fills one row's views from its data item. The injector is IViewInjector<?> (Kotlin: IViewInjector<*>),
 * so Kotlin keeps with<V>'s view type inside lambdas.
 */
public interface SlimInjector<T> {

    void onInject(T data, IViewInjector<?> injector);
}
