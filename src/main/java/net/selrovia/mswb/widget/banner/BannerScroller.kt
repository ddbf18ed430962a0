/*
 * Forces one animation length on every page scroll.
 */
package net.selrovia.mswb.widget.banner

import android.content.Context
import android.widget.Scroller

/** Banner's page scroller: every page change animates for the duration set here, in ms. */
class BannerScroller(context: Context) : Scroller(context) {
    private var mDuration = 800

    fun setDuration(duration: Int) {
        mDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // The duration passed in is ignored in favour of mDuration, which stays 800 ms unless
        // setDuration changes it.
        super.startScroll(startX, startY, dx, dy, mDuration)
    }
}
