/*
 * Starts both home requests at once, and either may answer first. A failed request is dropped,
 * which leaves that part of the view untouched.
 */
package net.selrovia.mswb.module.home

import net.selrovia.mswb.base.presenter.BasePresenter

class HomePresenter(view: HomeContract.View) :
    BasePresenter<HomeContract.View, HomeModel>(view, HomeModel()), HomeContract.Presenter {

    override fun onStart() {
        model?.banners { list -> list?.let { view?.showBannerList(it) } }
        model?.gameTypes { list -> list?.let { view?.showGameTypeList(it) } }
    }
}
