/*
 * Puts HomeFragment into the activity's content root on a fresh start.
 */
package net.selrovia.mswb

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.selrovia.mswb.module.home.HomeFragment

/** The app's start: the home screen. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment.newInstance()).commit()
        }
    }
}
