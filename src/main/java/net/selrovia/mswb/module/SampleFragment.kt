/*
 * Shows a scrolling list of numbered text rows that grows by twenty rows each time the adapter
 * asks for more. initView gives the layout's recycler_view a linear layout manager and a
 * SampleAdapter, then fills the first twenty rows. It also registers a listener whose delayed
 * callback appends the next batch, with labels that continue from the current item count.
 */
package net.selrovia.mswb.module

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.layout_recycler_view.*

import net.selrovia.mswb.R
import net.selrovia.mswb.base.contract.BaseContract
import net.selrovia.mswb.base.fragment.BaseFragment
import net.selrovia.mswb.base.presenter.DefaultPresenter

class SampleFragment : BaseFragment<BaseContract.Presenter>() {

    companion object {
        private const val ARG_TEXT = "text"

        /**
         * Puts the text under ARG_TEXT in the arguments bundle, which the framework keeps when it
         * recreates the fragment.
         */
        fun newInstance(text: String): SampleFragment {
            val fragment = SampleFragment()
            val bundle = Bundle()
            bundle.putString(ARG_TEXT, text)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPresenter(): BaseContract.Presenter {
        return DefaultPresenter()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        val adapter = SampleAdapter(android.R.layout.simple_list_item_1)
        // Simulated paging: appends the next 20 items after a short delay
        adapter.setOnLoadMoreListener({
            recycler_view.postDelayed({
                // Labels continue from the current size. For example, with 20 items the batch runs
                // from Item21 to Item40.
                adapter.addData(MutableList(20, init = { index -> "Item${index + adapter.data.size + 1}" }))
                adapter.loadMoreComplete()
            }, 800L)
        }, recycler_view)

        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter

        adapter.setNewData(MutableList(20, init = { index -> "Item${index + adapter.data.size + 1}" }))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_recycler_view
    }
}
