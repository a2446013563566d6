/*
 * Robolectric smoke test that runs against the TestBackend server started before the test. The
 * manifest's launch intent must resolve and the application must be App. MainActivity, built from
 * that intent, must then fill its rv list.
 */
package com.renbeza.eduprojection

import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.base.App
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    @Test
    fun launcherStartsAppAndHomeScreenLoadsTiles() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull(launch)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val domains = activity.findViewById<RecyclerView>(R.id.rv)
        // Passes only once the adapter holds at least one tile; a missing adapter counts as zero.
        waitUntil { (domains.adapter?.itemCount ?: 0) > 0 }
    }
}
