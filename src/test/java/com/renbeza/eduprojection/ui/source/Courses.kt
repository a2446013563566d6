package com.renbeza.eduprojection.ui.source

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renbeza.eduprojection.MainActivity
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.TestBackend
import com.renbeza.eduprojection.ui.source.adapter.SourceListAdapter
import com.renbeza.eduprojection.startedIntent
import com.renbeza.eduprojection.waitUntil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL

/**
 * Home screen → its domain tile at [tile] → the course list MainActivity opens for it; [shown]
 * gets each list of course ids the course grid shows, from before the screen first appears.
 */
fun openCourseList(tile: Int, shown: MutableList<List<String>> = mutableListOf()): SourceListActivity {
    val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val tiles = home.findViewById<RecyclerView>(R.id.rv)
    waitUntil { tiles.childCount > tile }
    tiles.getChildAt(tile).findViewById<View>(R.id.layout).performClick()
    val screen = Robolectric.buildActivity(SourceListActivity::class.java, startedIntent(SourceListActivity::class.java)).create()
    val courses = screen.get().findViewById<RecyclerView>(R.id.listRv).adapter as SourceListAdapter
    courses.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            shown += courses.data.map { it.id }
        }
    })
    return screen.start().postCreate(null).resume().visible().get()
}

/** The intent the course list of domain d1 (the first tile) opens for its first course, c1. */
fun courseDetailIntent(): Intent {
    val list = openCourseList(0)
    val courses = list.findViewById<RecyclerView>(R.id.listRv)
    waitUntil { courses.childCount > 0 }
    courses.getChildAt(0).performClick()
    return startedIntent(SourceDetailActivity::class.java)
}

/** Posts an action to the backend replacement directly, as this device (its mac); its reply. */
fun api(action: String, params: Map<String, Any>): JsonObject {
    val http = URL(TestBackend.start().baseUrl() + "API.ashx?action=" + action).openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.outputStream.use { it.write(Gson().toJson(params + ("mac" to DeviceUtils.getMacAddress())).toByteArray()) }
    val reply = http.inputStream.use { JsonParser().parse(it.reader()).asJsonObject }
    assertEquals(reply.toString(), "0", reply.get("retCode").asString)
    return reply
}
