/*
 * Base for list screens backed by a presenter: initView wires the refresh layout's pull and
 * load-more gestures to the presenter, then builds the adapter from createAdapter and binds it to
 * the RecyclerView. Results come back through the contract's View callbacks: a refresh replaces
 * the rows, a load-more appends them, and failure and empty callbacks clear the rows and show a
 * state view as the adapter's empty view. refreshLayout and recyclerView are looked up from the
 * fragment's view on every access, so they are null until a view exists.
 */
package net.selrovia.mswb.base.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.selrovia.mswb.R
import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.widget.BaseRecyclerViewAdapter
import net.selrovia.mswb.widget.emptyStateView
import net.selrovia.mswb.widget.errorStateView

abstract class BaseListFragment<T, P : BaseListContract.Presenter> : BaseToolbarFragment<P>(), BaseListContract.View<T> {
    /**
     * Assigned only in initRecyclerView, so any callback reaching it before initView has run
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var adapter: BaseRecyclerViewAdapter<T>

    protected open fun initRecyclerView() {
        // This local shadows the field; inside also, this is still the fragment, so the assignment
        // below sets the field to the same instance.
        val adapter = createAdapter().also {
            it.apply {
                bindToRecyclerView(this@BaseListFragment.recyclerView)
                setHeaderFooterEmpty(true, true)
                isFirstOnly(true)
                setOnLoadMoreListener(null, this@BaseListFragment.recyclerView)
            }
            this.adapter = it
        }
        recyclerView?.apply {
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(mContext)
            // Inside apply this is the RecyclerView, so this sets RecyclerView.adapter to the
            // local adapter built above.
            this.adapter = adapter
        }
        // item的点击，可以是单击或者长按
        adapter.apply {
            setOnItemClickListener { _, view, position ->
                onItemClick(this@BaseListFragment.adapter, view, position)
            }
            setOnItemLongClickListener { _, view, position ->
                onItemLongClick(this@BaseListFragment.adapter, view, position)
            }
            // item子view的点击，可以是单击或者长按
            setOnItemChildClickListener { _, view, position ->
                onItemChildClick(this@BaseListFragment.adapter, view, position)
            }
            setOnItemChildLongClickListener { _, view, position ->
                onItemChildLongClick(this@BaseListFragment.adapter, view, position)
            }
        }
    }

    protected open fun onItemClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int) {}
    /**
     * The returned Boolean is passed back from the adapter's long-click listener; the default is
     * true.
     */
    protected open fun onItemLongClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int): Boolean {
        return true
    }
    /**
     * item的子view 点击
     */
    protected open fun onItemChildClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int) {}
    protected open fun onItemChildLongClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int): Boolean {
        return true
    }

    protected abstract fun createAdapter(): BaseRecyclerViewAdapter<T>

    /**
     * 加载更多成功
     */
    override fun loadMoreSuccess(list: List<T>) {
        adapter.addData(list)
        refreshLayout?.finishLoadMore()
    }

    /**
     * 加载更多失败
     */
    override fun loadMoreFailure() {
        refreshLayout?.finishLoadMore(false) // 传入false表示加载失败
        // Retry puts back the rows that showStateView empties, then repeats the load-more call.
        val loaded = adapter.data.toList()
        showStateView(errorStateView {
            adapter.setNewData(loaded)
            presenter.loadMoreData()
        })
    }

    /**
     * 刷新成功
     */
    override fun refreshSuccess(list: List<T>) {
        // Replaces every row, which also clears any state view left behind by an earlier
        // showStateView.
        adapter.setNewData(list)
        refreshLayout?.finishRefresh()
    }

    /**
     * 刷新失败
     */
    override fun refreshFailure() {
        // The error view is shown before the refresh indicator is finished as failed; its retry
        // repeats a full refresh.
        showStateView(errorStateView {
            presenter.refreshData()
        })
        refreshLayout?.finishRefresh(false) // 传入false表示刷新失败
    }

    /**
     * 刷新到尽头了
     */
    override fun showNoMore() {
        // Sets the refresh layout's no-more-data flag.
        refreshLayout?.setNoMoreData(true)
    }

    /**
     * 刷新结果为0
     */
    override fun showEmptyData() {
        // The empty view replaces the rows before the refresh indicator is finished as a success.
        showStateView(emptyStateView())
        refreshLayout?.finishRefresh()
    }

    /**
     * Unlike refreshFailure, this leaves the refresh and load-more indicators untouched.
     */
    override fun showNetworkError() {
        showStateView(errorStateView {
            presenter.refreshData()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by the refresh layout's refresh listener; override to change what a pull does.
     */
    protected open fun refreshData() {
        presenter.refreshData()
    }

    protected open fun loadMoreData() {
        presenter.loadMoreData()
    }

    protected open val refreshLayout: SmartRefreshLayout?
        get() = view?.findViewById(R.id.refresh_layout)
    protected open val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.recycler_view)

    /**
     * Any replacement layout must still hold refresh_layout and recycler_view, or both lookups
     * return null and nothing gets wired.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_base_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        initRefreshLayout()
        initRecyclerView()
    }

    protected open fun initRefreshLayout() {
        refreshLayout?.apply {
            setOnRefreshListener { refreshData() }
            setOnLoadMoreListener { loadMoreData() }
        }
    }

    /**
     * The argument is a color resource id, applied as the background resource of both views.
     */
    protected open fun setBackgroundColor(@ColorRes colorId: Int) {
        refreshLayout?.setBackgroundResource(colorId)
        recyclerView?.setBackgroundResource(colorId)
    }

    protected open fun showStateView(view: View) {
        // Clearing the data first leaves the list with no rows, so the given view shows as the
        // empty view.
        adapter.setNewData(null)
        adapter.setEmptyView(view)
    }
}
