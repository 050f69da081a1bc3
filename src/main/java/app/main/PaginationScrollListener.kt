/*
 * Asks a listener for more items as the list scrolls near the end of its loaded data. Assign the
 * layout manager and listener before any scroll, since onScrolled dereferences both with !!.
 */
package app.main

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PaginationScrollListener: RecyclerView.OnScrollListener() {
    @set:JvmName("assignLayoutManager") var layoutManager: LinearLayoutManager? = null
    private var loadMoreThreshold = 0
    @set:JvmName("assignListener") var listener: OnLoadMoreListener? = null

    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
    }

    fun setListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = layoutManager!!.itemCount
        val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition()

        // Load the next page once the remaining items fit within the visible window plus the threshold
        val shouldLoadMore = firstVisibleItem?.let {
            (totalItemCount - visibleItemCount <= it + loadMoreThreshold)
        }

        // With threshold 0, 50 items, 10 visible children and first visible position 40 give 50 -
        // 10 = 40 <= 40, so a load is requested; this repeats on every scroll event while it
        // holds.
        if (shouldLoadMore == true) {
            listener!!.onLoadMore()
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
