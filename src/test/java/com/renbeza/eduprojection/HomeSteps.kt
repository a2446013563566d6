package com.renbeza.eduprojection

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.renbeza.eduprojection.ui.child.model.ChildInfo
import com.renbeza.eduprojection.utils.RoKV
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Stores the child the way ChildActivity's save does, so home opens without the child screen. */
fun storeChild(age: String) = RoKV.putParcelable("childInfo", ChildInfo("小明", age, 1, 1))

/**
 * Starts the home screen and waits for the server's tags. utilcode's init provider (not in the
 * app's manifest) would hand it the running app; without it utilcode keeps the app of an earlier test.
 */
fun launchHome(): MainActivity {
    Utils.init(RuntimeEnvironment.getApplication())
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil { (main.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount ?: 0) > 0 }
    while (app.nextStartedActivity != null) Unit
    return main
}

/** Builds the screen the last click started, checking it is [cls]. */
fun <T : Activity> started(cls: Class<T>): T {
    val intent = app.nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun idle() = shadowOf(getMainLooper()).idle()

val app get() = shadowOf(RuntimeEnvironment.getApplication())

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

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
