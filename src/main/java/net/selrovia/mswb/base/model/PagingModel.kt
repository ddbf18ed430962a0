/*
 * Applies one paging result to a list view through callbacks and returns the page the list now
 * stands on. Both overloads share the failure rule.
 */
package net.selrovia.mswb.base.model

import net.selrovia.mswb.viewModels.PagingEntity

/** The paging rules: each returns the page that the list now stands on. */
object PagingModel {

    /** A failed load: page 1 failed to refresh; a later page is asked for again next time. */
    fun request(page: Int, refreshFailure: (() -> Unit)?, loadMoreFailure: (() -> Unit)?): Int {
        if (page <= 1) {
            refreshFailure?.invoke()
            return 1
        }
        loadMoreFailure?.invoke()
        // For page 3 this returns 2, so a caller that next asks for the returned page plus one
        // asks for page 3 again.
        return page - 1
    }

    /**
     * A loaded page: page 1 replaces the rows ([empty] if it has none), a later page appends
     * them, and [noMore] follows the last page or an empty later one. No data counts as a failure.
     */
    fun <T> request(
        page: Int, data: PagingEntity<T>?, empty: () -> Unit, refresh: (List<T>) -> Unit,
        loadMore: (List<T>) -> Unit, noMore: () -> Unit,
        refreshFailure: (() -> Unit)?, loadMoreFailure: (() -> Unit)?
    ): Int {
        if (data == null) return request(page, refreshFailure, loadMoreFailure)
        // Only page 1 shows the empty state; an empty later page adds no rows but still ends
        // paging.
        if (page <= 1 && data.list.isEmpty()) {
            empty()
        } else {
            if (page <= 1) refresh(data.list) else if (data.list.isNotEmpty()) loadMore(data.list)
            // E.g. page 3 of totalPage 3 with one row calls loadMore, then noMore, and returns 3.
            if (data.list.isEmpty() || page >= data.totalPage) noMore()
        }
        return page
    }
}
