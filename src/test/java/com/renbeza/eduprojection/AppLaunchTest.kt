package com.renbeza.eduprojection

import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.base.App
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {

    @Test
    fun launcherStartsAppAndHomeScreen() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull(launch)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertNotNull(activity.findViewById<RecyclerView>(R.id.rv))
    }
}
