/*
 * Shows a centred confirm popup for an app update: tvNO only dismisses it, while tvOK dismisses it
 * and then calls the callback given to setOnListener.
 */
package com.renbeza.eduprojection.pop

import android.content.Context
import android.widget.TextView

import com.blankj.utilcode.util.AdaptScreenUtils
import com.renbeza.eduprojection.R
import com.lxj.xpopup.core.CenterPopupView

class CheckAppUpdatePopup(context: Context) : CenterPopupView(context) {

    /**
     * Must be set through setOnListener before tvOK is tapped, since reading a lateinit var before
     * it is assigned throws.
     */
    private lateinit var listener: ()->Unit

    override fun getMaxWidth(): Int {
        return AdaptScreenUtils.pt2Px(500.0f)
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tvNO).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvOK).setOnClickListener {
            dismiss()
            listener.invoke()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_app_update_layout
    }

    fun setOnListener(listener:()->Unit){
        this.listener = listener
    }

}
