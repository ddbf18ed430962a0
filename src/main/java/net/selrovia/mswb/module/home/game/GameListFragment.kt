/*
 * A list page for one game type, built on BaseListFragment from a presenter and an adapter.
 */
package net.selrovia.mswb.module.home.game

import net.selrovia.mswb.R
import net.selrovia.mswb.adapter.HomeGameListAdapter
import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.base.fragment.BaseListFragment
import net.selrovia.mswb.viewModels.HomeGameEntity
import net.selrovia.mswb.widget.BaseRecyclerViewAdapter

/** One game type's games, page by page. */
class GameListFragment : BaseListFragment<HomeGameEntity, BaseListContract.Presenter>() {

    /**
     * requireArguments throws if the fragment was not made by GameFragmentFactory.newInstance.
     */
    override fun getPresenter(): BaseListContract.Presenter =
        GameListPresenter(this, requireArguments().getInt(GameFragmentFactory.ARG_TYPE_ID))

    /**
     * The item padding is passed in whole pixels, read from the dimension resource.
     */
    override fun createAdapter(): BaseRecyclerViewAdapter<HomeGameEntity> =
        HomeGameListAdapter(resources.getDimensionPixelSize(R.dimen.home_game_item_padding))
}
