/*
 * Checks BaseListPresenter's paging with a fake source and a logging view. paging() records the
 * page in asked and reports success with the stored list, or failure when answers has none. The
 * view adds one line per call to told.
 */
package net.selrovia.mswb

import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.base.presenter.BaseListPresenter
import net.selrovia.mswb.viewModels.PagingEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The paging rules of BaseListPresenter, on a view that records what it is told. */
class PagingTest {
    /**
     * A page with no entry means failure, while an empty list is still a success.
     */
    private val answers = mutableMapOf<Int, List<String>>()
    private val asked = mutableListOf<Int>()
    private val told = mutableListOf<String>()

    private val view = object : BaseListContract.View<String> {
        override fun refreshSuccess(list: List<String>) { told += "refresh $list" }
        override fun refreshFailure() { told += "refresh failed" }
        override fun loadMoreSuccess(list: List<String>) { told += "more $list" }
        override fun loadMoreFailure() { told += "more failed" }
        override fun showNoMore() { told += "no more" }
        override fun showEmptyData() { told += "empty" }
        override fun showNetworkError() { told += "network error" }
    }

    private val presenter = object : BaseListPresenter<String, BaseListContract.View<String>, BaseListContract.Model>(view) {
        override fun paging(page: Int) {
            asked += page
            // The second value is always 3, whatever page was asked.
            answers[page]?.let { pagingSuccess(PagingEntity(it, 3)) } ?: pagingFailure()
        }
    }

    @Test
    fun pageAskedForAfterSuccessAndFailure() {
        answers.putAll(mapOf(1 to listOf("a"), 2 to listOf("b")))
        presenter.onStart()
        presenter.loadMoreData()
        presenter.loadMoreData()
        presenter.loadMoreData()
        answers.remove(1)
        presenter.refreshData()
        presenter.loadMoreData()
        // Page 3 is asked twice because a failed load-more does not advance. The failed refresh
        // still makes the next load-more ask for page 2.
        assertEquals(listOf(1, 2, 3, 3, 1, 2), asked)
        assertEquals(listOf("refresh [a]", "more [b]", "more failed", "more failed", "refresh failed", "more [b]"), told)
    }

    @Test
    fun emptyFirstPageAndTheEndOfThePages() {
        answers.putAll(mapOf(1 to emptyList(), 2 to listOf("b"), 3 to listOf("c")))
        presenter.onStart()
        presenter.loadMoreData()
        presenter.loadMoreData()
        answers[3] = emptyList()
        presenter.refreshData()
        presenter.loadMoreData()
        presenter.loadMoreData()
        // Page 3 with rows is expected to give both "more [c]" and "no more" in one call. Once
        // emptied, it gives only "no more".
        assertEquals(listOf("empty", "more [b]", "more [c]", "no more", "empty", "more [b]", "no more"), told)
    }
}
