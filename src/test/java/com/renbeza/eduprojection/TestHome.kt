package com.renbeza.eduprojection

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

/** Builds the activity this one started last, checking its class. */
fun <T : Activity> Activity.opened(type: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    org.junit.Assert.assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun Activity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

fun Activity.pressBack() {
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
}

fun RecyclerView.items(): List<Any?> = (adapter as BaseQuickAdapter<*, *>).data
