/*
 * Adapts IBannerImageLoader's fixed ImageView call to a generic loadImage, calling it with T as
 * ImageView.
 */
package net.selrovia.mswb.widget.banner

import android.view.View
import android.widget.ImageView

/** An IBannerImageLoader that screens implement through [loadImage]. */
interface BannerImageLoader : IBannerImageLoader {
    fun <T : View> loadImage(imageView: T, path: Any)

    override fun displayImage(imageView: ImageView, path: Any) = loadImage(imageView, path)
}
