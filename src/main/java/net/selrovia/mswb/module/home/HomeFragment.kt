/*
 * The home screen shows an image banner whose clicks open a routed page, and a tab bar linked to a
 * pager holding one fragment per game type. Data arrives through showBannerList and
 * showGameTypeList, and the presenter is created in getPresenter. showGameTypeList sets the pager
 * adapter, adds the tab selection listener and then attaches a TabLayoutMediator, which
 * onDestroyView detaches. TabTextView restyles each tab label as it is selected or unselected, and
 * scrolling the app bar turns pull-to-refresh on or off.
 */
package net.selrovia.mswb.module.home

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_home.*
import net.selrovia.mswb.R
import net.selrovia.mswb.app.AppRouter
import net.selrovia.mswb.base.fragment.BaseFragment
import net.selrovia.mswb.framework.imageloader.ImageLoader
import net.selrovia.mswb.module.home.game.GameFragmentFactory
import net.selrovia.mswb.utils.log
import net.selrovia.mswb.viewModels.BannerEntity
import net.selrovia.mswb.viewModels.HomeGameTypeEntity
import net.selrovia.mswb.widget.banner.BannerImageLoader

class HomeFragment : BaseFragment<HomeContract.Presenter>(), HomeContract.View {

    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Images load through ImageLoader only when the view passed in is an ImageView; any other
        // view is left empty. start() runs as soon as the loader is set.
        banner.setImageLoader(object : BannerImageLoader {
            override fun <T : View> loadImage(imageView: T, path: Any) {
                if (imageView is ImageView) {
                    ImageLoader.instance.display(path, imageView)
                }
            }
        }).start()
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            log("verticalOffset = $verticalOffset")
            // Pull-to-refresh only while the app bar is fully expanded
            home_refresh_layout.isEnabled = verticalOffset >= 0
        })

        tab_layout.viewTreeObserver.addOnScrollChangedListener { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the mediator from pushing pager changes into tab_layout after the view
        // is gone. The safe call covers the case where showGameTypeList never ran and the mediator
        // is still null.
        tabLayoutMediator?.detach()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun showBannerList(bannerList: List<BannerEntity>) {
        banner.setOnBannerClickListener {
            // update receives only the picHref values, so banner index i maps to bannerList[i].
            // The size check ignores out-of-range positions; for example, index 3 with three
            // banners does nothing.
            if (bannerList.size > it) {
                AppRouter.openPage(bannerList[it].pageHref)
            }
        }.update(bannerList.map { bannerEntity -> bannerEntity.picHref })
    }

    override fun showGameTypeList(gameTypeList: List<HomeGameTypeEntity>) {
        // Each entry is a lambda, so a game fragment is built from the type's id only when the
        // pager calls createFragment for that position.
        view_pager.adapter = ViewPagerAdapter(this, gameTypeList.map {
            { GameFragmentFactory.newInstance(it.id) }
        })

        // The casts rely on every tab's customView being a TabTextView, which the mediator
        // callback below sets for each tab it creates.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    (it.customView as TabTextView).update(true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    (it.customView as TabTextView).update(false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        tabLayoutMediator =
            TabLayoutMediator(tab_layout, view_pager) { tab, position ->
                tab.customView = TabTextView(requireActivity()).apply {
                    text = gameTypeList[position].name
                    // Only position 0 starts in the selected style, matching the pager's first
                    // page; later style changes come from the selection listener.
                    update(position == 0)
                }
            }
        tabLayoutMediator?.attach()
    }


    inner class TabTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {

        init {
            gravity = Gravity.CENTER
        }

        /**
         * Selected labels are 18sp, color_333 and bold, while unselected labels are 14sp,
         * color_999 and normal. Sizes are in sp, so they follow the user's font scale.
         * requireActivity belongs to the outer fragment, so this must run while the fragment is
         * attached.
         */
        fun update(isSelected: Boolean) {
            val (textSize, textColor, textTypeFace) = if (isSelected) {
                Triple(18f, R.color.color_333, Typeface.BOLD)
            } else {
                Triple(14f, R.color.color_999, Typeface.NORMAL)
            }
            this.setTextSize(COMPLEX_UNIT_SP, textSize)
            this.setTextColor(ContextCompat.getColor(requireActivity(), textColor))
            this.typeface = Typeface.defaultFromStyle(textTypeFace)
        }
    }

    override fun getPresenter(): HomeContract.Presenter = HomePresenter(this)

    /**
     * The adapter holds fragment factories rather than instances, and its item count is the number
     * of game types.
     */
    private class ViewPagerAdapter(
        fragment: Fragment,
        private val fragments: List<() -> Fragment>
    ) : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment = fragments[position]()
        override fun getItemCount(): Int = fragments.size
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
