package com.renbeza.eduprojection

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.ui.child.ChildActivity
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.home.model.AppInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The README's start command (kept out of the normal test run by its name): starts the backend
 * replacement, launches the app from its manifest's launch intent on a TV-sized screen with a few
 * other apps installed, fills the child screen a first start opens, waits until the home screen
 * has loaded from the server, saves a picture of it to target/home-screen.png and prints its texts.
 * The picture is drawn on x86_64 only, where the pom's start profile turns on native graphics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class AppStart {

    @Test
    fun start() {
        println("Backend replacement: " + TestBackend.start().baseUrl())
        installApp("org.example.paint", "画板", 0xFFE53935.toInt())
        installApp("org.example.music", "儿歌", 0xFF43A047.toInt())
        installApp("org.example.clock", "时钟", 0xFFFDD835.toInt())
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val home = Robolectric.buildActivity(main, launch).setup().get()
        println("Application: ${app.javaClass.name}, launcher activity: ${main.name}")

        // A first start opens the child screen on top; it is filled and saved as a new user would.
        val childIntent = shadowOf(home).nextStartedActivity
        println("Opened on top: " + childIntent?.component?.className)
        if (childIntent != null) {
            val child = Robolectric.buildActivity(ChildActivity::class.java, childIntent).setup().get()
            child.findViewById<EditText>(R.id.name).setText("小明")
            child.findViewById<EditText>(R.id.age).setText("5")
            child.click(R.id.linWZ, R.id.ivH1, R.id.ivCheck, R.id.tvSave)
            println("Child screen saved and closed: ${child.isFinishing}")
        }

        val domains = home.findViewById<RecyclerView>(R.id.rv)
        val caps = home.findViewById<RecyclerView>(R.id.capRv)
        waitUntil { domains.childCount > 0 && (caps.adapter?.itemCount ?: 0) > 0 }
        // The update check prompts when the server offers a newer version; it is declined.
        runCatching { waitUntil(3_000) { home.findViewById<View>(R.id.tvNO) != null } }
        home.findViewById<TextView>(R.id.tvNO)?.let { it.performClick(); println("Update prompt closed with ${it.text}") }

        // Images load on Glide's threads; its cross-fades start at their first draw.
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        repeat(15) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            root.draw(Canvas(bitmap))
        }
        val png = File("target/home-screen.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        println("Home screen ${root.width}x${root.height} saved to ${png.absolutePath}; it shows:")
        printTexts(root, "  ")
        println("  capRv tiles (shown while 能力 has focus): " + tiles(caps))
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
        if (view is TextView && view.text.isNotEmpty()) println("$indent$name: ${view.text}")
        if (view is RecyclerView) println("$indent$name tiles: " + tiles(view))
        else if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }

    private fun tiles(list: RecyclerView) =
        list.items().map { if (it is DomainCapabilityModel) "${it.id} ${it.value}" else (it as AppInfo).name }
}
