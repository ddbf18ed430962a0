/*
 * Shows ten pages of SampleFragment in a ViewPager2 with a synced tab strip labelled Item1 to
 * Item10. onCreate inflates the layout, gives the pager an adapter built from a list of fragment
 * factories, then attaches a TabLayoutMediator that names each tab by its position. The mediator
 * is kept in a field so onDestroy can detach it.
 */
package net.selrovia.mswb

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import net.selrovia.mswb.module.SampleFragment

class Test : AppCompatActivity() {
    private var tabLayoutMediator: TabLayoutMediator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_home)

        // Ten pages, each with its fragment maker; the adapter makes a new fragment by position
        // each time the pager asks for one.
        val fragments = List(10) {
            { SampleFragment.newInstance("") }
        }

        // The adapter is set before the mediator is attached, because TabLayoutMediator.attach
        // needs the pager to already have an adapter.
        findViewById<ViewPager2>(R.id.view_pager).adapter = ViewPagerAdapter(this, fragments)

        tabLayoutMediator = TabLayoutMediator(
            findViewById(R.id.tab_layout),
            findViewById(R.id.view_pager),

            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // Positions start at 0, so position 0 gives "Item1" and position 9 gives
                    // "Item10".
                    tab.text = "Item${position + 1}"
                }
            }
        ).also { it.attach() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the mediator from keeping the tabs and the pager in sync once the
        // activity is gone.
        tabLayoutMediator?.detach()
    }

    private class ViewPagerAdapter(
        activity: FragmentActivity,
        private val fragments: List<() -> Fragment>
    ) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            // Each call runs the factory, so a fresh fragment is built for every request.
            return fragments[position]()
        }
    }
}
