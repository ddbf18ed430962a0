/*
 * Packs the type id into the fragment's arguments, which Android restores with the fragment, so
 * GameListFragment reads it from there.
 */
package net.selrovia.mswb.module.home.game

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Makes the page of one game type under its home tab. */
object GameFragmentFactory {
    const val ARG_TYPE_ID = "typeId"

    fun newInstance(typeId: Int): Fragment = GameListFragment().apply {
        arguments = Bundle().apply { putInt(ARG_TYPE_ID, typeId) }
    }
}
