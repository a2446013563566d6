/*
 * Covers BlindBoxActivity when it is reached from the centre's save and from the home gif, with a
 * stored child age of 3. ids reads the courses the adapter holds, savedBox parses the "saveBox"
 * JSON the activity stores, and minutesAhead measures how far the stored "localDOMC" expiry lies
 * from now. The tests check that drawn boxes are exactly forAge3 and are stored in shown order,
 * that opening a box reveals and marks it, and that an expired or centre-opened box is drawn
 * again.
 */
package com.renbeza.eduprojection.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.reflect.TypeToken
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.*
import com.renbeza.eduprojection.ui.box.BlindBoxActivity
import com.renbeza.eduprojection.ui.box.adapter.BlindBoxAdapter
import com.renbeza.eduprojection.ui.center.CenterActivity
import com.renbeza.eduprojection.ui.common.local.DomainCapModel
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.SourceDetailActivity
import com.renbeza.eduprojection.utils.RoKV
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Of the courses tagged a3 a4 a6 a7 or a8 only c2, c3 and c7 suit age 3: a request without level or tags brings others. */
@RunWith(RobolectricTestRunner::class)
class BlindBoxTest {

    /**
     * The tags that ticking centre rows 2, 3, 5, 6 and 7 gives, since row i holds a(i+1) as
     * CenterTest's ticks show.
     */
    private val caps = mutableListOf("a3", "a4", "a6", "a7", "a8")
    /**
     * Compared after sorting, because the order of the drawn boxes is not fixed.
     */
    private val forAge3 = listOf("c2", "c3", "c7")

    @Before
    fun setUp() {
        TestBackend.start()
        // Age 3 is what narrows the tagged courses down to forAge3.
        storeChild("3")
    }

    private fun boxes(box: BlindBoxActivity) = box.findViewById<RecyclerView>(R.id.rv)

    private fun ids(box: BlindBoxActivity) = (boxes(box).adapter as BlindBoxAdapter).data.map { it.id }

    private fun savedBox(): List<SourceModel> =
        GsonUtils.fromJson(RoKV.getString("saveBox"), object : TypeToken<List<SourceModel>>() {}.type)

    /**
     * Positive while the expiry is still ahead; compared in whole minutes.
     */
    private fun minutesAhead() =
        TimeUtils.getTimeSpanByNow(RoKV.getParcelable("localDOMC", DomainCapModel::class.java)!!.time, TimeConstants.MIN)

    @Test
    fun centreSaveOpensBoxesOfChildAgeAndTagsAndBoxOpensDetail() {
        val main = launchHome()
        main.click(R.id.centerIv)
        val centre = started(CenterActivity::class.java)
        centre.click(R.id.switchButton)
        centre.findViewById<View>(R.id.tvNl).requestFocus()
        val nl = centre.findViewById<RecyclerView>(R.id.nlRv)
        for (i in listOf(2, 3, 5, 6, 7)) nl.row(i).performClick()
        centre.click(R.id.btnSave)

        val box = started(BlindBoxActivity::class.java)
        // The boxes arrive from the backend asynchronously, so the adapter starts empty.
        waitUntil { boxes(box).adapter!!.itemCount > 0 }
        assertEquals(forAge3, ids(box).sorted())
        // The stored list keeps the shown order, not the sorted one.
        assertEquals(ids(box), savedBox().map { it.id })
        val first = boxes(box).row(0)
        // A box's name stays hidden until the box is opened.
        assertEquals(View.GONE, first.findViewById<View>(R.id.tv).visibility)

        first.performClick()
        idle()
        val name = boxes(box).row(0).findViewById<TextView>(R.id.tv)
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals((boxes(box).adapter as BlindBoxAdapter).data[0].name, name.text.toString())
        // Three boxes, and only the one opened is flagged localStatus true in storage.
        assertEquals(listOf(true, false, false), savedBox().map { it.localStatus })
        val detail = app.nextStartedActivity
        assertEquals(SourceDetailActivity::class.java.name, detail.component?.className)
        assertEquals(ids(box)[0], (detail.getSerializableExtra("item") as SourceModel).id)

        // tvBtn finishes the box screen and also the centre that opened it.
        box.click(R.id.tvBtn)
        assertTrue(box.isFinishing)
        assertTrue(centre.isFinishing)
    }

    @Test
    fun homeGifRestoresSavedBoxesWhileAheadAndFetchesOncePassed() {
        // Switch on, 2 days, and an expiry one day ahead, so the home gif shows and restores
        // rather than fetches.
        val setting = DomainCapModel(true, 2, TimeUtils.getStringByNow(1, TimeConstants.DAY), mutableListOf(), caps)
        RoKV.putParcelable("localDOMC", setting)
        // c5 is not in forAge3, so seeing it proves the list came from storage rather than from
        // the backend.
        RoKV.putString("saveBox", GsonUtils.toJson(listOf(SourceModel().apply { id = "c5"; name = "儿歌接龙"; localStatus = true })))
        val main = launchHome()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.gifIv).visibility)
        main.click(R.id.gifIv)
        val restored = started(BlindBoxActivity::class.java)
        assertEquals(1, restored.intent.getIntExtra("status", -1))
        assertEquals(listOf("c5"), ids(restored))
        assertEquals("儿歌接龙", boxes(restored).row(0).findViewById<TextView>(R.id.tv).text.toString())

        // Past its expiry the box is drawn again and the expiry moves on by the setting's 2 days;
        // a box opened from the centre (status 0) does the same whatever the expiry.
        for (status in listOf(1, 0)) {
            // The expiry is moved one day into the past for each status.
            RoKV.putParcelable("localDOMC", setting.copy(time = TimeUtils.getStringByNow(-1, TimeConstants.DAY)))
            val intent = Intent(main, BlindBoxActivity::class.java).putExtra("status", status)
            val fetched = Robolectric.buildActivity(BlindBoxActivity::class.java, intent).setup().get()
            waitUntil { boxes(fetched).adapter!!.itemCount > 0 }
            assertEquals(forAge3, ids(fetched).sorted())
            // 2 days are 2 × 1440 = 2880 minutes; the lower bound allows up to 2 minutes of
            // rounding and elapsed time.
            assertTrue(minutesAhead() in 2 * 1440 - 2..2 * 1440)
        }
    }
}
