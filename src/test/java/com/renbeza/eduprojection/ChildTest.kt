/*
 * Tests the child-profile screen. A first start opens it from home, and Back can't leave it.
 * Saving trims the name, stores a ChildInfo under childInfo in RoKV and puts the chosen head icon
 * on home. The form's checks report one failure at a time in a fixed order, and the age field
 * keeps only a single digit from 2 to 7. The agreement page shows the title and rows of the stub
 * backend's data.json.
 */
package com.renbeza.eduprojection

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.renbeza.eduprojection.ui.child.ChildActivity
import com.renbeza.eduprojection.ui.child.XiyActivity
import com.renbeza.eduprojection.ui.child.model.ChildInfo
import com.renbeza.eduprojection.utils.RoKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChildTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    private fun ChildActivity.text(id: Int) = findViewById<EditText>(id)

    @Test
    fun firstStartChildProfileIsStoredAndShownOnHome() {
        val home = launchHome()
        val child = started(ChildActivity::class.java)
        child.pressBack() // a first visit can't be left
        assertFalse(child.isFinishing)
        // The spaces around the name are dropped on save, as the stored ChildInfo shows.
        child.text(R.id.name).setText(" 小红 ")
        child.text(R.id.age).setText("4")
        // ivCheck accepts the agreement, linGZ picks the gender and ivH2 the second head; these
        // choices end up as the two trailing 2s of ChildInfo.
        child.click(R.id.linGZ, R.id.ivH2, R.id.ivCheck, R.id.tvSave)
        assertTrue(child.isFinishing)
        assertEquals(ChildInfo("小红", "4", 2, 2), RoKV.getParcelable("childInfo", ChildInfo::class.java))

        val head = home.findViewById<ImageView>(R.id.headIv)
        waitUntil { head.drawable != null }
        // The head shown on home must be the mipmap of head 2.
        assertEquals(R.mipmap.icon_h2, glideModel(head))

        home.click(R.id.headIv)
        // A later visit refills the form from the stored profile, and unlike the first visit, Back
        // closes it.
        val again = started(ChildActivity::class.java)
        assertEquals(listOf("小红", "4"), listOf(again.text(R.id.name).text.toString(), again.text(R.id.age).text.toString()))
        again.pressBack()
        assertTrue(again.isFinishing)
    }

    @Test
    fun formChecksRunInOrderAndStoreNothing() {
        val child = Robolectric.buildActivity(ChildActivity::class.java).setup().get()
        val steps = listOf<() -> Unit>(
            {}, { child.click(R.id.ivCheck) }, { child.text(R.id.name).setText("  ") },
            { child.text(R.id.name).setText("乐乐") }, { child.text(R.id.age).setText("6") },
            { child.click(R.id.linWZ) })
        // Each step fills one more part of the form and then saves; the toast names the first
        // check still failing, so the expected list fixes the order of the checks.
        val toasts = steps.map { step ->
            step()
            child.click(R.id.tvSave)
            // Runs the main looper so the toast is posted before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            // ToastUtils puts the text in its own view's message TextView.
            ShadowToast.getLatestToast().view.findViewById<TextView>(android.R.id.message).text.toString()
        }
        // A name of only spaces counts as no name, so the second and third saves give the same
        // toast.
        assertEquals(listOf("请同意用户协议", "请输入昵称！", "请输入昵称！", "请输入年龄！", "请选择性别！", "请选择头像！"), toasts)
        // Every save failed, so nothing is stored and the screen stays open.
        assertNull(RoKV.getParcelable("childInfo", ChildInfo::class.java))
        assertFalse(child.isFinishing)
    }

    @Test
    fun ageKeepsOneDigitFromTwoToSeven() {
        val age = Robolectric.buildActivity(ChildActivity::class.java).setup().get().text(R.id.age)
        // Each setText replaces the whole text. "1", "8", "0", a dot and a second digit are all
        // rejected, leaving the field empty.
        val kept = listOf("1", "2", "7", "8", "0", ".", "34").map { age.setText(it); age.text.toString() }
        assertEquals(listOf("", "2", "7", "", "", "", ""), kept)
        age.setText("5")
        // Appending or prepending to a kept digit is rejected too, so "5" stays.
        age.text.append("3")
        age.text.insert(0, "3")
        assertEquals("5", age.text.toString())
    }

    @Test
    fun agreementShowsTitleAndRowsFromServer() {
        val child = Robolectric.buildActivity(ChildActivity::class.java).setup().get()
        child.click(R.id.tvXiy)
        val xiy = started(XiyActivity::class.java)
        // The expected title and rows are read from the same stub file the backend serves.
        val agreement = JsonParser().parse(File("stubs/backend/data/data.json").readText()).asJsonObject["agreement"].asJsonObject
        val rows = agreement["maincontent"].asJsonArray.map { it.asJsonObject }
        val list = xiy.findViewById<RecyclerView>(R.id.rv)
        waitUntil { list.childCount == rows.size }
        assertEquals(agreement["maintitle"].asString, xiy.findViewById<TextView>(R.id.tvTitle).text.toString())
        rows.forEachIndexed { i, row ->
            val title = row["type"].asString == "title"
            val item = list.getChildAt(i)
            val shown = item.findViewById<TextView>(if (title) R.id.title else R.id.content)
            val hidden = item.findViewById<TextView>(if (title) R.id.content else R.id.title)
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(shown.visibility, hidden.visibility))
            // The shown text is the row's contenttext indented by two tabs.
            assertEquals("\t\t" + row["contenttext"].asString, shown.text.toString())
        }
    }
}
