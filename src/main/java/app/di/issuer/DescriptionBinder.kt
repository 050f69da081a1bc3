/*
 * Fills a SlimAdapter row's TextView with a watchlist tile's description rendered from HTML, or
 * hides the view when the tile has no description.
 */
package app.di.issuer

import android.widget.TextView
import app.main.util.hide
import app.main.util.htmlToSpanned
import app.main.util.show
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class DescriptionBinder(private val tile: WatchlistTile) : IViewInjector.Action<TextView> {

    override fun action(view: TextView) {
        if (tile.description != null) {
            view.setText(tile.description!!.htmlToSpanned())
            view.show()
        } else {
            view.hide()
        }
    }
}
