/*
 * Opens SourceDetailActivity for course c1 through the course list path and checks its title,
 * content, image, the history record the backend receives, the guesses list and the collect
 * toggle. api reaches the backend directly to record history and to read a course's iscollect, and
 * collectedIcon compares the icon's bitmap with the two collect pictures. The collect test runs
 * from whatever state the backend holds and toggles twice, so it ends where it started.
 */
package com.renbeza.eduprojection.ui.source

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ImageUtils
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.TestBackend
import com.renbeza.eduprojection.pressBack
import com.renbeza.eduprojection.startedIntent
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SourceDetailTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(SourceDetailActivity::class.java, intent).setup().get()

    private fun SourceDetailActivity.guesses() = findViewById<RecyclerView>(R.id.rv)

    /** Whether the collect icon shows the collected picture (else the plain one). */
    private fun SourceDetailActivity.collectedIcon(): Boolean {
        val shown = (findViewById<ImageView>(R.id.civ).drawable as BitmapDrawable).bitmap
        // sameAs compares pixels; an icon that matches neither picture fails the assert.
        if (shown.sameAs(ImageUtils.getBitmap(R.mipmap.icon_sd_coll))) return true
        assertTrue(shown.sameAs(ImageUtils.getBitmap(R.mipmap.icon_sd_coll_normal)))
        return false
    }

    /**
     * "1" means the course is collected.
     */
    private fun backendCollected(id: String) = api("GetCourseById", mapOf("id" to id)).getAsJsonObject("data").get("iscollect").asString == "1"

    @Test
    fun courseOpensItsDetailWithHistoryAndGuessesAndBackClosesEveryDetail() {
        // c2 is recorded first, so the wait below can only pass once opening the detail puts c1 at
        // the top.
        api("AddCourseHistory", mapOf("courseid" to "c2"))
        val detail = open(courseDetailIntent())
        assertEquals("讲故事", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("一起听故事、讲故事。", detail.findViewById<TextView>(R.id.content).text.toString())
        waitUntil { detail.findViewById<ImageView>(R.id.iv).drawable != null }
        waitUntil {
            val history = api("GetCourseHistoryList", mapOf("page" to 1, "length" to 15)).getAsJsonArray("data")
            history.size() > 0 && history[0].asJsonObject.get("id").asString == "c1"
        }
        // Two guesses show, and the second is c9.
        waitUntil { detail.guesses().childCount == 2 }

        detail.guesses().getChildAt(1).performClick()
        val guessIntent = startedIntent(SourceDetailActivity::class.java)
        assertEquals("c9", (guessIntent.getSerializableExtra("item") as SourceModel).id)
        val guess = open(guessIntent)
        assertEquals("说谢谢", guess.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Back from a guess finishes that guess and also the detail it was opened from.
        guess.pressBack()
        assertTrue(guess.isFinishing)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun collectTogglesOnTheBackendAndTheIconFollowsTheAnswerAndIscollect() {
        val intent = courseDetailIntent()
        val detail = open(intent)
        // The guesses appearing is used as the sign that the detail has finished loading.
        waitUntil { detail.guesses().childCount > 0 }
        // Read from the backend, so the test works whichever state it starts in.
        val before = backendCollected("c1")
        assertEquals(before, detail.collectedIcon())

        // The answer's message "0" shows the collected icon, any other the plain one.
        detail.findViewById<View>(R.id.collLin).performClick()
        waitUntil { detail.collectedIcon() != before }
        assertEquals(!before, backendCollected("c1"))

        // A detail shows iscollect from GetCourseById, whatever the course it was given says.
        val stale = intent.getSerializableExtra("item") as SourceModel
        // The extra keeps the pre-toggle value, while the backend now holds the flipped one.
        stale.iscollect = if (before) "1" else "0"
        val again = open(Intent(intent).putExtra("item", stale))
        waitUntil { again.guesses().childCount > 0 }
        assertEquals(!before, again.collectedIcon())

        // The second toggle returns the backend to its starting state.
        detail.findViewById<View>(R.id.collLin).performClick()
        waitUntil { detail.collectedIcon() == before }
        assertEquals(before, backendCollected("c1"))
    }
}
