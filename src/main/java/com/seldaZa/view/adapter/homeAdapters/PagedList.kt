package com.seldaZa.view.adapter.homeAdapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * One paged list of the member and guest homes: its rows, the page asked for last, and whether
 * more pages follow. The next page is asked for once a downward scroll shows the last row, while
 * the service reports more pages and no page is on its way.
 */
class PagedList<T>(val items: ArrayList<T>, private val load: (page: String) -> Unit) {

    private var mAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Counts from 1 and goes to load as text.
     */
    private var page = 1
    /**
     * False until the first answer, so scrolling asks for nothing before then.
     */
    private var hasNext = false
    private var loading = false

    fun attach(mRecyclerview: RecyclerView?, adapter: RecyclerView.Adapter<*>?) {
        mAdapter = adapter
        val mLayoutManager = LinearLayoutManager(mRecyclerview?.context)
        mRecyclerview?.layoutManager = mLayoutManager
        mRecyclerview?.adapter = adapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only on downward scrolls. Visible rows plus the first visible position reaching
                // the item count means the last row is on screen. For example, 8 rows shown from
                // position 12 with 20 items asks for the next page.
                if (dy > 0 && hasNext && !loading &&
                    mLayoutManager.childCount + mLayoutManager.findFirstVisibleItemPosition() >= mLayoutManager.itemCount
                ) {
                    // Raised before the request, so received sees the page it is answering.
                    page++
                    request()
                }
            }
        })
    }

    /** Asks for page 1 again; its answer replaces the rows. */
    fun reload() {
        // Reloading resets the page to 1, so the answer clears the old rows.
        page = 1
        request()
    }

    private fun request() {
        loading = true
        load(page.toString())
    }

    /** isLastPage is true on the last page (and on errors). */
    fun received(list: ArrayList<T>, isLastPage: Boolean) {
        loading = false
        hasNext = !isLastPage
        // Page 1 replaces the rows, and later pages append to them.
        if (page == 1) {
            items.clear()
        }
        items.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }
}
