/*
 * Drives a list activity's states from an in-memory page map instead of a server: load more, a
 * failed page with retry, the last page, an empty refresh and a failed refresh with retry. The
 * presenter answers synchronously, so only the refresh layout's animations and the appearance of
 * state views need waiting for.
 */
package net.selrovia.mswb

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.selrovia.mswb.base.activity.BaseListActivity
import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.base.presenter.BaseListPresenter
import net.selrovia.mswb.module.SampleAdapter
import net.selrovia.mswb.viewModels.PagingEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** What each page answers (three pages in all); a missing page fails to load. */
private val answers = mutableMapOf<Int, List<String>>()

/**
 * A BaseListActivity whose presenter reads answers, with a fixed total of three pages.
 */
class ListScreen : BaseListActivity<String, BaseListContract.Presenter>() {
    override fun getPresenter(): BaseListContract.Presenter =
        object : BaseListPresenter<String, BaseListContract.View<String>, BaseListContract.Model>(this) {
            override fun paging(page: Int) {
                // A page absent from the map takes the failure path; a present page succeeds, even
                // an empty one.
                answers[page]?.let { pagingSuccess(PagingEntity(it, 3)) } ?: pagingFailure()
            }
        }

    override fun createAdapter() = SampleAdapter(android.R.layout.simple_list_item_1)
}

@RunWith(RobolectricTestRunner::class)
class BaseListActivityTest {
    @Test
    fun listStatesOfAnActivity() {
        // Pages 1 and 2 exist; page 3 is missing, so it fails for now.
        answers.putAll(mapOf(1 to listOf("a", "b"), 2 to listOf("c")))
        // setup takes the activity up to resumed, and page 1's rows are already shown afterwards.
        val activity = Robolectric.buildActivity(ListScreen::class.java).setup().get()
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        val rows = { (list.adapter as SampleAdapter).data }
        // True once the refresh layout is back in its idle state.
        val settled = { waitForMain(stepMs = 50) { refresh.state == RefreshState.None } }
        // Waits for a view in the list that shows the given string resource and returns it, or
        // null if it never shows.
        fun shown(text: Int): View? {
            val found = ArrayList<View>()
            waitForMain(stepMs = 50) {
                list.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT)
                found.isNotEmpty()
            }
            return found.firstOrNull()
        }
        assertEquals(listOf("a", "b"), rows())

        refresh.autoLoadMore()
        // Page 2 appends c, and page 2 of 3 leaves more to load.
        assertTrue(waitForMain(stepMs = 50) { rows() == listOf("a", "b", "c") } && settled())
        // page 3 fails: the error view, whose tap keeps the rows and asks for page 3 again, the last one
        refresh.autoLoadMore()
        val error = shown(R.string.state_network_error)!!
        assertTrue(settled())
        // Page 3 now has an answer, so the retry succeeds.
        answers[3] = listOf("d")
        error.performClick()
        assertEquals(listOf("a", "b", "c", "d"), rows())
        // Page 3 is the last of three, so no further load starts.
        assertFalse(refresh.autoLoadMore())

        // An empty page 1 shows the empty view.
        answers[1] = emptyList()
        refresh.autoRefresh()
        assertTrue(shown(R.string.state_empty) != null && settled())
        // With page 1 missing, the refresh fails and shows the error view.
        answers.remove(1)
        refresh.autoRefresh()
        val refreshError = shown(R.string.state_network_error)!!
        answers[1] = listOf("e")
        refreshError.performClick()
        // The retried refresh replaces all rows with page 1's rows.
        assertEquals(listOf("e"), rows())
    }
}
