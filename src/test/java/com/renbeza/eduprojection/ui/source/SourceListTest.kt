package com.renbeza.eduprojection.ui.source

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.TestBackend
import com.renbeza.eduprojection.startedIntent
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.adapter.SourceListAdapter
import com.renbeza.eduprojection.ui.source.adapter.SourceMenuAdapter
import com.renbeza.eduprojection.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SourceListTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    /**
     * The list opened from the d3 tile once its answers are in: row 0 takes the window's first
     * focus before the layout moves it to d3's row, so d1's courses are asked for too, and either
     * answer may land last.
     */
    private fun openD3(shown: MutableList<List<String>>) = openCourseList(2, shown).also {
        waitUntil { listOf("c1", "c5", "c9") in shown && listOf("c3", "c7") in shown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun SourceListActivity.focusTag(row: Int) {
        findViewById<RecyclerView>(R.id.menuRv).layoutManager!!.findViewByPosition(row)!!.requestFocus()
    }

    private fun SourceListActivity.courses() = findViewById<RecyclerView>(R.id.listRv).adapter as SourceListAdapter

    @Test
    fun homeTileListsTheCoursesOfItsTagAndACourseOpensItsDetail() {
        val shown = mutableListOf<List<String>>()
        val list = openD3(shown)
        val menu = list.findViewById<RecyclerView>(R.id.menuRv)
        val tags = (menu.adapter as SourceMenuAdapter).data
        assertEquals(listOf("d1", "d2", "d3", "d4") + (1..12).map { "a$it" }, tags.map { it.id })
        assertTrue(menu.layoutManager!!.findViewByPosition(2)!!.hasFocus())

        list.findViewById<RecyclerView>(R.id.listRv).getChildAt(1).performClick()
        val detail = startedIntent(SourceDetailActivity::class.java)
        assertEquals(list.courses().data[1].id, (detail.getSerializableExtra("item") as SourceModel).id)
    }

    @Test
    fun focusedTagClearsTheListLoadsByActidOrAbilityidAndComesBackFromCache() {
        val shown = mutableListOf<List<String>>()
        val list = openD3(shown)
        shown.clear()

        // a3 is an abilitytype tag, asked for by abilityid (the backend refuses an unknown actid).
        list.focusTag(6)
        waitUntil { list.courses().data.isNotEmpty() }
        assertEquals(listOf(emptyList(), listOf("c2", "c6", "c10")), shown)
        val a3 = list.courses().data.toList()

        // Each tag focused again shows its first answer at once, the same courses, no new request.
        list.focusTag(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("c3", "c7"), list.courses().data.map { it.id })
        list.focusTag(6)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(a3.size, list.courses().data.size)
        a3.forEachIndexed { i, course -> assertSame(course, list.courses().data[i]) }
    }
}
