package com.seldaZa.view.adapter.eventsAdapters

import androidx.fragment.app.FragmentActivity

/**
 * Rows of the upcoming events tab; a tap goes to the listener with the row position.
 */
class UpcomingAdapter(mActivity: FragmentActivity, mListener: OnItemClickListener) :
    EventRowAdapter(mActivity, mListener::onItemClickListener) {

    /**
     * EventRowAdapter calls this on a tap, passing the row position it had when bound.
     */
    interface OnItemClickListener {
        fun onItemClickListener(position: Int)
    }
}
