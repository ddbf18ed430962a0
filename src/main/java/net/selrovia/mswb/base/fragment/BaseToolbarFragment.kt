package net.selrovia.mswb.base.fragment

import net.selrovia.mswb.base.contract.BaseContract

/** A fragment shown under its activity's action bar. */
abstract class BaseToolbarFragment<P : BaseContract.Presenter> : BaseFragment<P>()
