/*
 * Animates focus feedback: on focus it scales both axes to scale and sets translationZ to that
 * same number, on focus loss it returns to scale 1 and Z 0, over duration milliseconds; a null
 * view is ignored.
 */
package com.renbeza.eduprojection.utils

import android.view.View
import androidx.core.view.ViewCompat

object ViewUtil {

    /**
     * 统一view的scale相关动画
     */
    fun viewScale(view: View?, hasFocus: Boolean, scale: Float, duration: Long) {
        if (view == null) {
            return
        }
        if (hasFocus) {
            ViewCompat.animate(view)
                .setDuration(duration)
                .scaleX(scale)
                .scaleY(scale)
                .translationZ(scale)
                .start()
        } else {
            ViewCompat.animate(view)
                .setDuration(duration)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .translationZ(0f)
                .start()
        }
    }
}
