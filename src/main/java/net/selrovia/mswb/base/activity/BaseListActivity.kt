/*
 * A generic activity base that shows a pull-to-refresh, load-more list driven by a presenter. Pull
 * gestures on the refresh layout call refreshData or loadMoreData, which forward to mPresenter.
 * The presenter answers through the View callbacks, which replace or append adapter rows and end
 * the matching refresh or load-more animation. Failures and empty results clear the rows and
 * install a state view as the adapter's empty view, and its retry action calls the presenter
 * again.
 */
package net.selrovia.mswb.base.activity

import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.selrovia.mswb.R
import net.selrovia.mswb.base.contract.BaseListContract
import net.selrovia.mswb.widget.BaseRecyclerViewAdapter
import net.selrovia.mswb.widget.createEmptyView
import net.selrovia.mswb.widget.createNetworkErrorView

/**
 * 列表数据基类
 */
abstract class BaseListActivity<T, P : BaseListContract.Presenter>
    : BaseToolbarActivity<P>(), BaseListContract.View<T> {

    /**
     * 适配器
     */
    protected lateinit var adapter: BaseRecyclerViewAdapter<T>

    override fun initView() {
        super.initView()
        initRefreshLayout()
        // This assigns the lateinit adapter, so every View callback must arrive after initView or
        // it throws UninitializedPropertyAccessException.
        initRecyclerView()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_base_list
    }


    override fun refreshSuccess(list: List<T>) {
        // setNewData replaces every row, so a refresh drops any pages appended earlier.
        adapter.setNewData(list)
        getRefreshLayout()?.finishRefresh()
    }

    override fun loadMoreSuccess(list: List<T>) {
        // addData appends the page after the rows already shown.
        adapter.addData(list)
        getRefreshLayout()?.finishLoadMore()
    }

    override fun refreshFailure() {
        showStateView(createNetworkErrorView {
            mPresenter.refreshData()
        })
        // Passing false ends the refresh animation as failed rather than successful.
        getRefreshLayout()?.finishRefresh(false)
    }

    override fun loadMoreFailure() {
        // The retry view puts back the loaded rows and reloads the next page, not the whole list.
        val loaded = adapter.data.toList()
        // The copy must be taken before this call because showStateView clears the adapter's rows.
        // With 20 rows loaded, retry restores those 20 and then asks for the next page.
        showStateView(createNetworkErrorView {
            adapter.setNewData(loaded)
            mPresenter.loadMoreData()
        })
        getRefreshLayout()?.finishLoadMore(false)
    }


    override fun showNoMore() {
        // Marks the layout as having no more data, so it stops offering load-more.
        getRefreshLayout()?.setNoMoreData(true)
    }

    /**
     * 显示空界面
     */
    override fun showEmptyData() {
        showStateView(createEmptyView())
        // An empty result still ends the refresh as a success.
        getRefreshLayout()?.finishRefresh()
    }

    /**
     * 显示网络错误界面
     */
    override fun showNetworkError() {
        // Retry re-runs a full refresh rather than a page load.
        showStateView(createNetworkErrorView {
            mPresenter.refreshData()
        })
    }


    /**
     * 设置背景颜色
     * @param colorId 颜色
     */
    protected open fun setBackgroundColor(@ColorRes colorId: Int) {
        getRefreshLayout()?.setBackgroundResource(colorId)
        getRecyclerView()?.setBackgroundResource(colorId)
    }


    /**
     * 获取RecyclerView
     */
    protected open fun getRecyclerView(): RecyclerView? {
        // findViewById returns null when the layout has no such id, and every caller uses safe
        // calls, so the step is skipped.
        return findViewById(R.id.recycler_view)
    }

    protected open fun getRefreshLayout(): SmartRefreshLayout? {
        return findViewById(R.id.refresh_layout)
    }

    /**
     * 创建适配器
     */
    protected abstract fun createAdapter(): BaseRecyclerViewAdapter<T>

    protected open fun initRefreshLayout() {
        getRefreshLayout()?.apply {

            // 设置刷新监听
            setOnRefreshListener { refreshData() }
            // 设置加载更多监听
            setOnLoadMoreListener { loadMoreData() }
        }
    }


    /**
     * 设置recyclerView
     */
    protected open fun initRecyclerView() {
        adapter = createAdapter()

        adapter.apply {
            bindToRecyclerView(this@BaseListActivity.getRecyclerView())
            setHeaderFooterEmpty(true, true)
            isFirstOnly(true)

            setOnLoadMoreListener(null, this@BaseListActivity.getRecyclerView())
        }

        getRecyclerView()?.apply {

            isNestedScrollingEnabled = false
            // Lays the list out as a single vertical column by default.
            layoutManager = LinearLayoutManager(context)

            // Inside apply, adapter means RecyclerView.adapter, so the qualified name is needed to
            // assign the activity's field.
            adapter = this@BaseListActivity.adapter
        }


        // The listener's own adapter argument is ignored, so the hooks receive the activity's
        // typed BaseRecyclerViewAdapter<T>.
        adapter.setOnItemClickListener { _, view, position ->
            onItemClick(adapter, view, position)
        }
        adapter.setOnItemLongClickListener { _, view, position ->
            onItemLongClick(adapter, view, position)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            onItemChildClick(adapter, view, position)
        }
        adapter.setOnItemChildLongClickListener { _, view, position ->
            onItemChildLongClick(adapter, view, position)
        }

    }


    /**
     * The default returns true, which reports the long click as handled.
     */
    protected open fun onItemLongClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int): Boolean {
        return true
    }

    protected open fun onItemClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int) {
    }

    protected open fun onItemChildLongClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int): Boolean {
        return true
    }

    protected open fun onItemChildClick(adapter: BaseRecyclerViewAdapter<T>, view: View, position: Int) {
    }

    /**
     * 刷新数据
     */
    protected open fun refreshData() {
        mPresenter.refreshData()
    }

    /**
     * 加载更多
     */
    protected open fun loadMoreData() {
        mPresenter.loadMoreData()
    }

    /**
     * 清空列表数据并显示状态界面
     * @param view 状态界面
     */
    protected open fun showStateView(view: View) {
        // Rows are cleared so the list holds only the state view. Callers that need the rows back
        // must copy them first.
        adapter.setNewData(null)
        adapter.emptyView = view
    }
}
