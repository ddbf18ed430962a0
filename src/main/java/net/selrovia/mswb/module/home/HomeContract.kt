/*
 * Home screen contract: the presenter loads in onStart and hands the view the banners and the game
 * types, each in its own call.
 */
package net.selrovia.mswb.module.home

import net.selrovia.mswb.base.contract.BaseContract
import net.selrovia.mswb.viewModels.BannerEntity
import net.selrovia.mswb.viewModels.HomeGameTypeEntity

interface HomeContract {
    interface View : BaseContract.View {
        fun showBannerList(bannerList: List<BannerEntity>)
        fun showGameTypeList(gameTypeList: List<HomeGameTypeEntity>)
    }

    interface Presenter : BaseContract.Presenter
}
