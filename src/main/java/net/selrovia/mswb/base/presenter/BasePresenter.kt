/*
 * Holds a presenter's view and model, both nullable, and gives onStart a no-op default.
 */
package net.selrovia.mswb.base.presenter

import net.selrovia.mswb.base.contract.BaseContract

abstract class BasePresenter<V : BaseContract.View, M>(protected open var view: V?, protected open var model: M?) :
    BaseContract.Presenter {

    override fun onStart() {}
}
