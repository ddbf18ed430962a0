/*
 * Builds a Glide request per call, with a circle crop, corners rounded to radius pixels, or
 * neither, and loads it into the view.
 */
package net.selrovia.mswb.framework.imageloader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Loads a picture (URL, file, drawable id...) into an ImageView; Glide does the work. */
class ImageLoader private constructor() {

    /**
     * Uses a fresh Builder, so the picture loads with no crop and no corners.
     */
    fun display(path: Any?, imageView: ImageView) {
        builder().load(path, imageView)
    }

    class Builder {
        private var isCircle = false
        private var radius = 0

        fun setCircle(isCircle: Boolean) = apply { this.isCircle = isCircle }

        fun setRadius(radius: Int) = apply { this.radius = radius }

        fun load(obj: Any?, imageView: ImageView) {
            val request = Glide.with(imageView).load(obj)
            // Circle wins over radius; a radius of 0 or below leaves the picture as loaded.
            when {
                isCircle -> request.circleCrop()
                radius > 0 -> request.transform(RoundedCorners(radius))
                else -> request
            }.into(imageView)
        }
    }

    companion object {
        val instance = ImageLoader()

        fun builder() = Builder()
    }
}
