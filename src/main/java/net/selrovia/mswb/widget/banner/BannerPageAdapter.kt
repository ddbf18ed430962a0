/*
 * Serves the banner's prepared views as pages, one view per position. A click on any page, copy or
 * not, maps to the index of the image it shows.
 */
package net.selrovia.mswb.widget.banner

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Banner's pages: the image views, with a copy of the last image first and of the first image
 * last. A click gives the image index 0 until imageCount.
 */
class BannerPageAdapter : PagerAdapter() {
    private var mImageViews: List<View> = emptyList()
    private var mOnBannerClickListener: ((position: Int) -> Unit)? = null

    fun setImageViews(imageViews: List<View>) {
        // Copied, so later changes to the caller's list do not change the pages.
        mImageViews = ArrayList(imageViews)
        notifyDataSetChanged()
    }

    fun setOnBannerClickListener(onBannerClickListener: ((position: Int) -> Unit)?) {
        mOnBannerClickListener = onBannerClickListener
    }

    override fun getCount() = mImageViews.size

    /**
     * instantiateItem returns the view itself, so identity decides the match.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    // The views are new after each update, so every page is rebuilt
    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mImageViews[position]
        val imageCount = count - 2
        view.setOnClickListener {
            // E.g. 3 images on 5 pages: position 0 gives (0-1+3)%3=2 and position 4 gives 0.
            // Adding imageCount keeps the dividend from going negative. With fewer than three
            // views, imageCount is 0 or less and no click is reported.
            if (imageCount > 0) mOnBannerClickListener?.invoke((position - 1 + imageCount) % imageCount)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
