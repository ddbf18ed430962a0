/*
 * Keeps a page number for a list screen and passes it to the subclass's paging method: refreshData
 * resets it to 1, and loadMoreData moves it forward. Subclasses report each result through
 * pagingSuccess or pagingFailure. These hand the page and view callbacks to PagingModel.request
 * and store the page it returns.
 */
package net.selrovia.mswb.base.presenter

import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.base.model.PagingModel
import net.selrovia.mswb.viewModels.PagingEntity

abstract class BaseListPresenter<T, V : BaseListContract.View<T>, M : BaseListContract.Model> : BasePresenter<V, M>, BaseListContract.Presenter {

    protected override var view: V? = null
    protected override var model: M? = null

    /**
     * The lambda reads view only when it runs, so it reaches whichever view is set at that moment.
     */
    private val refreshFailureCallback: (() -> Unit)? = { view?.refreshFailure() }
    private val loadMoreFailureCallback: (() -> Unit)? = { view?.loadMoreFailure() }
    private var currentPage: Int = 1

    protected constructor(view: V) : this(view, null)

    protected constructor(view: V?, model: M?) : super(view, model) {
        this.view = view
        this.model = model
    }

    override fun onStart() {
        super.onStart()
        refreshData()
    }

    protected open fun pagingFailure() {
        currentPage = PagingModel.request(currentPage, refreshFailureCallback, loadMoreFailureCallback)
    }

    protected abstract fun paging(page: Int)

    override fun loadMoreData() {
        // The increment happens before paging runs, so a later result sees the new page.
        currentPage++
        paging(currentPage)
    }

    override fun refreshData() {
        currentPage = 1
        paging(currentPage)
    }

    protected open fun pagingSuccess(data: PagingEntity<T>?) {
        // Passes one callback for the empty case, one each for refresh and load-more success, and
        // one for no more data.
        currentPage = PagingModel.request(currentPage, data, { -> view?.showEmptyData() },
                { list -> view?.refreshSuccess(list) }, { list -> view?.loadMoreSuccess(list) }, { -> view?.showNoMore() },
                refreshFailureCallback, loadMoreFailureCallback)
    }
}
