/*
 * Robolectric tests of the home screen, MainActivity, against the shared stub backend. Before each
 * test the backend reports version "1.1.0", and after each test that version is cleared.
 * launchHome waits until the domain tiles from the server appear. The tests cover what a first
 * start triggers (the child screen, StatusService and a location permission request) and where the
 * capability tiles come from: the stored "saveCap" selection, or else the first eight from the
 * server. They also cover how focus swaps the two lists, which screens clicks open, and how
 * StatusService callbacks redraw the Wi-Fi icon.
 */
package com.renbeza.eduprojection

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import com.renbeza.eduprojection.services.StatusService
import com.renbeza.eduprojection.ui.child.ChildActivity
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.source.SourceListActivity
import com.renbeza.eduprojection.utils.RoKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun backend() {
        TestBackend.start().setVersion("1.1.0") // no update prompt over the home screen
    }

    @After
    fun restoreVersion() {
        // TestBackend.server is one object for the whole run, so the version set in backend() is
        // cleared here to keep it from reaching other test classes.
        TestBackend.server.setVersion(null)
    }

    /**
     * Uses the same pattern as the clock text, with two spaces between the time and the weekday.
     */
    private fun clock() = SimpleDateFormat("HH:mm  EEEE", Locale.getDefault()).format(Date())

    /**
     * Compares pixels with sameAs, because the drawable on screen and the bitmap loaded from the
     * resource are separate objects; a drawable that is not a BitmapDrawable makes the cast throw.
     */
    private fun wifiShows(home: MainActivity, icon: Int) =
        (home.findViewById<ImageView>(R.id.wifiIv).drawable as BitmapDrawable).bitmap.sameAs(ImageUtils.getBitmap(icon))

    /**
     * Any element that is not a DomainCapabilityModel makes the cast throw, so the adapter data
     * must hold only that type.
     */
    private fun ids(list: Any?) = (list as List<*>).map { (it as DomainCapabilityModel).id }

    private fun MainActivity.tiles(list: Int) = ids(findViewById<RecyclerView>(list).items())

    private val firstEight = (1..8).map { "a$it" }

    /**
     * Parses the JSON stored under "saveCap" back into ids, so a test can compare what is shown
     * with what is stored.
     */
    private fun savedCaps(): List<String> = ids(GsonUtils.fromJson<List<DomainCapabilityModel>>(
        RoKV.getString("saveCap"), object : TypeToken<List<DomainCapabilityModel>>() {}.type))

    @Test
    fun firstStartFillsHomeFromServer() {
        val before = clock()
        val home = launchHome()
        // nextStartedActivity consumes the started intent: with no stored child, a first start
        // opens ChildActivity before anything else.
        assertEquals(ChildActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertEquals(StatusService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component?.className)
        assertTrue(home.findViewById<TextView>(R.id.timeTv).text.toString() in setOf(before, clock()))
        assertTrue(wifiShows(home, R.mipmap.icon_wifi1))
        assertEquals(listOf("d1", "d2", "d3", "d4"), home.tiles(R.id.rv))
        // With no stored selection, capRv shows a1 to a8, and that same list is written to
        // "saveCap".
        assertEquals(listOf(firstEight, firstEight), listOf(home.tiles(R.id.capRv), savedCaps()))
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(home).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun storedCapabilitySelectionShowsInsteadOfFirstEight() {
        RoKV.putString("saveCap", "[]") // an empty selection counts as none
        // The empty selection is replaced: the first eight are shown and stored in its place.
        assertEquals(listOf(firstEight, firstEight), listOf(launchHome().tiles(R.id.capRv), savedCaps()))
        // Stored order is kept as it is, so a12 comes before a9 and is not sorted by number.
        RoKV.putString("saveCap", GsonUtils.toJson(listOf(DomainCapabilityModel("a12"), DomainCapabilityModel("a9"))))
        val chosen = listOf("a12", "a9")
        assertEquals(listOf(chosen, chosen), listOf(launchHome().tiles(R.id.capRv), savedCaps()))
    }

    @Test
    fun homeControlsAndNetworkIcon() {
        val home = launchHome()
        shadowOf(home).nextStartedActivity // the child screen of a first start
        val domains = home.findViewById<RecyclerView>(R.id.rv)
        val caps = home.findViewById<RecyclerView>(R.id.capRv)
        val manage = home.findViewById<View>(R.id.ivManage)
        home.findViewById<View>(R.id.tvNl).requestFocusFromTouch() // leaves touch mode, as a TV is
        // While focus is on tvNl, the capability list and the manage icon are shown and the domain
        // list is hidden.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(domains.visibility, caps.visibility, manage.visibility))
        // Rows are laid out only after the adapter data arrives, so the test waits before clicking
        // row 0.
        waitUntil { caps.childCount > 0 }
        caps.getChildAt(0).performClick()
        assertEquals("a1", shadowOf(home).nextStartedActivity.getStringExtra("id"))
        // Moving focus to tvLy swaps the three visibilities checked just above.
        home.findViewById<View>(R.id.tvLy).requestFocus()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(domains.visibility, caps.visibility, manage.visibility))
        domains.getChildAt(1).performClick()
        val list = shadowOf(home).nextStartedActivity
        assertEquals(listOf(SourceListActivity::class.java.name, "d2"), listOf(list.component?.className, list.getStringExtra("id")))
        // docList carries the four domains followed by all twelve capabilities (a1 to a12), not
        // just the eight tiles on screen.
        assertEquals(listOf("d1", "d2", "d3", "d4") + (1..12).map { "a$it" },
            ids(list.getParcelableArrayListExtra<DomainCapabilityModel>("docList")))

        home.click(R.id.headIv)
        started(ChildActivity::class.java)
        home.click(R.id.settingTv)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).nextStartedActivity.action)
        // Back on the home screen must not finish it.
        home.pressBack()
        assertFalse(home.isFinishing)

        // Network changes reach the Wi-Fi icon through StatusService, NetworkUtils' listener.
        val service = Robolectric.buildService(StatusService::class.java).create()
        // The callbacks are called directly on a created service, and they reach the already open
        // home screen.
        service.get().onDisconnected()
        assertTrue(wifiShows(home, R.mipmap.icon_wifi0))
        service.get().onConnected(NetworkUtils.NetworkType.NETWORK_WIFI)
        assertTrue(wifiShows(home, R.mipmap.icon_wifi1))
        service.destroy()
    }
}
