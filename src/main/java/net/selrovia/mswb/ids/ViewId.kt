package net.selrovia.mswb.ids

import net.selrovia.mswb.R

/** The view ids that shared screens look up. */
object ViewId {
    const val view_pager = R.id.view_pager
    const val tab_layout = R.id.tab_layout
    const val recycler_view = R.id.recycler_view
    const val refresh_layout = R.id.refresh_layout
}
