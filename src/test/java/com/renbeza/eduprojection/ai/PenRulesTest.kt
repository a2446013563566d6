/*
 * Robolectric tests of how HomeActivity reacts to pen codes on book b1 from the stub backend, plus
 * a test of how PointViewModel parses books. Setup clears the shared CurrentPoints, opens
 * HomeActivity and waits for the books. touch() moves the clock one second forward so the
 * one-second gap between codes is kept, passes the code in, and returns the name of the video it
 * started, if any. For each paper type, a point code does nothing until that paper's area code has
 * been touched, and touching another paper's area makes that paper the active one. books() serves
 * given JSON from a temporary stub backend and then points the app back at the shared server.
 */
package com.renbeza.eduprojection.ai

import androidx.lifecycle.viewModelScope
import com.renbeza.eduprojection.TestBackend
import com.renbeza.eduprojection.ai.model.point.Book
import com.renbeza.eduprojection.ai.model.point.CurrentPoints
import com.renbeza.eduprojection.ai.model.point.PointViewModel
import com.renbeza.eduprojection.waitUntil
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import java.nio.file.Files

/** The pen's page codes on book b1 of the backend replacement, touched a second apart. */
@RunWith(RobolectricTestRunner::class)
class PenRulesTest {

    private lateinit var home: HomeActivity

    @Before
    fun openPen() {
        TestBackend.start()
        // CurrentPoints is a process-wide instance, so books and active state left by earlier
        // tests are cleared first.
        CurrentPoints.getInstance().clear()
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitForBooks()
    }

    /** Touches [code] a second after the last touch; the video it opens, or null. */
    private fun touch(code: Int): String? {
        idleFor(1000)
        // Passes the code straight in, as if the pen had just read it.
        home.onGetCode(code)
        // openedVideo consumes the next started activity, so null means nothing was started by
        // this code.
        return openedVideo(home)
    }

    @Test
    fun aCodeLessThanASecondAfterTheLastIsDropped() {
        assertEquals("simple_area.mp4", touch(1001))
        // A code only 0.6 s after the last accepted code is dropped.
        idleFor(600)
        home.onGetCode(1002)
        assertNull(openedVideo(home))
        idleFor(600) // 1.2 s after the one played, but 0.6 s after the dropped one
        home.onGetCode(1002)
        // The gap is measured from the last code received, even a dropped one, so this code is
        // dropped as well.
        assertNull(openedVideo(home))
        assertEquals("simple_apple.mp4", touch(1002))
    }

    @Test
    fun simplePlaysAnyPointOfTheActiveAreaAndTakesUnknownTypes() {
        // A point code before its paper's area code has been touched plays nothing.
        assertNull(touch(1002))
        assertEquals("simple_area.mp4", touch(1001))
        assertEquals("simple_banana.mp4", touch(1003))
        assertEquals("simple_apple.mp4", touch(1002))
        // 5002 belongs to a paper whose area is not active, and 9999 matches no point, so neither
        // plays anything.
        assertNull(touch(5002))
        assertNull(touch(9999))
        assertEquals("other_area.mp4", touch(5001)) // paper type "9"
        assertEquals("other_5002.mp4", touch(5002))
        // After area 5001 became active, a point of the simple paper plays nothing.
        assertNull(touch(1002))
    }

    @Test
    fun stepPlaysTheOkOrNgOfEachStep() {
        assertNull(touch(2002))
        assertEquals("step_area.mp4", touch(2001))
        // At step 1 the right point is 2002, so 2003 plays ng1 and the step does not advance.
        assertEquals("step_ng1.mp4", touch(2003))
        assertEquals("step_ok1.mp4", touch(2002))
        // At step 2 the right point is 2003, so 2002 now plays ng2.
        assertEquals("step_ng2.mp4", touch(2002))
        assertEquals("step_ok2.mp4", touch(2003))
        assertNull(touch(6002))
    }

    @Test
    fun linkedPlaysTheNextLinkOrTheNgPoint() {
        assertNull(touch(3002))
        assertEquals("linked_area.mp4", touch(3001))
        // 3003 before 3002 is out of order and plays the ng video.
        assertEquals("linked_ng.mp4", touch(3003))
        assertEquals("linked_3002.mp4", touch(3002))
        // Once 3002 has been touched, 3003 is the next link and plays its own video.
        assertEquals("linked_3003.mp4", touch(3003))
        assertNull(touch(7002))
    }

    @Test
    fun scatterJudgesPointsByTheBodyUntilTwoRightOnes() {
        assertNull(touch(4003))
        assertEquals("scatter_area.mp4", touch(4001))
        // The first 4003 plays its own video and not an ok video; later, 4003 plays its ok video.
        assertEquals("scatter_4003.mp4", touch(4003))
        assertEquals("scatter_ok_4002.mp4", touch(4002))
        assertEquals("scatter_ng.mp4", touch(4005))
        assertEquals("scatter_ok_4003.mp4", touch(4003))
        assertEquals("scatter_ok_4004.mp4", touch(4004))
        // After 4002, 4003 and 4004 have each played their ok video, 4005 plays nothing where it
        // played ng before.
        assertNull(touch(4005))
        assertNull(touch(8002))
    }

    @Test
    fun bookParserKeepsEmptyOrMissingArraysAndSkipsNullEntries() {
        val books = books("""[{"id": "e1", "name": "a", "papers": []},
            {"id": "e2", "name": "b", "papers": [{"paperid": "q1", "type": "0", "points": []}]}]""")!!
        assertEquals(listOf("e1", "e2"), books.map { it.id })
        assertTrue(books[0].list.isEmpty())
        assertEquals(listOf("q1"), books[1].list.map { it.id })
        assertTrue(books[1].list[0].list.isEmpty())
        // An empty array gives an empty list, not null.
        assertEquals(emptyList<Book>(), books("[]"))
        // Null books, papers and points are skipped, and a missing papers or points array becomes
        // an empty list.
        val gaps = books("""[null, {"id": "e3", "name": "c", "papers": [null, {"paperid": "q2", "type": "0"},
            {"paperid": "q3", "type": "0", "points": [null, {"pointid": "9"}]}]}, {"id": "e4", "name": "d"}]""")!!
        assertEquals(listOf("e3", "e4"), gaps.map { it.id })
        assertEquals(listOf("q2", "q3"), gaps[0].list.map { it.id })
        assertTrue(gaps[0].list[0].list.isEmpty())
        assertEquals(listOf("9"), gaps[0].list[1].list.map { it.id })
        assertTrue(gaps[1].list.isEmpty())
    }

    /** What PointViewModel hands its callback for a reply holding [json] books; null for no call. */
    private fun books(json: String): List<Book>? {
        val dir = Files.createTempDirectory("books")
        Files.write(dir.resolve("data.json"), """{"books": $json}""".toByteArray())
        // A second server, separate from the shared one, serves the given file.
        val server = StubBackend(dir).start()
        // The property points the request at this server only while the call runs; the finally
        // block restores it.
        System.setProperty("eduprojection.server", server.baseUrl())
        try {
            var got: List<Book>? = null
            val model = PointViewModel()
            model.getPointList { got = it }
            // The request is complete once viewModelScope has no child jobs left. got stays null
            // if the callback was never called.
            waitUntil { model.viewModelScope.coroutineContext[Job]!!.children.none() }
            return got
        } finally {
            System.setProperty("eduprojection.server", TestBackend.server.baseUrl())
            server.stop()
        }
    }
}
