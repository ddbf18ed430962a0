/*
 * Shows a list of images as a swipeable, optionally self-advancing carousel with circle, number or
 * title indicators, inside a FrameLayout inflated from R.layout.banner. The builder-style setters
 * only store settings. start() or update() turns them into pages, indicators and adapter data, and
 * start() needs an image loader set first. The pager holds the images plus a copy at each end, so
 * pages run from 0 to imageCount + 1 and the real images sit at pages 1 to imageCount. A
 * main-thread Handler reposts mTask to advance pages, while onPageSelected and
 * onPageScrollStateChanged keep mCurrentPosition, the indicators and the titles in step with the
 * pager.
 */
package net.selrovia.mswb.widget.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.selrovia.mswb.R

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var mIndicatorWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mIndicatorHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mIndicatorSelectedResId: Int = 0
    private var mIndicatorUnselectedResId: Int = 0
    private var mIndicatorMargin: Int = 0
    /**
     * Compared against the SCALE_TYPE_* constants in setScaleType and read from the scale_type
     * attribute.
     */
    private var mScaleType: Int = SCALE_TYPE_FIT_XY
    private var mDefaultImageResId: Int = 0
    /**
     * Selects the indicator layout: 0 none, 1 circles with the title row, 2 a number, 4 a number
     * with a title, 8 inner circles with a title. It is read by start() and onPageSelected.
     */
    @BannerStyle
    private var mIndicatorStyle = 1
    private var mIsAutoPlay: Boolean = false
    /**
     * Delay in milliseconds between auto-play page moves, used by each postDelayed of mTask.
     */
    private var mScrollDuration: Int = 2000
    /**
     * Passed to BannerScroller in initViewPager, so it must be read from attributes before that
     * call; later changes have no effect on the scroller.
     */
    private var mScrollTime: Int = 800
    private var mGravity = Gravity.CENTER_HORIZONTAL
    private var mTitleTextColor: Int? = null
    /**
     * Pixel size; -1 leaves the TextView's own size.
     */
    private var mTitleTextSize: Int = -1
    private var mTitleBackground: Int? = null
    private var mTitleHeight: Int = -1

    /**
     * Titles line up with mImageUrls by index; a missing entry shows as an empty title.
     */
    private val mTitles = ArrayList<String>()

    private var mImageLoader: IBannerImageLoader? = null

    /**
     * Pager page index including the edge copies, set by onPageSelected and advanced by mTask.
     */
    private var mCurrentPosition: Int = 0
    /**
     * Page selected before the current one, so its circle can be turned back to unselected; -1
     * until a first selection.
     */
    private var mLastPosition = -1

    /**
     * Int items are drawable resource ids; any other item is handed to the image loader.
     */
    private val mImageUrls = ArrayList<Any>()
    /**
     * One view per pager page, so imageCount + 2 entries, or one default view when there are no
     * images.
     */
    private val mImageViews = ArrayList<ImageView>()
    /**
     * One circle per image, with index 0 for the first image.
     */
    private val mCircleIndicators = ArrayList<ImageView>()

    private val mAdapter = BannerPageAdapter()
    /**
     * Bound to the main looper so the auto-play task runs on the UI thread that owns the pager.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private var mTask: Runnable = initTask()

    private val mViewPager: ViewPager
    private val mTitleCircleIndicatorLayout: LinearLayout
    private val mTitleLayout: LinearLayout
    private val mIndicatorLayout: LinearLayout
    private val mInsideIndicatorLayout: LinearLayout

    private val mTitleCircleIndicatorTextView: TextView
    private val mTitleTextView: TextView
    private val mIndicatorNumTextView: TextView
    private val mInsideIndicatorNumTextView: TextView

    init {
        // Attributes must be read before inflation and before initViewPager, which uses
        // mScrollTime.
        initCustomAttrs(context, attrs)
        LayoutInflater.from(context).inflate(R.layout.banner, this, true)
        mViewPager = findViewById(R.id.banner_view_pager)
        mTitleCircleIndicatorLayout = findViewById(R.id.ll_title_circle_indicator)
        mTitleLayout = findViewById(R.id.ll_title)
        mIndicatorLayout = findViewById(R.id.ll_circle_indicator)
        mInsideIndicatorLayout = findViewById(R.id.ll_circle_indicator2)
        mTitleCircleIndicatorTextView = findViewById(R.id.tv_circle_indicator_title)
        mTitleTextView = findViewById(R.id.tv_title)
        mIndicatorNumTextView = findViewById(R.id.tv_num_indicator)
        mInsideIndicatorNumTextView = findViewById(R.id.tv_num_indicator2)
        initViewPager(context)
    }

    /**
     * Rebuilds the page views from mImageUrls. For images A, B, C it makes pages C, A, B, C, A:
     * page 0 copies the last image, the final page copies the first and page i shows image i - 1.
     */
    private fun resetImageViews() {
        mImageViews.clear()
        if (imageCount == 0) {
            // With no images a single page shows the default drawable.
            createImageView(mDefaultImageResId)
        } else {
            for (i in 0 until realCount) {
                val url = if (i == 0) {
                    mImageUrls[imageCount - 1]
                } else if (i == realCount - 1) {
                    mImageUrls[0]
                } else {
                    mImageUrls[i - 1]
                }
                createImageView(url)
            }
        }
    }

    /**
     * Hides the indicators, then shows the one for the current style; with one image or none, no
     * indicator is shown. Titles are written here only for styles 1, 4 and 8.
     */
    private fun setIndicatorVisibility() {
        mTitleCircleIndicatorLayout.visibility = View.GONE
        mIndicatorNumTextView.visibility = View.GONE
        mInsideIndicatorLayout.visibility = View.GONE
        if (imageCount > 1) {
            when (mIndicatorStyle) {
                1 -> {
                    mTitleCircleIndicatorLayout.visibility = View.VISIBLE
                    setCircleTitleUI()
                }
                2 -> mIndicatorNumTextView.visibility = View.VISIBLE
                4 -> {
                    mInsideIndicatorNumTextView.visibility = View.VISIBLE
                    setTitleUI()
                }
                8 -> {
                    mInsideIndicatorLayout.visibility = View.VISIBLE
                    setTitleUI()
                }
            }
        }
    }

    /**
     * Applies the title color and size to the circle-style title and shows the first title, since
     * page 1 is selected first.
     */
    private fun setCircleTitleUI() {
        mTitleTextColor?.let { mTitleCircleIndicatorTextView.setTextColor(it) }
        if (mTitleTextSize != -1) {
            mTitleCircleIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize.toFloat())
        }
        if (mTitles.isNotEmpty()) {
            mTitleCircleIndicatorTextView.text = mTitles[0]
        }
    }

    /**
     * Number of real images, without the edge copies.
     */
    private val imageCount get() = mImageUrls.size

    // One extra page at each end so that scrolling can wrap around
    private val realCount get() = imageCount + 2

    /**
     * Applies the title background, height, color and size for styles 4 and 8; the title row is
     * made visible only when titles exist.
     */
    private fun setTitleUI() {
        mTitleBackground?.let { mTitleLayout.setBackgroundColor(it) }
        if (mTitleHeight != -1) {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTitleHeight)
            mTitleLayout.layoutParams = params
        }
        mTitleTextColor?.let { mTitleTextView.setTextColor(it) }
        if (mTitleTextSize != -1) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize.toFloat())
        }
        if (mTitles.isNotEmpty()) {
            mTitleTextView.text = mTitles[0]
            mTitleTextView.visibility = View.VISIBLE
            mTitleLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the indicator for the selected style, starting at image 1. Style 0 shows nothing, and
     * any style other than 0, 2 and 4 gets circles.
     */
    private fun resetIndicator() {
        when (mIndicatorStyle) {
            0 -> {
            }
            2 -> showNum(1, mIndicatorNumTextView)
            4 -> showNum(1, mInsideIndicatorNumTextView)
            else -> createCircleIndicators()
        }
    }

    /**
     * Views that are not ImageViews are left alone; an unknown mScaleType falls back to MATRIX.
     */
    private fun setScaleType(imageView: View) {
        if (imageView is ImageView) {
            imageView.scaleType = when (mScaleType) {
                SCALE_TYPE_MATRIX -> ImageView.ScaleType.MATRIX
                SCALE_TYPE_FIT_XY -> ImageView.ScaleType.FIT_XY
                SCALE_TYPE_FIT_START -> ImageView.ScaleType.FIT_START
                SCALE_TYPE_FIT_CENTER -> ImageView.ScaleType.FIT_CENTER
                SCALE_TYPE_FIT_END -> ImageView.ScaleType.FIT_END
                SCALE_TYPE_CENTER -> ImageView.ScaleType.CENTER
                SCALE_TYPE_CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
                SCALE_TYPE_CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.MATRIX
            }
        }
    }

    /**
     * Hands the new page views to the adapter and resets the pager to page 1, the first real
     * image, or to page 0 when only the default page exists.
     */
    private fun notifyDataSetChanged() {
        mAdapter.setImageViews(mImageViews)
        mViewPager.currentItem = if (imageCount == 0) 0 else 1
        if (isAutoPlay) startAutoPlay()
    }

    /**
     * Clears both circle containers and builds one circle per image. Circles are added to the
     * outer layout for style 1 and the inner one for style 8; for other styles they are only kept
     * in mCircleIndicators.
     */
    private fun createCircleIndicators() {
        mCircleIndicators.clear()
        mIndicatorLayout.removeAllViews()
        mInsideIndicatorLayout.removeAllViews()
        for (i in 0 until imageCount) {
            val indicator = ImageView(context)
            indicator.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight)
            params.leftMargin = mIndicatorMargin
            params.rightMargin = mIndicatorMargin
            // The first image starts selected, matching the pager being put on page 1.
            if (i == 0) indicator.setImageResource(mIndicatorSelectedResId)
            else indicator.setImageResource(mIndicatorUnselectedResId)
            mCircleIndicators.add(indicator)
            when (mIndicatorStyle) {
                1 -> mIndicatorLayout.addView(indicator, params)
                8 -> mInsideIndicatorLayout.addView(indicator, params)
            }
        }
        // Gravity applies only to the outer circle row and is fixed at the time this runs.
        if (mGravity != -1) {
            mIndicatorLayout.gravity = mGravity
        }
    }

    /**
     * Auto-play step: it runs only while the adapter has more than one page and isAutoPlay holds,
     * and it reposts itself, so one startAutoPlay keeps it going until stopAutoPlay or release.
     */
    private fun initTask() = object : Runnable {
        override fun run() {
            if (mAdapter.count > 1 && isAutoPlay) {
                // Moves one page forward, wrapping through realCount. With 3 images, positions go
                // 1, 2, 3, 4. On reaching page 4, the copy of the first image, the idle state in
                // onPageScrollStateChanged jumps back to page 1, and onPageSelected resets
                // mCurrentPosition to 1.
                mCurrentPosition = (mCurrentPosition % realCount) + 1
                // Landing on page 1 jumps there without animation and posts again at once, so the
                // next animated step follows without the usual delay.
                if (mCurrentPosition == 1) {
                    mViewPager.setCurrentItem(mCurrentPosition, false)
                    mHandler.post(mTask)
                } else {
                    mViewPager.setCurrentItem(mCurrentPosition)
                    mHandler.postDelayed(mTask, mScrollDuration.toLong())
                }
            }
        }
    }

    /**
     * Auto-play needs the setting on and more than one image, so a single image never scrolls.
     */
    private val isAutoPlay get() = imageCount > 1 && mIsAutoPlay

    fun setIndicatorGravity(gravity: Int): Banner {
        // 0 maps to NO_GRAVITY, 1 to CENTER and 2 to RIGHT; any other value leaves the gravity
        // unchanged.
        when (gravity) {
            0 -> mGravity = Gravity.NO_GRAVITY
            1 -> mGravity = Gravity.CENTER
            2 -> mGravity = Gravity.RIGHT
        }
        return this
    }

    /**
     * Takes effect at the next post of mTask.
     */
    fun setScrollDuration(scrollDuration: Int): Banner {
        mScrollDuration = scrollDuration
        return this
    }

    /**
     * Removes pending auto-play steps; the setting itself stays, so a touch release or start()
     * restarts it.
     */
    fun stopAutoPlay() {
        mHandler.removeCallbacks(mTask)
    }

    fun setBannerStyle(@BannerStyle indicatorStyle: Int): Banner {
        mIndicatorStyle = indicatorStyle
        return this
    }

    /**
     * Removing first keeps at most one pending step, so repeated calls do not speed up paging.
     */
    fun startAutoPlay() {
        mHandler.removeCallbacks(mTask)
        mHandler.postDelayed(mTask, mScrollDuration.toLong())
    }

    /**
     * Without attrs, the field defaults stay, including auto-play off and indicator drawables of
     * 0. When attributes are given, is_auto_play defaults to true.
     */
    private fun initCustomAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // A size of -1 or a null color means "not set": the setters below then leave the
            // layout's own value in place.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner)
            mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_width, mIndicatorWidth)
            mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_height, mIndicatorHeight)
            // These defaults differ from the field initializers: the margin becomes 5 px when
            // attributes are present.
            mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, 5)
            mIndicatorSelectedResId = typedArray.getResourceId(
                R.styleable.Banner_indicator_drawable_selected, R.drawable.banner_indicator_selected
            )
            mIndicatorUnselectedResId = typedArray.getResourceId(
                R.styleable.Banner_indicator_drawable_unselected, R.drawable.banner_indicator_unselected
            )
            mScaleType = typedArray.getInt(R.styleable.Banner_scale_type, mScaleType)
            mScrollDuration = typedArray.getInt(R.styleable.Banner_scroll_duration, 2000)
            mScrollTime = typedArray.getInt(R.styleable.Banner_scroll_time, 800)
            mIsAutoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, true)
            if (typedArray.hasValue(R.styleable.Banner_title_background)) {
                mTitleBackground = typedArray.getColor(R.styleable.Banner_title_background, 0)
            }
            mTitleHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_title_height, -1)
            if (typedArray.hasValue(R.styleable.Banner_title_textcolor)) {
                mTitleTextColor = typedArray.getColor(R.styleable.Banner_title_textcolor, 0)
            }
            mTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.Banner_title_textsize, -1)
            mDefaultImageResId =
                typedArray.getResourceId(R.styleable.Banner_banner_default_image, R.drawable.img_default)
            typedArray.recycle()
        }
    }

    /**
     * Drops every callback and message on this view's handler, so the self-reposting task stops.
     */
    fun release() {
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Order matters: visibility and titles first, then page views, then indicators, and last the
     * adapter and pager position, which also starts auto-play.
     */
    fun start() {
        // The loader is required even when every item is a resource id.
        if (mImageLoader == null) throw NullPointerException("ImageLoader cannot be null")
        setIndicatorVisibility()
        resetImageViews()
        resetIndicator()
        notifyDataSetChanged()
    }

    private fun initViewPager(context: Context) {
        // Swap in a custom scroller so the page change animation uses mScrollTime
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            val scroller = BannerScroller(context)
            scroller.setDuration(mScrollTime)
            scrollerField.set(mViewPager, scroller)
            scrollerField.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mViewPager.adapter = mAdapter
        // The banner is its own page listener, which drives the wrap-around and indicator updates.
        mViewPager.addOnPageChangeListener(this)
        mViewPager.isFocusable = true
    }

    fun setAutoPlay(isAutoPlay: Boolean): Banner {
        mIsAutoPlay = isAutoPlay
        return this
    }

    fun setImageLoader(imageLoader: IBannerImageLoader): Banner {
        mImageLoader = imageLoader
        return this
    }

    fun setOnBannerClickListener(onBannerClickListener: ((position: Int) -> Unit)?): Banner {
        mAdapter.setOnBannerClickListener(onBannerClickListener)
        return this
    }

    /**
     * Only stores the list; nothing is shown until start().
     */
    fun setImages(imageUrls: List<Any>): Banner {
        mImageUrls.clear()
        mImageUrls.addAll(imageUrls)
        return this
    }

    /**
     * Null titles keep the current titles, and an empty image list keeps the current images;
     * either way the whole banner is rebuilt through start().
     */
    fun update(imageUrls: List<Any>, titles: List<String>? = null) {
        titles?.let {
            mTitles.clear()
            mTitles.addAll(it)
        }
        if (imageUrls.isNotEmpty()) {
            mImageUrls.clear()
            mImageUrls.addAll(imageUrls)
        }
        start()
    }

    /**
     * Each view fills the pager page and gets the configured scale type before its image is set.
     */
    private fun createImageView(imagePath: Any) {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setScaleType(imageView)
        mImageViews.add(imageView)

        if (imagePath is Int) imageView.setImageResource(imagePath)
        else mImageLoader?.displayImage(imageView, imagePath)
    }

    /**
     * Writes num and imageCount into the text through the banner_count format string.
     */
    private fun showNum(num: Int, textView: TextView) {
        textView.text = context.getString(R.string.banner_count, num, imageCount)
    }

    /**
     * Pauses auto-play while a finger is down and restarts the full delay on release or cancel.
     * The event is always passed on, so swiping still works.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isAutoPlay) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> stopAutoPlay()
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> startAutoPlay()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * When settled or when a drag starts on an edge copy page, jump without animation to the
     * real page of the image it copies (page 0 to the last image, the final page to the first).
     * This keeps the pager away from its real bounds so scrolling can continue in both directions.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(realCount - 2, false)
            } else if (mCurrentPosition == realCount - 1) {
                mViewPager.setCurrentItem(1, false)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps indicators and titles in step with the selected page, whether it was chosen by a
     * swipe, by auto-play or by a wrap jump.
     */
    override fun onPageSelected(position: Int) {
        if (imageCount == 0) return
        mCurrentPosition = position

        if (1 == mIndicatorStyle || 8 == mIndicatorStyle) {
            // ((page - 1) + imageCount) % imageCount maps a page to an image index. With 3 images,
            // page 0 maps to 2, page 1 to 0 and page 4 to 0, so edge copies light the same circle
            // as the image they copy.
            mCircleIndicators[((mLastPosition - 1) + imageCount) % imageCount].setImageResource(
                mIndicatorUnselectedResId
            )
            mCircleIndicators[((position - 1) + imageCount) % imageCount].setImageResource(
                mIndicatorSelectedResId
            )
            // A missing title becomes an empty string instead of failing.
            mTitleCircleIndicatorTextView.text = try {
                mTitles[((position - 1) + imageCount) % imageCount]
            } catch (e: Exception) {
                ""
            }
            mLastPosition = position
        }

        // realPosition is the 1-based image number. With 3 images, page 0 gives 3, page 4 gives 1,
        // and pages 1 to 3 map to themselves.
        val realPosition = when {
            position == 0 -> imageCount
            position > imageCount -> 1
            else -> position
        }

        // Styles 2 and 4 update the number with realPosition; styles 4 and 8 also show the
        // matching title.
        when (mIndicatorStyle) {
            2 -> showNum(realPosition, mIndicatorNumTextView)
            4 -> {
                showNum(realPosition, mInsideIndicatorNumTextView)
                mTitleTextView.text = try {
                    mTitles[realPosition - 1]
                } catch (e: Exception) {
                    ""
                }
            }
            8 -> mTitleTextView.text = try {
                mTitles[realPosition - 1]
            } catch (e: Exception) {
                ""
            }
        }
    }

    companion object {
        /**
         * Values of the scale_type attribute, in the order setScaleType maps them.
         */
        private const val SCALE_TYPE_MATRIX = 0
        private const val SCALE_TYPE_FIT_XY = 1
        private const val SCALE_TYPE_FIT_START = 2
        private const val SCALE_TYPE_FIT_CENTER = 3
        private const val SCALE_TYPE_FIT_END = 4
        private const val SCALE_TYPE_CENTER = 5
        private const val SCALE_TYPE_CENTER_CROP = 6
        private const val SCALE_TYPE_CENTER_INSIDE = 7
    }

    annotation class BannerStyle
}
