/*
 * The marker view and the start hook that every presenter gets.
 */
package net.selrovia.mswb.base.contract

interface BaseContract {
    interface View

    interface Presenter {
        /** Called once the view is ready: load what it shows. */
        fun onStart()
    }
}
