/*
 * Exercises CenterActivity opened from home: how stored settings show, the tag rules across the
 * domain and capability lists, the day and minute steppers, saving with the switch off and on, and
 * the paged history and collection lists. Helpers read ticked ids from DomainCapabilityAdapter,
 * format the shown day and time, and read the stored "localDOMC" model. A save is checked through
 * its toast, the stored model and "playTime", the StatusService start it causes, and the home
 * gif's visibility.
 */
package com.renbeza.eduprojection.ui

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kyleduo.switchbutton.SwitchButton
import com.renbeza.eduprojection.*
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.services.StatusService
import com.renbeza.eduprojection.ui.box.BlindBoxActivity
import com.renbeza.eduprojection.ui.center.CenterActivity
import com.renbeza.eduprojection.ui.center.adapter.DomainCapabilityAdapter
import com.renbeza.eduprojection.ui.common.local.DomainCapModel
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.SourceDetailActivity
import com.renbeza.eduprojection.utils.RoKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.renbeza.eduprojection.net.HttpClient
import com.renbeza.eduprojection.net.IService

@RunWith(RobolectricTestRunner::class)
class CenterTest {

    @Before
    fun setUp() {
        TestBackend.start()
        storeChild("4")
    }

    /** Home with what its start opened (the permission request) already answered. */
    private fun home(): MainActivity = launchHome().also { while (app.nextStartedActivity != null) Unit }

    /**
     * Clicking centerIv on home starts the centre, and started builds that intent.
     */
    private fun openCentre(main: MainActivity): CenterActivity {
        main.click(R.id.centerIv)
        return started(CenterActivity::class.java)
    }

    /**
     * Ids come out in adapter row order, not click order; this is why the assert after re-ticking
     * rows 2 and 5 expects a1, a2, a4, a5, a6.
     */
    private fun CenterActivity.ticked(id: Int) =
        (findViewById<RecyclerView>(id).adapter as DomainCapabilityAdapter).data.filter { it.localSelected }.map { it.id }

    /**
     * Clicks rows in the given order, and each click toggles that row separately.
     */
    private fun CenterActivity.tick(id: Int, vararg rows: Int) = rows.forEach { findViewById<RecyclerView>(id).row(it).performClick() }

    private fun CenterActivity.shown() = "${findViewById<TextView>(R.id.dayTxt).text} ${findViewById<TextView>(R.id.timeTxt).text}"

    private fun CenterActivity.focus(id: Int) {
        findViewById<View>(id).requestFocus()
        // Idles so the posted work of the focus change, such as swapping which list shows, has run
        // before the next check.
        idle()
    }

    private fun stored() = RoKV.getParcelable("localDOMC", DomainCapModel::class.java)

    private fun gif(main: MainActivity) = main.findViewById<View>(R.id.gifIv).visibility

    @Test
    fun centreShowsStoredSettingsAndSavesWithSwitchOff() {
        // Switch on, 3 days, tags a2 and a4, with 90 minutes stored separately under "playTime".
        RoKV.putParcelable("localDOMC", DomainCapModel(true, 3, "", mutableListOf(), mutableListOf("a2", "a4")))
        RoKV.putInt("playTime", 90)
        val main = home()
        // The gif shows because the stored setting has its switch on.
        assertEquals(View.VISIBLE, gif(main))
        val centre = openCentre(main)
        // The domain list has 4 rows; focusing tvNl hides it and shows the 12 capability rows.
        assertEquals(4, centre.findViewById<RecyclerView>(R.id.lyRv).adapter!!.itemCount)
        centre.focus(R.id.tvNl)
        assertEquals(View.GONE, centre.findViewById<View>(R.id.lyRv).visibility)
        assertEquals(12, centre.findViewById<RecyclerView>(R.id.nlRv).adapter!!.itemCount)
        assertEquals(listOf("a2", "a4"), centre.ticked(R.id.nlRv))
        val switch = centre.findViewById<SwitchButton>(R.id.switchButton)
        assertTrue(switch.isChecked)
        assertEquals("3天 90min", centre.shown())

        centre.click(R.id.switchButton)
        assertFalse(switch.isChecked)
        centre.click(R.id.dayAdd)
        centre.click(R.id.timeDec)
        // Drains the services already started, so the next read sees only the one that the save
        // starts.
        while (app.nextStartedService != null) Unit
        centre.click(R.id.btnSave)
        assertEquals("保存成功！", lastToast())
        val saved = stored()!!
        // The day is 3 + 1 = 4, the tags are kept, and the switch is off.
        assertEquals(listOf(false, 4, listOf("a2", "a4")), listOf(saved.isSaveSetting, saved.day, saved.capIdList))
        // 4 days are 5760 minutes ahead, with up to 2 minutes of slack.
        assertTrue(TimeUtils.getTimeSpanByNow(saved.time, TimeConstants.MIN) in 4 * 1440 - 2..4 * 1440)
        // 90 − 30 = 60: a single minute step is 30.
        assertEquals(60, RoKV.getInt("playTime"))
        assertEquals(StatusService::class.java.name, app.nextStartedService?.component?.className)
        // With the switch off, the gif hides and no blind box opens.
        assertEquals(View.GONE, gif(main))
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun tagsStayInOneGroupAndAtMostFive() {
        val centre = openCentre(home())
        centre.tick(R.id.lyRv, 0)
        assertEquals(listOf("d1"), centre.ticked(R.id.lyRv))
        centre.focus(R.id.tvNl)
        // A domain (d1) is ticked, so a capability tick is refused and leaves the capability list
        // empty.
        centre.tick(R.id.nlRv, 0)
        assertEquals("领域和能力标签只能选择一种哟！", lastToast())
        assertEquals(emptyList<String>(), centre.ticked(R.id.nlRv))
        centre.focus(R.id.tvLy)
        // Clicking d1 again unticks it, which lets capabilities be ticked.
        centre.tick(R.id.lyRv, 0)
        assertEquals(emptyList<String>(), centre.ticked(R.id.lyRv))

        centre.focus(R.id.tvNl)
        // Six clicks give five ticks: the sixth, a6, is refused with the five-tag toast.
        centre.tick(R.id.nlRv, 0, 1, 2, 3, 4, 5)
        assertEquals("只能选择5个标签哟！", lastToast())
        assertEquals(listOf("a1", "a2", "a3", "a4", "a5"), centre.ticked(R.id.nlRv))
        // Unticking row 2 (a3) frees a place, so row 5 (a6) is accepted.
        centre.tick(R.id.nlRv, 2, 5)
        assertEquals(listOf("a1", "a2", "a4", "a5", "a6"), centre.ticked(R.id.nlRv))
        centre.focus(R.id.tvLy)
        // The rule works both ways: with capabilities ticked, a domain tick is refused.
        centre.tick(R.id.lyRv, 1)
        assertEquals("领域和能力标签只能选择一种哟！", lastToast())
        assertEquals(emptyList<String>(), centre.ticked(R.id.lyRv))
    }

    @Test
    fun daysStepOneToSevenAndMinutesThirtyToHundredTwenty() {
        val centre = openCentre(home())
        // The defaults are also the floors, so decrementing changes nothing.
        assertEquals("1天 30min", centre.shown())
        centre.click(R.id.dayDec)
        centre.click(R.id.timeDec)
        assertEquals("1天 30min", centre.shown())
        // From 1, six adds reach 7 and the seventh is clamped; from 30, three adds of 30 reach 120
        // and the fourth is clamped.
        repeat(7) { centre.click(R.id.dayAdd) }
        repeat(4) { centre.click(R.id.timeAdd) }
        assertEquals("7天 120min", centre.shown())
        centre.click(R.id.timeDec)
        assertEquals("7天 90min", centre.shown())
    }

    @Test
    fun switchOnSavesOnlyWithFiveTagsThenOpensBlindBox() {
        val main = home()
        assertEquals(View.GONE, gif(main))
        val centre = openCentre(main)
        centre.click(R.id.switchButton)
        // With the switch on, a save with fewer than five tags is refused: nothing is stored and
        // nothing opens.
        centre.click(R.id.btnSave)
        assertEquals("领域或者能力标签要选择5个哟！", lastToast())
        assertNull(stored())
        assertNull(app.nextStartedActivity)

        centre.focus(R.id.tvNl)
        centre.tick(R.id.nlRv, 0, 1, 2, 3, 4)
        while (app.nextStartedService != null) Unit
        centre.click(R.id.btnSave)
        assertEquals(listOf(true, listOf("a1", "a2", "a3", "a4", "a5")), listOf(stored()!!.isSaveSetting, stored()!!.capIdList))
        assertEquals(StatusService::class.java.name, app.nextStartedService?.component?.className)
        assertEquals(View.VISIBLE, gif(main))
        val box = app.nextStartedActivity
        assertEquals(BlindBoxActivity::class.java.name, box.component?.className)
        // A box opened by the centre carries status 0, while the home gif passes 1.
        assertEquals(0, box.getIntExtra("status", -1))
    }

    /** This device's history and collection hold all 18 courses, sent through the app's own service. */
    private fun recordAllCourses() = runBlocking {
        // Runs inside runBlocking, so every call finishes before the centre is opened.
        val api = HttpClient.createService(IService::class.java)
        // Every request carries this device's mac; courseid is added only when an id is given.
        fun map(id: String? = null) = ArrayMap<String, Any?>().apply {
            put("mac", DeviceUtils.getMacAddress())
            if (id != null) put("courseid", id)
        }
        val ids = (1..18).map { "c$it" }
        ids.forEach { api.addHistory(map(it)) }
        @Suppress("UNCHECKED_CAST")
        val collected = api.getCollectionList(map() as ArrayMap<String, Any>).body()!!.data!!.map { it.id }
        ids.filter { it !in collected }.forEach { api.addCollection(map(it)) }
    }

    @Test
    fun historyAndCollectionPageByFifteenAndOpenDetail() {
        recordAllCourses()
        val centre = openCentre(home())
        // The same paging and focus checks run for the history tab and then the collection tab.
        for ((tab, list) in listOf(R.id.tvHistory to R.id.historyRv, R.id.tvCollection to R.id.collectionRv)) {
            centre.focus(tab)
            val rv = centre.findViewById<RecyclerView>(list)
            waitUntil { rv.adapter!!.itemCount > 0 }
            // Pages hold 15 items, so 18 courses load as 15 and then 3.
            assertEquals(15, rv.adapter!!.itemCount)

            rv.row(14).requestFocus()
            // DPAD_DOWN on the last loaded row (14) loads the next page, and focus then moves to
            // row 15.
            centre.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            waitUntil { rv.adapter!!.itemCount > 15 }
            assertEquals(18, rv.adapter!!.itemCount)
            idle()
            assertEquals(15, rv.getChildAdapterPosition(rv.findFocus()))
            // DPAD_LEFT from the list returns focus to the tab that owns it.
            centre.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
            idle()
            assertTrue(centre.findViewById<View>(tab).isFocused)

            // Row 16 is on the second page, which shows that clicks work on appended items too.
            rv.row(16).performClick()
            val detail = app.nextStartedActivity
            assertEquals(SourceDetailActivity::class.java.name, detail.component?.className)
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val item = detail.getSerializableExtra("item") as SourceModel
            assertEquals((rv.adapter as BaseQuickAdapter<SourceModel, *>).data[16].id, item.id)
        }
    }
}
