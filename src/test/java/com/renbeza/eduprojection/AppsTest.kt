/*
 * Installs eight launchable apps and one without a launcher entry. The home app row must show six
 * of the launchable apps plus a trailing "more" tile of type 1. Clicking an app tile starts that
 * app, and the more tile opens AllAppsActivity listing exactly the eight launchable apps. A click
 * there starts the chosen app too.
 */
package com.renbeza.eduprojection

import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.ui.apps.AllAppsActivity
import com.renbeza.eduprojection.ui.home.model.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsTest {

    private val launchable = (1..8).map { "org.example.app$it" }

    @Before
    fun apps() {
        TestBackend.start()
        // i runs from 0 to 7, so the colors step up by 0x1F1F1F from black without touching the
        // alpha byte; each app gets a distinct icon color and the name 应用 followed by its index.
        launchable.forEachIndexed { i, pkg -> installApp(pkg, "应用$i", 0xFF000000.toInt() + i * 0x1F1F1F) }
        installApp("org.example.nolauncher", "后台", 0xFF808080.toInt(), launchable = false)
    }

    private fun RecyclerView.apps() = items().map { it as AppInfo }

    @Test
    fun appRowAndAllAppsLaunchInstalledApps() {
        val home = launchHome()
        shadowOf(home).nextStartedActivity // the child screen of a first start
        val row = home.findViewById<RecyclerView>(R.id.appRv)
        val shown = row.apps()
        assertEquals(7, shown.size)
        // Every app tile must be a launchable package, so the app without a launcher entry never
        // shows.
        assertTrue(launchable.containsAll(shown.dropLast(1).map { it.packageName }))
        assertEquals(listOf(1, "更多应用"), shown.last().run { listOf(type, name) })

        // Clicks need laid-out children, so the test waits until all seven tiles exist as views.
        waitUntil { row.childCount == 7 }
        row.getChildAt(2).performClick()
        assertEquals(shown[2].packageName, shadowOf(home).nextStartedActivity.component?.packageName)
        row.getChildAt(6).performClick()
        val all = started(AllAppsActivity::class.java)
        val grid = all.findViewById<RecyclerView>(R.id.rv)
        // Compared sorted, since only membership is checked here, not grid order.
        assertEquals(launchable.sorted(), grid.apps().map { it.packageName }.sorted())
        waitUntil { grid.childCount == launchable.size }
        // Index 7 is the last of the eight launchable apps.
        grid.getChildAt(7).performClick()
        assertEquals(grid.apps()[7].packageName, shadowOf(all).nextStartedActivity.component?.packageName)
    }
}
