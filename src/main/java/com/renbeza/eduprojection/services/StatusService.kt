/*
 * A service that restarts a countdown of the configured play time on every start command and posts
 * a REST_WINDOW event when that countdown ends. While it runs, it forwards network connect and
 * disconnect changes and the per-minute system time tick to StatusNotify.instance. The listener
 * and the receiver are registered in onCreate and removed, along with the timer, in onDestroy.
 */
package com.renbeza.eduprojection.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.CountDownTimer
import android.os.IBinder

import com.blankj.utilcode.util.NetworkUtils
import com.renbeza.eduprojection.base.BaseService
import com.renbeza.eduprojection.services.obj.StatusNotify
import com.renbeza.eduprojection.utils.Config
import com.renbeza.eduprojection.utils.RoKV
import com.jeremyliao.liveeventbus.LiveEventBus

class StatusService : BaseService(), NetworkUtils.OnNetworkStatusChangedListener {

    private var counter:CountDownTimer? = null

    /**
     * Created lazily at its first use in registerChange, so the same instance is the one
     * unregistered in onDestroy.
     */
    private val timeChange:TimeChange by lazy { TimeChange() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        NetworkUtils.registerNetworkStatusChangedListener(this)

        registerChange()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start replaces any running countdown, so repeated starts reset the wait instead of
        // stacking timers.
        restWait()

        return super.onStartCommand(intent, flags, startId)
    }

    private fun restWait(){
        counter?.cancel()

        // Allowed play time in minutes, 30 by default; 30 gives 1000*60*30 = 1,800,000 ms.
        var timeLong = RoKV.getInt(Config.PLAY_TIME, 30) ?: 30
        counter =object : CountDownTimer((1000*60*timeLong).toLong(), 1000){
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                LiveEventBus.get<String>(Config.REST_WINDOW).post("")
            }

        }.start()
    }

    override fun onDisconnected() {
        StatusNotify.instance.onNetDisconnect()
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        StatusNotify.instance.onNetConnect()
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        unregisterReceiver(timeChange)
        counter?.cancel()
    }

    private fun registerChange(){
        val intentFilter = IntentFilter()
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered at runtime,
        // as this one is.
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(timeChange, intentFilter)
    }

    inner class TimeChange: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!intent?.action.isNullOrEmpty()) {
                if (intent?.action == Intent.ACTION_TIME_TICK){
                    StatusNotify.instance.onChange()
                }
            }
        }

    }

}
