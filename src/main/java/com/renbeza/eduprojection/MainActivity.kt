/*
 * Builds a home screen that reads a stored child profile, starts StatusService, and wires
 * focus-driven tabs and click navigation to other screens. HomeViewModel reports domain and
 * capability lists through one callback, which fills the adapters and the shared lists
 * domainLists, capLists and allFlagLists. Those lists are empty until that callback has fired, and
 * they are passed to other screens through intents. The user's capability selection is kept as
 * JSON under Config.SAVE_CAP; if none is stored, the first eight capabilities from the view model
 * are saved. An update check can show a popup, download an APK with a progress dialog and install
 * it.
 */
package com.renbeza.eduprojection

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.renbeza.eduprojection.ai.HomeActivity
import com.renbeza.eduprojection.base.PermissionActivity
import com.renbeza.eduprojection.pop.CheckAppUpdatePopup
import com.renbeza.eduprojection.services.StatusService
import com.renbeza.eduprojection.ui.box.BlindBoxActivity
import com.renbeza.eduprojection.ui.center.CenterActivity
import com.renbeza.eduprojection.ui.child.ChildActivity
import com.renbeza.eduprojection.ui.child.model.ChildInfo
import com.renbeza.eduprojection.ui.common.local.DomainCapModel
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.flag.FlagCapabilityActivity
import com.renbeza.eduprojection.ui.home.CustomAppAdapter
import com.renbeza.eduprojection.ui.home.adapter.CapabilityAdapter
import com.renbeza.eduprojection.ui.home.adapter.DomainAdapter
import com.renbeza.eduprojection.ui.home.app.CheckAppListener
import com.renbeza.eduprojection.ui.home.model.AppInfo
import com.renbeza.eduprojection.ui.home.vm.HomeViewModel
import com.renbeza.eduprojection.ui.source.SourceListActivity
import com.renbeza.eduprojection.utils.AppUtil
import com.renbeza.eduprojection.utils.Config
import com.renbeza.eduprojection.utils.RoKV
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.utils.glide.RoGlide
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.LoadingPopupView
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : PermissionActivity<HomeViewModel>() {

    /**
     * Read once in onShowUI; null means no profile is stored, which opens ChildActivity.
     */
    private var childInfo: ChildInfo? = null
    var capAdapter: CapabilityAdapter? = null

    /**
     * Snapshots of the latest view model callback, filled by clear-then-addAll on each callback.
     */
    val domainLists = arrayListOf<DomainCapabilityModel>()
    val capLists = arrayListOf<DomainCapabilityModel>()

    /**
     * Domains followed by capabilities, in that order, and passed whole to SourceListActivity on
     * any item click.
     */
    val allFlagLists = arrayListOf<DomainCapabilityModel>()

    // First eight capabilities, saved when no custom selection exists
    val cap8List: MutableList<DomainCapabilityModel> = arrayListOf()

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // Must be read before viewFocus, which uses it to pick the initial head icon.
        childInfo = RoKV.getParcelable(Config.INFO, ChildInfo::class.java)
        // ChildActivity is opened on top, but the setup below still runs so this screen is ready
        // on return.
        if (childInfo == null) {
            startActivity(Intent(this, ChildActivity::class.java))
        }


        // From API 26 a service started this way must go through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, StatusService::class.java))
        } else {
            startService(Intent(this, StatusService::class.java))
        }
        viewFocus()
        customApp()
        val adapter = DomainAdapter()
        rv.adapter = adapter
        adapter.setOnItemListener { id ->
            val intent = Intent(this, SourceListActivity::class.java)
            intent.putExtra("id", id)
            // The list is taken at click time, so it is empty if the view model callback has not
            // yet fired.
            intent.putParcelableArrayListExtra(Config.DOC_LIST, allFlagLists as ArrayList<out Parcelable>)
            startActivity(intent)
        }

        //自定义能力
        val type: Type = object : TypeToken<ArrayList<DomainCapabilityModel?>?>() {}.type
        // A null or empty result means no saved selection. The value is captured by the callback
        // below, so later saves do not change which branch it takes.
        val list: List<DomainCapabilityModel>? = GsonUtils.fromJson(RoKV.getString(Config.SAVE_CAP), type)
        capAdapter = CapabilityAdapter()
        capRv.adapter = capAdapter
        capAdapter?.setOnItemListener { id ->
            val intent = Intent(this, SourceListActivity::class.java)
            intent.putExtra("id", id)
            intent.putParcelableArrayListExtra(Config.DOC_LIST, allFlagLists as ArrayList<out Parcelable>)
            startActivity(intent)
        }
        // A saved selection is shown at once, without waiting for the view model.
        if (list != null) {
            if (list.isNotEmpty()) {
                capAdapter?.setList(list)
            }
        }

        // The domain adapter is always refreshed; the capability adapter is filled here only when
        // no selection was saved.
        viewModel.setOnVMListener({ domainList, capabilityList ->
            adapter.setList(domainList)

            if (list == null || list.isEmpty()) {
                // With 12 capabilities, only the first 8 are kept. cap8List is never cleared, so a
                // repeated callback adds nothing once it holds eight.
                capabilityList.forEach {
                    if (cap8List.size < 8) {
                        cap8List.add(it)
                    }
                }
                capAdapter?.setList(cap8List)

                // Saving this makes the next launch take the saved-selection branch instead.
                val s = GsonUtils.toJson(cap8List)
                RoKV.putString(Config.SAVE_CAP, s)
            }

            domainLists.clear()
            domainLists.addAll(domainList)

            capLists.clear()
            capLists.addAll(capabilityList)

            //收集全部资源
            allFlagLists.clear()
            allFlagLists.addAll(domainList)
            allFlagLists.addAll(capabilityList)
        }, object : CheckAppListener {
            // loadView is created by showTip before downApp starts, so these calls reach it; while
            // it is null they are skipped.
            override fun onStart() {
                loadView?.show()
            }

            override fun onProgress(progress: Int) {
                loadView?.setTitle("下载进度：$progress%")
            }

            override fun onFail() {
                loadView?.dismiss()
                ToastUtils.showShort("下载失败！")
            }

            override fun onSuccess(file: File) {
                loadView?.dismiss()
                // Hands the downloaded APK to the system installer.
                AppUtils.installApp(file)
            }

            override fun onTipUpdate(url: String) {
                val popup = CheckAppUpdatePopup(this@MainActivity)
                popup.setOnListener {
                    showTip()
                    // The download target is the app's files directory joined with Config.appPath.
                    viewModel.downApp(filesDir.absolutePath + Config.appPath, url)
                }
                XPopup.Builder(this@MainActivity).asCustom(popup).show()
            }

        })
        viewModel.getAllIcon()
        viewModel.checkApp()
    }

    //显示下载弹窗
    private var loadView: LoadingPopupView? = null
    /**
     * Only builds the loading popup; onStart of the download listener shows it, and the back key
     * and outside taps cannot dismiss it.
     */
    private fun showTip() {
        loadView = XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asLoading("下载进度：0%", R.layout.popup_custom_loading)
    }

    private fun viewFocus() {
        // The value "1" shows the gif entry; any other value hides it.
        LiveEventBus.get<String>(Config.BOX_LOGO).observe(this) {
            if (it == "1") {
                gifIv.visibility = View.VISIBLE
                RoGlide.loadResId(gifIv, R.mipmap.icon_gif)
            } else {
                gifIv.visibility = View.GONE
            }
        }
        LiveEventBus.get<Any>(Config.INFO).observe(this) {
            // Assumes the payload is a ChildInfo; type 1 and 2 get their own icons and any other
            // type gets the third.
            val info = (it as ChildInfo)
            RoGlide.loadResId(
                headIv, when (info.type) {
                    1 -> {
                        R.mipmap.icon_h1
                    }
                    2 -> {
                        R.mipmap.icon_h2
                    }
                    else -> {
                        R.mipmap.icon_h3
                    }
                }
            )
        }
        // Another screen can post a new selection, which replaces the capability grid contents.
        LiveEventBus.get<Any>(Config.SAVE_CAP).observe(this) {
            capAdapter?.setList(it as ArrayList<DomainCapabilityModel>)
        }

        // Sets the initial head icon from the stored profile; the INFO observer above updates it
        // later.
        if (childInfo != null) {
            RoGlide.loadResId(
                headIv, when (childInfo!!.type) {
                    1 -> {
                        R.mipmap.icon_h1
                    }
                    2 -> {
                        R.mipmap.icon_h2
                    }
                    else -> {
                        R.mipmap.icon_h3
                    }
                }
            )
        }

        // The gif entry shows only when stored settings exist and have isSaveSetting set;
        // otherwise it is hidden.
        val local: DomainCapModel? = RoKV.getParcelable(Config.LOCAL_DOMC, DomainCapModel::class.java)
        if (local != null)
            if (local.isSaveSetting) {
                gifIv.visibility = View.VISIBLE
                RoGlide.loadResId(gifIv, R.mipmap.icon_gif)
            } else {
                gifIv.visibility = View.GONE
            }
        else {
            gifIv.visibility = View.GONE
        }

        headIv.setOnFocusChangeListener { view, b ->
            ViewUtil.viewScale(view, b, 1.3f, 20L)
        }
        headIv.setOnClickListener {
            startActivity(Intent(this, ChildActivity::class.java))
        }

        gifIv.setOnFocusChangeListener { view, b ->
            ViewUtil.viewScale(view, b, 1.3f, 20L)
        }
        gifIv.setOnClickListener {
            val intent = Intent(this, BlindBoxActivity::class.java).putExtra("status", 1)
            startActivity(intent)
        }

        // Gaining focus on tvLy shows the domain grid and hides the capability grid and the manage
        // button. tvNl does the reverse. Losing focus changes no tab and only scales the view
        // back.
        tvLy.setOnFocusChangeListener { view, b ->
            if (b) {
                tvLy.setTextColor(resources.getColor(R.color.white, theme))
                tvLy.background = resources.getDrawable(R.mipmap.icon_select_bg, theme)
                rv.visibility = View.VISIBLE
                capRv.visibility = View.GONE
                ivManage.visibility = View.GONE

                tvNl.setTextColor(resources.getColor(R.color.black, theme))
                tvNl.background = resources.getDrawable(R.mipmap.icon_unselect_bg, theme)
            }
            ViewUtil.viewScale(view, b, 1.2f, 20L)
        }
        tvNl.setOnFocusChangeListener { view, b ->
            if (b) {
                tvNl.setTextColor(resources.getColor(R.color.white, theme))
                tvNl.background = resources.getDrawable(R.mipmap.icon_select_bg, theme)
                capRv.visibility = View.VISIBLE
                rv.visibility = View.GONE
                ivManage.visibility = View.VISIBLE

                tvLy.setTextColor(resources.getColor(R.color.black, theme))
                tvLy.background = resources.getDrawable(R.mipmap.icon_unselect_bg, theme)
            }
            ViewUtil.viewScale(view, b, 1.2f, 20L)
        }

        ivManage.setOnFocusChangeListener { view, b ->
            ViewUtil.viewScale(view, b, 1.4f, 20L)
        }
        ivManage.setOnClickListener {
            val intent = Intent(this, FlagCapabilityActivity::class.java)
            // Passes the full capability set from the view model, not the saved selection.
            intent.putParcelableArrayListExtra(Config.CAPABILITY, capLists)
            startActivity(intent)
        }

        settingTv.setOnFocusChangeListener { view, b ->
            ViewUtil.viewScale(view, b, 1.3f, 20L)
        }
        settingTv.setOnClickListener {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }

        // linTop starts enlarged as if focused, and the listener below then keeps its scale in
        // step with focus.
        ViewUtil.viewScale(linTop, true, 1.05f, 20L)
        linTop.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.05f, 20L)
        }
        linTop.setOnClickListener {

            startActivity(Intent(this, HomeActivity::class.java))
        }

        centerIv.setOnFocusChangeListener { view, b ->
            ViewUtil.viewScale(view, b, 1.1f, 20L)
        }
        centerIv.setOnClickListener {
            val intent = Intent(this, CenterActivity::class.java)
            // Both lists are empty if the view model callback has not yet fired.
            intent.putParcelableArrayListExtra(Config.DOMAIN, domainLists)
            intent.putParcelableArrayListExtra(Config.CAPABILITY, capLists)
            startActivity(intent)
        }

    }

    /**
     * Lists up to six launchable apps other than this one, then a "more apps" entry with type 1.
     * For example, 10 launchable apps give 6 + 1 = 7 items.
     */
    private fun customApp() {
        val appList = arrayListOf<AppInfo>()
        val adapter = CustomAppAdapter()
        appRv.adapter = adapter
        // Counts only accepted apps, so skipped packages do not use up any of the six slots.
        var i = 0
        AppUtil.getApps(this).forEach {
            if (it.packageName != BuildConfig.APPLICATION_ID)
            //过滤本身包名并且有界面的应用
                if (packageManager.getLaunchIntentForPackage(it.packageName) != null)
                    if (i < 6) {
                        i++
                        appList.add(it)
                    }
        }
        val more: AppInfo = AppInfo()
        more.type = 1
        more.name = "更多应用"
        appList.add(more)

        adapter.setList(appList)
    }

    override fun isRequestPermission(): Boolean = true
    override fun onLayoutId(): Int = R.layout.activity_main
    override fun onViewModel(): Class<HomeViewModel> = HomeViewModel::class.java

    /**
     * The clock and network icon are refreshed each time the screen becomes visible, since either
     * may have changed while it was hidden.
     */
    override fun onStart() {
        super.onStart()
        setTime()
        getStatus()
    }

    /**
     * Re-renders the clock whenever the base class calls onChange.
     */
    override fun onChange() {
        super.onChange()
        setTime()
    }

    private fun setTime() {
        // Hour and minute, two spaces, then the full weekday name in the default locale, such as
        // "14:05  Monday" in English.
        val sdf = SimpleDateFormat("HH:mm  EEEE", Locale.getDefault())
        val date = sdf.format(Date())
        timeTv.text = date
    }

    override fun onNetConnect() {
        super.onNetConnect()
        wifiIv.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_wifi1))
    }

    override fun onNetDisconnect() {
        super.onNetDisconnect()
        wifiIv.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_wifi0))
    }

    /**
     * Sets the starting icon; onNetConnect and onNetDisconnect keep it current afterwards.
     */
    private fun getStatus() {
        if (NetworkUtils.isConnected()) {
            wifiIv.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_wifi1))
        } else {
            wifiIv.setImageBitmap(ImageUtils.getBitmap(R.mipmap.icon_wifi0))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so it never closes this screen; other keys go to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
