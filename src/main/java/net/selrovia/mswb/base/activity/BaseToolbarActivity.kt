/*
 * Sets up an activity in a fixed order: layout, presenter, views, then the first load.
 */
package net.selrovia.mswb.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.selrovia.mswb.base.contract.BaseContract

/** An activity under the action bar: shows [getLayoutId], then starts its presenter. */
abstract class BaseToolbarActivity<P : BaseContract.Presenter> : AppCompatActivity(), BaseContract.View {
    protected lateinit var mPresenter: P

    abstract fun getPresenter(): P

    abstract fun getLayoutId(): Int

    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Made after setContentView and before initView, so initView may already use mPresenter.
        mPresenter = getPresenter()
        initView()
        // Runs last, so the presenter loads only after initView has found the views it will fill.
        mPresenter.onStart()
    }
}
