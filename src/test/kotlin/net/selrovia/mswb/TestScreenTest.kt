/*
 * Starts the Test activity under Robolectric and checks its screen. It expects ten tabs titled
 * Item1 to Item10, each page a RecyclerView whose SampleAdapter holds Item1 to Item20. A second
 * block of twenty should arrive after scrolling to the last row. The main looper is driven by
 * hand, so posted work runs at known points.
 */
package net.selrovia.mswb

import android.os.Looper.getMainLooper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import net.selrovia.mswb.module.SampleAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TestScreenTest {
    private fun items(from: Int, to: Int) = (from..to).map { "Item$it" }

    @Test
    fun tenTabsOfPagedSampleLists() {
        val activity = Robolectric.buildActivity(net.selrovia.mswb.Test::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(items(1, 10), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        fun page(position: Int) = activity.supportFragmentManager.findFragmentByTag("f$position")!!.view as RecyclerView
        val list = page(0)
        val adapter = list.adapter as SampleAdapter
        assertEquals(items(1, 20), adapter.data)

        list.scrollToPosition(19)
        // The list still has twenty rows after 700 ms and forty after 900 ms, so the next page is
        // added between those two points, not at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(20, adapter.data.size)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(items(1, 40), adapter.data)

        tabs.getTabAt(2)!!.select()
        shadowOf(getMainLooper()).idle()
        assertEquals(items(1, 20), (page(2).adapter as SampleAdapter).data)
    }
}
