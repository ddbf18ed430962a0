/*
 * Loads one page of the type's games and reports it to BaseListPresenter's success or failure
 * path.
 */
package net.selrovia.mswb.module.home.game

import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.base.presenter.BaseListPresenter
import net.selrovia.mswb.module.home.HomeModel
import net.selrovia.mswb.viewModels.HomeGameEntity

class GameListPresenter(view: BaseListContract.View<HomeGameEntity>, private val typeId: Int) :
    BaseListPresenter<HomeGameEntity, BaseListContract.View<HomeGameEntity>, HomeModel>(view, HomeModel()) {

    override fun paging(page: Int) {
        // A null result, from a failed request or a failed parse, takes the failure path.
        model?.games(typeId, page) { if (it == null) pagingFailure() else pagingSuccess(it) }
    }
}
