/*
 * Fills one row of the home game list from a HomeGameEntity: its icon, player count, name,
 * category, up to two labels and description. It also registers the detail button for clicks and
 * sets the row's margins. Rows are reused, so convert both shows and hides views, and
 * setItemMargins both sets and clears margins, to undo what an earlier item left behind.
 */
package net.selrovia.mswb.adapter

import android.view.ViewGroup
import net.selrovia.mswb.R
import net.selrovia.mswb.viewModels.HomeGameEntity
import net.selrovia.mswb.widget.BaseRecyclerViewAdapter
import net.selrovia.mswb.widget.BaseRecyclerViewHolder

/**
 * padding is written straight into the margin layout params, which use pixels.
 */
class HomeGameListAdapter(private val padding: Int) :
    BaseRecyclerViewAdapter<HomeGameEntity>(R.layout.item_home_game_list) {

    override fun convert(helper: BaseRecyclerViewHolder, item: HomeGameEntity?) {
        // A null item leaves the row exactly as it was.
        if (null != item) {
            val context = helper.itemView.context
            helper.setImage(R.id.iv_game_icon, item.logo)
            helper.setText(
                R.id.tv_game_player_count,
                context.getString(R.string.home_game_player_count, item.playerCount)
            )
            helper.setText(R.id.tv_game_name, item.title)
            helper.setText(R.id.tv_game_tab1, item.gameCategoryName)

            // Both label views are hidden first, so a reused row never keeps labels from an
            // earlier item. For example, labels ["A"] shows tab2 only, and tab3 stays hidden.
            helper.setVisible(R.id.tv_game_tab2, false)
            helper.setVisible(R.id.tv_game_tab3, false)
            if (item.labels.isNotEmpty()) {
                helper.setText(R.id.tv_game_tab2, item.labels[0])
                helper.setVisible(R.id.tv_game_tab2, true)

                if (item.labels.size > 1) {
                    helper.setText(R.id.tv_game_tab3, item.labels[1])
                    helper.setVisible(R.id.tv_game_tab3, true)
                }
            }

            helper.setText(R.id.tv_game_desc, item.subtitle)

            // Only the click is registered here; the base adapter reports it and this class does
            // not handle it.
            helper.addOnClickListener(R.id.tv_game_detail)

            setItemMargins(helper)
        }
    }

    // The first item gets top spacing; every item gets bottom spacing.
    private fun setItemMargins(holder: BaseRecyclerViewHolder) {
        // If this is not 0, the row is treated as a later item.
        val position: Int = holder.adapterPosition
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0) {
            // Only a zero margin is replaced, so a nonzero top margin on the first row is kept.
            if (params.topMargin == 0) {
                params.topMargin = padding
            }
        } else if (params.topMargin != 0) {
            // This clears the top spacing on a row that was first before it was reused lower in
            // the list.
            params.topMargin = 0
        }
        if (params.bottomMargin == 0) {
            params.bottomMargin = padding
        }
    }
}
