package net.selrovia.mswb.widget

import com.chad.library.adapter.base.BaseQuickAdapter

/** A list adapter of one row layout; subclasses fill each row in convert(helper, item). */
abstract class BaseRecyclerViewAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseRecyclerViewHolder>(layoutResId)
