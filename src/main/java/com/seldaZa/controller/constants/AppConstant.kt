package com.seldaZa.controller.constants

class AppConstant {
    companion object {
        /** Sent as `key` to the owner API (partner/list, adds). */
        const val ADVERTISEMENT_KEY = "seldaza-chapter-key"
        /** Result code EventDetailActivity returns with the new attendee count. */
        const val RESULT_CODE = 101
        /** Intent extra holding that count. */
        const val COUNT = "count"
        /** Values of the events `order_by` parameter. */
        const val ORDER_BY_PAST = "past"
        /**
         * Only these two are defined; getEvents takes any String, so nothing enforces them.
         */
        const val ORDER_BY_UPCOMING = "upcoming"
    }
}
