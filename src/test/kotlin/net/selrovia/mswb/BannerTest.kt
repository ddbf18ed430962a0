/*
 * Checks Banner with three images A, B and C: page order with copies, click indexes, wrap-around
 * jumps, counters and titles, XML attributes and autoplay timing. Each banner gets a loader that
 * stores the path in the view's tag, so a page's tag tells which image it shows. It also gets a
 * listener that records click indexes in clicks.
 */
package net.selrovia.mswb

import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.selrovia.mswb.widget.banner.Banner
import net.selrovia.mswb.widget.banner.IBannerImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    /**
     * Click indexes in the order they came; JUnit makes a new test instance per test, so each test
     * starts with it empty.
     */
    private val clicks = mutableListOf<Int>()

    /**
     * Builds a banner of the given style, with titles and XML attributes when given, then updates
     * it with A, B and C.
     */
    private fun banner(style: Int, titles: List<String>? = null, vararg attrs: Pair<Int, String>): Banner {
        // with no attributes the banner is made as in code, without an attribute set
        val set = attrs.takeIf { it.isNotEmpty() }?.let { pairs -> Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build() }
        val banner = Banner(RuntimeEnvironment.getApplication(), set).setImageLoader(object : IBannerImageLoader {
            override fun displayImage(imageView: ImageView, path: Any) {
                imageView.tag = path
            }
        }).setBannerStyle(style).setOnBannerClickListener { clicks += it }
        banner.update(listOf("A", "B", "C"), titles)
        return banner
    }

    /**
     * The view with id banner_view_pager; the !! throws if the banner's layout has none.
     */
    private val Banner.pager get() = findViewById<ViewPager>(R.id.banner_view_pager)!!

    private fun Banner.show(page: Int) {
        // No smooth scroll, so the page changes at once without animation.
        pager.setCurrentItem(page, false)
    }

    private fun Banner.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun pagesWrapAroundBothWaysAndClicksGiveTheImageIndex() {
        // Autoplay is off, so the pager stays wherever the test puts it.
        val banner = banner(1, attrs = arrayOf(R.attr.is_auto_play to "false"))
        // Asks the adapter for every page directly instead of waiting for the pager to lay them
        // out.
        val pages = (0 until 5).map { banner.pager.adapter!!.instantiateItem(banner.pager, it) as View }
        assertEquals(listOf("C", "A", "B", "C", "A"), pages.map { it.tag })
        pages.forEach { it.performClick() }
        // Page 0 copies C (index 2) and page 4 copies A (index 0), so the copies report the same
        // index as their originals.
        assertEquals(listOf(2, 0, 1, 2, 0), clicks)

        // settling on a copy page jumps to the image it copies
        banner.show(0)
        banner.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        // Page 0, the copy of C, jumps to page 3, where C itself sits.
        assertEquals(3, banner.pager.currentItem)
        banner.show(4)
        banner.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING)
        // The jump also happens on dragging: page 4, the copy of A, goes to page 1.
        assertEquals(1, banner.pager.currentItem)
    }

    @Test
    fun countersAndTitlesFollowThePage() {
        val counter = banner(2)
        // The style 2 counter starts on page 1, the first image.
        assertEquals("1/3", counter.text(R.id.tv_num_indicator))
        counter.show(0)
        // Page 0 shows C, so the counter reads 3/3.
        assertEquals("3/3", counter.text(R.id.tv_num_indicator))
        counter.show(4)
        assertEquals("1/3", counter.text(R.id.tv_num_indicator))

        // a missing title shows as empty text
        val circles = banner(1, listOf("first"))
        // Page 1 shows the first image and therefore the only title.
        assertEquals("first", circles.text(R.id.tv_circle_indicator_title))
        // made in code, the title keeps the layout's white text and a size
        val circleTitle = circles.findViewById<TextView>(R.id.tv_circle_indicator_title)!!
        assertTrue(circleTitle.currentTextColor == Color.WHITE && circleTitle.textSize > 0)
        circles.show(2)
        // Page 2 is image index 1, which has no title.
        assertEquals("", circles.text(R.id.tv_circle_indicator_title))

        val titled = banner(8, listOf("first", "second", "third"))
        titled.show(3)
        // Page 3 is the third image, so the third title shows.
        assertEquals("third", titled.text(R.id.tv_title))

        // style 4: the counter that shows is the one that follows the page
        val numbered = banner(4, listOf("first", "second", "third"))
        numbered.show(2)
        val counters = listOf(R.id.tv_num_indicator, R.id.tv_num_indicator2).map { numbered.findViewById<TextView>(it)!! }
        // Page 2 is image 2 of 3, and exactly one of the two counters is visible.
        assertEquals(listOf("2/3"), counters.filter { it.visibility == View.VISIBLE }.map { it.text.toString() })
    }

    @Test
    fun xmlAttributesSetIndicatorsTitleAndAutoplay() {
        // Dimensions are given in px so they compare directly with the pixel values in layout
        // params.
        val banner = banner(
            8, listOf("first"), R.attr.indicator_width to "7px", R.attr.indicator_height to "9px",
            R.attr.indicator_margin to "3px", R.attr.scroll_duration to "500", R.attr.title_height to "30px",
            R.attr.title_textsize to "20px"
        )
        val indicator = banner.findViewById<LinearLayout>(R.id.ll_circle_indicator2)!!.getChildAt(0)
        val params = indicator.layoutParams as LinearLayout.LayoutParams
        // The first dot of the indicator row: width, height and left margin.
        assertEquals(listOf(7, 9, 3), listOf(params.width, params.height, params.leftMargin))
        assertEquals(30, banner.findViewById<View>(R.id.ll_title)!!.layoutParams.height)
        assertEquals(20f, banner.findViewById<TextView>(R.id.tv_title)!!.textSize)

        // The main looper's shadow lets the test advance time and run the messages that fall due.
        val looper = shadowOf(getMainLooper())
        looper.idleFor(Duration.ofMillis(500))
        // Autoplay has moved from page 1 to page 2 within the first 500 ms.
        assertEquals(2, banner.pager.currentItem)
        // autoplay waits while a finger is down
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Two seconds pass with the finger down.
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(2, banner.pager.currentItem)
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // After ACTION_UP, autoplay resumes and moves on within 500 ms.
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(3, banner.pager.currentItem)
        // release stops autoplay, so two more seconds leave the pager on page 3.
        banner.release()
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(3, banner.pager.currentItem)
    }
}
