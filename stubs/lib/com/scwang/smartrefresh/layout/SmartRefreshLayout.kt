// Stand-in: SmartRefreshLayout under its 1.x name (com.scwang.smartrefresh.layout), which is
// not served. It is the served 2.x layout (com.scwang.smart.refresh.layout) and hands all the
// work on to it; 2.x has no built-in header or footer, so the classic ones are set as defaults.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs) {
    companion object {
        init {
            // 1.x with no creator set falls back to BezierRadarHeader and BallPulseFooter. Here
            // the classic ones are used instead.
            setDefaultRefreshHeaderCreator { ctx, _ -> ClassicsHeader(ctx) }
            setDefaultRefreshFooterCreator { ctx, _ -> ClassicsFooter(ctx) }
        }
    }
}
