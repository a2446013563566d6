/*
 * Checks FlagCapabilityActivity, reached from home's ivManage button once tvNl has focus, where
 * the capability tags home shows are chosen. Exactly eight must be ticked to save; the choice is
 * stored as "saveCap" JSON and home's capRv follows it after the screen finishes. With nothing
 * stored, home shows a1 to a8 and the first eight of twelve rows start ticked; a stored list shows
 * on home in stored order, while the choice screen lists ticks in row order.
 */
package com.renbeza.eduprojection.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.renbeza.eduprojection.*
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.flag.FlagCapabilityActivity
import com.renbeza.eduprojection.ui.flag.adapter.FlagCapAdapter
import com.renbeza.eduprojection.ui.home.adapter.CapabilityAdapter
import com.renbeza.eduprojection.utils.RoKV
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlagCapabilityTest {

    @Before
    fun setUp() {
        TestBackend.start()
        storeChild("4")
    }

    private fun openChoice(main: MainActivity): RecyclerView {
        main.findViewById<View>(R.id.tvNl).requestFocus()
        // ivManage only shows once tvNl has focus, so the focus must come first.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ivManage).visibility)
        main.click(R.id.ivManage)
        return started(FlagCapabilityActivity::class.java).findViewById(R.id.rv)
    }

    /**
     * Ids are returned in row order, whatever order they were ticked in.
     */
    private fun ticked(rv: RecyclerView) = (rv.adapter as FlagCapAdapter).data.filter { it.localSelected }.map { it.id }

    private fun homeCaps(main: MainActivity) =
        (main.findViewById<RecyclerView>(R.id.capRv).adapter as CapabilityAdapter).data.map { it.id }

    private fun ids(vararg n: Int) = n.map { "a$it" }

    @Test
    fun firstEightTickedCapAtEightAndSaveOfEightUpdatesHome() {
        val main = launchHome()
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8), homeCaps(main))
        val rv = openChoice(main)
        val flag = rv.context as FlagCapabilityActivity
        assertEquals(12, rv.adapter!!.itemCount)
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8), ticked(rv))
        // ivStatus marks ticked rows: row 7 (a8) is ticked and row 8 (a9) is not.
        assertEquals(View.VISIBLE, rv.row(7).findViewById<View>(R.id.ivStatus).visibility)
        assertEquals(View.GONE, rv.row(8).findViewById<View>(R.id.ivStatus).visibility)

        // Eight are already ticked, so a ninth is refused.
        rv.row(8).performClick()
        assertEquals("最多能选择8个标签哟！", lastToast())
        rv.row(0).performClick()
        assertEquals(ids(2, 3, 4, 5, 6, 7, 8), ticked(rv))
        assertEquals(View.GONE, rv.row(0).findViewById<View>(R.id.ivStatus).visibility)
        // Seven ticks cannot be saved, and the screen stays open.
        flag.click(R.id.btnSave)
        assertEquals("需要选择8个标签哟！", lastToast())
        assertFalse(flag.isFinishing)

        rv.adapter!!.notifyItemChanged(1) // a selected row bound again, as scrolling does, counts once
        // Row 9 (a10) makes eight, so row 10 (a11) is refused and chosen ends with a10.
        rv.row(9).performClick()
        rv.row(10).performClick()
        val chosen = ids(2, 3, 4, 5, 6, 7, 8, 10)
        assertEquals(chosen, ticked(rv))
        flag.click(R.id.btnSave)
        assertTrue(flag.isFinishing)
        val type = object : TypeToken<List<DomainCapabilityModel>>() {}.type
        // The stored list keeps the same order as the ticked rows.
        assertEquals(chosen, GsonUtils.fromJson<List<DomainCapabilityModel>>(RoKV.getString("saveCap"), type).map { it.id })
        // Idles so home can take the new choice after the choice screen finishes.
        idle()
        assertEquals(chosen, homeCaps(main))
    }

    @Test
    fun storedChoiceShowsOnHomeAndIsTicked() {
        // Stored in an order that differs from row order, so the two asserts below tell the orders
        // apart.
        RoKV.putString("saveCap", GsonUtils.toJson(ids(12, 11, 10, 9, 6, 5, 4, 3).map { DomainCapabilityModel(id = it) }))
        val main = launchHome()
        assertEquals(ids(12, 11, 10, 9, 6, 5, 4, 3), homeCaps(main))
        assertEquals(ids(3, 4, 5, 6, 9, 10, 11, 12), ticked(openChoice(main)))
    }
}
