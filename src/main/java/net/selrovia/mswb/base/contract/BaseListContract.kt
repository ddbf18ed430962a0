/*
 * The list screen's contract: the presenter loads page 1 or the next page, and the view gets rows
 * or a state to show.
 */
package net.selrovia.mswb.base.contract

interface BaseListContract {
    interface View<T> : BaseContract.View {
        fun refreshSuccess(list: List<T>)
        fun refreshFailure()
        fun loadMoreSuccess(list: List<T>)
        fun loadMoreFailure()
        fun showNoMore()
        fun showEmptyData()
        fun showNetworkError()
    }

    interface Presenter : BaseContract.Presenter {
        fun refreshData()
        fun loadMoreData()
    }

    interface Model
}
