package net.selrovia.mswb.widget

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import net.selrovia.mswb.framework.imageloader.ImageLoader

open class BaseRecyclerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun setImage(viewId: Int, obj: Any?, isCircle: Boolean = false, radius: Int = 0): BaseRecyclerViewHolder {
        // The view at viewId must be an ImageView, or this call throws ClassCastException.
        ImageLoader.builder()
                .setCircle(isCircle)
                .setRadius(radius)
                .load(obj, getView<ImageView>(viewId))
        // Returns this so calls can be chained.
        return this
    }

}
