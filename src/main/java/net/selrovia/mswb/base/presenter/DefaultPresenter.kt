package net.selrovia.mswb.base.presenter

import net.selrovia.mswb.base.contract.BaseContract

/** For screens that load nothing through a presenter. */
class DefaultPresenter : BasePresenter<BaseContract.View, Unit>(null, null)
