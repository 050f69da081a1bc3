// Stand-in for SlimAdapter (net.idik:slimadapter): not served by the registry; only the members this app calls.
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/** Sets the views of one row, found by id; each call returns the injector for chaining. */
public interface IViewInjector<VI extends IViewInjector> {

    /** Does something with the view found by id. */
    interface Action<V extends View> {
        void action(V view);
    }

    VI text(@IdRes int id, CharSequence text);

    VI image(@IdRes int id, @DrawableRes int res);

    VI checked(@IdRes int id, boolean checked);

    VI clicked(@IdRes int id, View.OnClickListener listener);

    <V extends View> VI with(@IdRes int id, Action<V> action);
}
