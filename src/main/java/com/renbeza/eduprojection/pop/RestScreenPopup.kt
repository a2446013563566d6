/*
 * Covers the window with a rest screen that counts down ten minutes once shown and displays the
 * time left as "mm : ss". When the count ends, it dismisses itself and starts StatusService again,
 * whose onStartCommand begins a new play timer.
 */
package com.renbeza.eduprojection.pop

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.widget.TextView

import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.services.StatusService
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class RestScreenPopup(context: Context) : CenterPopupView(context) {

    private var counter:CountDownTimer? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onShow() {
        super.onShow()
        countDown()
    }

    private fun countDown(){
        // 1000*60*10 gives 600,000 ms, with one tick every second.
        counter = object : CountDownTimer(1000*60*10, 1000){
            override fun onTick(millisUntilFinished: Long) {
                // For example, 545,000 ms left is 545 s, so min 9 and ss 5, shown as "09 : 05".
                var min = (millisUntilFinished/1000)/60
                var ss = (millisUntilFinished/1000)%60
                findViewById<TextView>(R.id.downTv).text = "${if (min<10) "0$min" else min} : ${if (ss<10) "0$ss" else ss}"
            }

            override fun onFinish() {
                dismiss()

                //休息结束后重新启动状态服务
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {

                    context.startForegroundService(Intent(context, StatusService::class.java))
                }else{
                    context.startService(Intent(context, StatusService::class.java))
                }
            }

        }.start()
    }

    override fun getMaxWidth(): Int {
        return XPopupUtils.getWindowWidth(context)
    }

    override fun getPopupHeight(): Int {
        return XPopupUtils.getAppHeight(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_rest_screen_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer means onFinish cannot dismiss the popup or restart the service
        // after the popup is destroyed.
        counter?.cancel()
    }

}
