/*
 * Base for the app's activities: it scales resources to a 1920-wide design, hides the system bars,
 * listens for network status through StatusNotify, and shows a blocking rest-screen popup whenever
 * a REST_WINDOW event is posted. onCreate sets the layout from onLayoutId before styling the bars
 * and registering the observer, and it calls onShowUI last, so subclass views exist by then. The
 * observer added in onCreate is removed in onDestroy, and the three network callbacks do nothing
 * unless overridden.
 */
package com.renbeza.eduprojection.base

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AdaptScreenUtils
import com.renbeza.eduprojection.pop.RestScreenPopup
import com.renbeza.eduprojection.services.obj.StatusNotify
import com.renbeza.eduprojection.services.obj.StatusObserver
import com.renbeza.eduprojection.utils.Config
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup

/**
 * 所有Activity需要继承
 */
open class BaseActivity : AppCompatActivity(), StatusObserver {

    /**
     * Every resource lookup goes through AdaptScreenUtils.adaptWidth, which rescales display
     * metrics so that 1920 units span the screen width.
     */
    override fun getResources(): Resources {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 加载UI
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // A value of 0 means no layout is set here. onLayoutId is called twice, so it must return
        // the same id each time.
        if (onLayoutId() != 0) {
            setContentView(onLayoutId())
        }
        setStatusBar()
        // 添加网络状态监听
        StatusNotify.instance.addObserver(this)
        initRestWindow()
        onShowUI(savedInstanceState)
    }

    protected open fun setStatusBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    private var restPopup: RestScreenPopup? = null

    private fun initRestWindow() {
        // The observer is bound to this activity's lifecycle. Each event dismisses any popup still
        // showing before a new one is built, so at most one is on screen, and neither back press
        // nor an outside tap can close it.
        LiveEventBus.get<Any>(Config.REST_WINDOW).observe(this, Observer {
            restPopup?.dismiss()
            restPopup = RestScreenPopup(this)
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(restPopup)
                .show()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        StatusNotify.instance.removeObserver(this)
        // This closes a popup that is still showing when the activity goes away.
        restPopup?.dismiss()
    }

    protected open fun onShowUI(savedInstanceState: Bundle?) {}

    protected open fun onLayoutId(): Int {
        return 0
    }

    override fun onNetDisconnect() {}

    override fun onNetConnect() {}

    override fun onChange() {}
}
