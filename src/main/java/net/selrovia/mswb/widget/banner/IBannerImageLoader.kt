/*
 * Banner's hook for putting one picture into an ImageView.
 */
package net.selrovia.mswb.widget.banner

import android.widget.ImageView

/** What Banner calls to show one picture. */
interface IBannerImageLoader {
    fun displayImage(imageView: ImageView, path: Any)
}
