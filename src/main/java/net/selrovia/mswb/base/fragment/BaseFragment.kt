/*
 * Inflates getLayoutId, lets initView bind the views, then starts the presenter each time a view
 * is created. The presenter itself is made only once.
 */
package net.selrovia.mswb.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.selrovia.mswb.base.contract.BaseContract

abstract class BaseFragment<P : BaseContract.Presenter> : Fragment(), BaseContract.View {
    /**
     * Set in onAttach; because it is lateinit, reading it earlier throws.
     */
    protected lateinit var mContext: Context

    /** Made once by [getPresenter], and started each time the view is ready. */
    @get:JvmName("presenterInstance")
    protected val presenter: P by lazy { getPresenter() }

    /**
     * Because of this name, the presenter property's getter is renamed: it would otherwise also
     * compile to getPresenter().
     */
    abstract fun getPresenter(): P

    abstract fun getLayoutId(): Int

    open fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * attachToRoot is false because the fragment manager adds the view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        presenter.onStart()
    }
}
