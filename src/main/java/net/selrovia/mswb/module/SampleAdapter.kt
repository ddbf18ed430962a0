/*
 * Binds each String item into the android.R.id.text1 view of a row inflated from the given layout.
 */
package net.selrovia.mswb.module

import net.selrovia.mswb.widget.BaseRecyclerViewAdapter
import net.selrovia.mswb.widget.BaseRecyclerViewHolder

class SampleAdapter(layoutResId: Int) : BaseRecyclerViewAdapter<String>(layoutResId) {

    override fun convert(helper: BaseRecyclerViewHolder, item: String?) {
        helper.setText(android.R.id.text1, item)
    }
}
