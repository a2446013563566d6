package com.renbeza.eduprojection

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renbeza.eduprojection.ui.child.model.ChildInfo
import com.renbeza.eduprojection.utils.RoKV
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Installs an app in Robolectric's package manager, with a launcher activity when [launchable]. */
fun installApp(pkg: String, label: String, color: Int, launchable: Boolean = true) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })
    pm.setUnbadgedApplicationIcon(pkg, ColorDrawable(color))
    if (launchable) {
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}

/** Starts the app from its launch intent and waits until the domain tiles from the server show. */
fun launchHome(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
    val home = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    val domains = home.findViewById<RecyclerView>(R.id.rv)
    waitUntil { domains.childCount > 0 }
    return home
}

fun Activity.click(vararg ids: Int) {
    ids.forEach { findViewById<View>(it).performClick() }
    idle()
}

fun Activity.pressBack() {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}

fun RecyclerView.items(): List<Any?> = (adapter as BaseQuickAdapter<*, *>).data

/** Stores the child the way ChildActivity's save does, so home opens without the child screen. */
fun storeChild(age: String) = RoKV.putParcelable("childInfo", ChildInfo("小明", age, 1, 1))

/** The intent of the screen the last click started, checking it is [cls]. */
fun startedIntent(cls: Class<out Activity>): Intent {
    val intent = app.nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return intent
}

/** Builds the screen the last click started, checking it is [cls]. */
fun <T : Activity> started(cls: Class<T>): T = Robolectric.buildActivity(cls, startedIntent(cls)).setup().get()

fun idle() = shadowOf(getMainLooper()).idle()

val app get() = shadowOf(RuntimeEnvironment.getApplication())

fun RecyclerView.row(position: Int): View {
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The text of the toast shown since the last call (utilcode's toasts carry it in their view). */
fun lastToast(): String? {
    idle()
    val text = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    ShadowToast.reset()
    return text
}

/** The resource Glide was last asked to show in [view] (the model of its request). */
fun glideModel(view: ImageView): Any? {
    val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) ?: return null
    return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
}
