package com.renbeza.eduprojection.widget

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that tells its listener when D-pad down or left finds no further focus among its
 * laid-out rows. The key still goes on to the normal handling.
 */
class MoreRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface OnChangeLostListener {
        fun onDown()
        fun onLeft()
    }

    private var listener: OnChangeLostListener? = null

    fun setOnChangeLostListener(listener: OnChangeLostListener) {
        this.listener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> if (noNextFocus(View.FOCUS_DOWN)) listener?.onDown()
                KeyEvent.KEYCODE_DPAD_LEFT -> if (noNextFocus(View.FOCUS_LEFT)) listener?.onLeft()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun noNextFocus(direction: Int): Boolean =
        FocusFinder.getInstance().findNextFocus(this, findFocus(), direction) == null
}
