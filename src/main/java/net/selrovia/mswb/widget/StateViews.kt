/*
 * Inflates the two list state views without a parent, so the caller attaches them; the error view
 * listens for taps on its whole root.
 */
package net.selrovia.mswb.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import net.selrovia.mswb.R

/** A list's state views: nothing to show, and a network error whose tap calls [retry]. */
fun Context.createEmptyView(): View = LayoutInflater.from(this).inflate(R.layout.layout_state_empty, null)

fun Context.createNetworkErrorView(retry: () -> Unit): View =
    LayoutInflater.from(this).inflate(R.layout.layout_state_network_error, null).apply { setOnClickListener { retry() } }

/**
 * Fragment shortcuts; requireContext throws when the fragment is not attached.
 */
fun Fragment.emptyStateView() = requireContext().createEmptyView()

fun Fragment.errorStateView(retry: () -> Unit) = requireContext().createNetworkErrorView(retry)
