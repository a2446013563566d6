/*
 * Shows a screen whose three side tabs switch between a parent settings panel, a paged history
 * list and a paged collection list, all driven by focus changes rather than clicks. onShowUI runs
 * getData and then initView: getData restores the saved tag selection, day count and lock time
 * into fields and widgets, and initView binds adapters and listeners to that restored state. The
 * two tag lists share one rule: ids may come from only one list at a time, and at most five may be
 * chosen. Saving writes the selection and both numbers to RoKV, starts StatusService and posts a
 * status string on the BOX_LOGO event channel. The history and collection lists load one page at a
 * time through CenterViewModel, and its callbacks append each result.
 */
package com.renbeza.eduprojection.ui.center

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseViewModelActivity
import com.renbeza.eduprojection.services.StatusService
import com.renbeza.eduprojection.ui.box.BlindBoxActivity
import com.renbeza.eduprojection.ui.center.adapter.CollectionAdapter
import com.renbeza.eduprojection.ui.center.adapter.DomainCapabilityAdapter
import com.renbeza.eduprojection.ui.center.adapter.HistoryAdapter
import com.renbeza.eduprojection.ui.center.vm.CenterViewModel
import com.renbeza.eduprojection.ui.common.local.DomainCapModel
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.utils.Config
import com.renbeza.eduprojection.utils.RoKV
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.widget.MaxRecyclerView
import com.renbeza.eduprojection.widget.MoreRecyclerView
import com.jaygoo.widget.RangeSeekBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kyleduo.switchbutton.SwitchButton

/**
 * 个人中心
 */
class CenterActivity : BaseViewModelActivity<CenterViewModel>(), View.OnFocusChangeListener {

    /**
     * Both adapters are created in initView and stay null until then, which is why the view model
     * callbacks reach them with safe calls.
     */
    private var collAdapter: CollectionAdapter? = null
    private var hisAdapter: HistoryAdapter? = null

    //生效天数、锁屏时间、历史页码、收藏页码
    private var day = 1
    /**
     * Lock time in minutes. clickView moves it only in steps of 30 within 30..120, and it is
     * stored under Config.PLAY_TIME with 30 as the default on read.
     */
    private var time = 30
    /**
     * Page numbers start at 1 and only ever grow. Each increment is sent straight to the view
     * model, and the result callback uses the current value to find where the new page begins.
     */
    private var historyPage = 1
    private var collPage = 1

    //存储选中的标签id集合
    private val domIdList = ArrayList<String>()
    /**
     * capIdList and domIdList are never both non-empty, because each list's selection listener
     * refuses input while the other list holds ids. Each is held to at most five entries.
     */
    private val capIdList = ArrayList<String>()

    /**
     * Replaced in getData by the lists passed in the launching intent, then handed to the
     * adapters, so the localSelected flags set here are what the lists first draw.
     */
    private var domainLists = ArrayList<DomainCapabilityModel>()
    private var capLists = ArrayList<DomainCapabilityModel>()

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // getData must run before initView. It marks the restored selections on the models and
        // loads day and time, and initView reads both when it fills the adapters and seek bars.
        getData()
        initView()
    }

    private fun getData() {
        // Both extras are required. A missing list makes the !! throw here and the screen cannot
        // open.
        domainLists = intent.getParcelableArrayListExtra(Config.DOMAIN)!!
        capLists = intent.getParcelableArrayListExtra(Config.CAPABILITY)!!
        //获取本地数据
        val modelC = RoKV.getParcelable(Config.LOCAL_DOMC, DomainCapModel::class.java)
        if (modelC != null) {
            domIdList.addAll(modelC.domIdList)
            capIdList.addAll(modelC.capIdList)
            if (domIdList.isNotEmpty()) {
                // Each restored id is matched against every model, so the cost is ids × models. An
                // id with no matching model is kept in the list but marks nothing.
                domIdList.forEach { domI ->
                    domainLists.forEach {
                        if (domI == it.id) {
                            it.localSelected = true
                        }
                    }
                }
            }
            if (capIdList.isNotEmpty()) {
                capIdList.forEach { capI ->
                    capLists.forEach {
                        if (capI == it.id) {
                            it.localSelected = true
                        }
                    }
                }
            }
            //开关状态
            findViewById<SwitchButton>(R.id.switchButton).isChecked = modelC.isSaveSetting
            //合格天数
            day = modelC.day
            // The seek bar and the label are set from the restored day. The field's default of 1
            // is used only when no saved model exists.
            findViewById<RangeSeekBar>(R.id.seekBar).setProgress(day.toFloat())
            findViewById<TextView>(R.id.dayTxt).text = "${day}天"
        }
        //锁屏时间
        val timeC = RoKV.getInt(Config.PLAY_TIME, 30)
        // Restores the lock time, falling back to 30 when nothing has been stored, and shows it on
        // the bar and the "min" label.
        if (timeC != null) {
            time = timeC
            findViewById<RangeSeekBar>(R.id.barTime).setProgress(time.toFloat())
            findViewById<TextView>(R.id.timeTxt).text = "${time}min"
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvHistory).onFocusChangeListener = this
        findViewById<TextView>(R.id.tvCollection).onFocusChangeListener = this
        //家长设置焦点变化动画
        ViewUtil.viewScale(findViewById<TextView>(R.id.tvParent), true, 1.3f, 20L)
        findViewById<TextView>(R.id.tvParent).setTextColor(resources.getColor(R.color.black, theme))
        findViewById<TextView>(R.id.tvParent).background =
            resources.getDrawable(R.mipmap.icon_center_left_select, theme)
        findViewById<TextView>(R.id.tvParent).onFocusChangeListener = this
        //领域
        findViewById<TextView>(R.id.tvLy).onFocusChangeListener = this
        //能力
        findViewById<TextView>(R.id.tvNl).onFocusChangeListener = this
        //关闭条目变化动画
        (findViewById<MaxRecyclerView>(R.id.lyRv).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // The field tag list. Change animations are turned off just above, so each single-item
        // refresh redraws in place without a cross-fade.
        val ryAd = DomainCapabilityAdapter()
        findViewById<MaxRecyclerView>(R.id.lyRv).adapter = ryAd
        // Rejects any toggle while capability ids are chosen, leaving the item's flag untouched.
        // Deselecting removes every copy of the id. Selecting adds first and then checks the size.
        // For example, with five ids chosen, a sixth is added (size 6), falls into the else
        // branch, is removed again and triggers a toast, so the item never shows as selected.
        ryAd.onSelectedListener { isSelected, position, id ->
            if (capIdList.size > 0) {
                ToastUtils.showShort("领域和能力标签只能选择一种哟！")
                return@onSelectedListener
            }
            //处理选择状态与选择个数
            if (isSelected) {
                if (domIdList.size < 6) {
                    domIdList.add(id)
                }
            } else {
                domIdList.removeAll { it == id }
            }
            //选择数
            if (domIdList.size < 6) {
                ryAd.data[position].localSelected = isSelected
                ryAd.notifyItemRangeChanged(position, 1)
            } else {
                domIdList.removeAt(domIdList.size - 1)
                ToastUtils.showShort("只能选择5个标签哟！")
            }
        }
        // setList receives the same list objects getData flagged, so restored choices appear
        // selected from the start.
        ryAd.setList(domainLists)

        //能力
        (findViewById<MaxRecyclerView>(R.id.nlRv).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        val ryNlAd = DomainCapabilityAdapter()
        findViewById<MaxRecyclerView>(R.id.nlRv).adapter = ryNlAd
        // Mirror of the field listener for capability tags. It is blocked while any field id is
        // chosen and capped the same way at five.
        ryNlAd.onSelectedListener { isSelected, position, id ->
            if (domIdList.size > 0) {
                ToastUtils.showShort("领域和能力标签只能选择一种哟！")
                return@onSelectedListener
            }
            //处理选择状态与选择个数
            if (isSelected) {
                if (capIdList.size < 6) {
                    capIdList.add(id)
                }
            } else {
                capIdList.removeAll { it == id }
            }
            if (capIdList.size < 6) {
                ryNlAd.data[position].localSelected = isSelected
                ryNlAd.notifyItemRangeChanged(position, 1)
            } else {
                capIdList.removeAt(capIdList.size - 1)
                ToastUtils.showShort("只能选择5个标签哟！")
            }
        }
        ryNlAd.setList(capLists)

        //开关按钮
        findViewById<SwitchButton>(R.id.switchButton).onFocusChangeListener = this
        findViewById<SwitchButton>(R.id.switchButton).setOnCheckedChangeListener { _, _ -> }

        //天数
        findViewById<RangeSeekBar>(R.id.seekBar).setProgress(day.toFloat())
        findViewById<TextView>(R.id.dayAdd).onFocusChangeListener = this
        findViewById<TextView>(R.id.dayDec).onFocusChangeListener = this

        //锁屏时间
        findViewById<RangeSeekBar>(R.id.barTime).setProgress(time.toFloat())
        findViewById<TextView>(R.id.timeAdd).onFocusChangeListener = this
        findViewById<TextView>(R.id.timeDec).onFocusChangeListener = this

        //底部保存按钮
        findViewById<TextView>(R.id.btnSave).onFocusChangeListener = this

        //列表
        hisAdapter = HistoryAdapter()
        findViewById<MoreRecyclerView>(R.id.historyRv).adapter = hisAdapter
        // In this callback, onDown asks for the next page only when the last visible item is the
        // final loaded one. For example, with 15 items loaded, reaching position 14 raises
        // historyPage to 2 and requests it. onLeft posts the focus request so it runs after the
        // current key event finishes, moving focus back to the History tab.
        findViewById<MoreRecyclerView>(R.id.historyRv).setOnChangeLostListener(object :
            MoreRecyclerView.OnChangeLostListener {
            override fun onDown() {
                val manager = findViewById<MoreRecyclerView>(R.id.historyRv).layoutManager as GridLayoutManager?
                val lastPosition: Int = manager!!.findLastVisibleItemPosition()
                val totalItemCount: Int = manager.itemCount
                if (lastPosition == totalItemCount - 1) {
                    // The page is raised before the request, and nothing lowers it if a load fails
                    // or returns empty, so the next request skips ahead.
                    historyPage += 1
                    viewModel.getHistoryList(historyPage)
                }
            }

            override fun onLeft() {
                findViewById<TextView>(R.id.tvHistory).post { findViewById<TextView>(R.id.tvHistory).requestFocus() }
            }
        })

        collAdapter = CollectionAdapter()
        findViewById<MoreRecyclerView>(R.id.collectionRv).adapter = collAdapter
        // Same paging and focus-return logic as the history list, but driven by collPage and
        // getCollList.
        findViewById<MoreRecyclerView>(R.id.collectionRv).setOnChangeLostListener(object :
            MoreRecyclerView.OnChangeLostListener {
            override fun onDown() {
                //收藏
                val manager = findViewById<MoreRecyclerView>(R.id.collectionRv).layoutManager as GridLayoutManager?
                val lastPosition: Int = manager!!.findLastVisibleItemPosition()
                val totalItemCount: Int = manager.itemCount
                if (lastPosition == totalItemCount - 1) {
                    collPage += 1
                    viewModel.getCollList(collPage)
                }
            }

            override fun onLeft() {
                findViewById<TextView>(R.id.tvCollection).post { findViewById<TextView>(R.id.tvCollection).requestFocus() }
            }
        })

        // The first lambda receives history pages and the second receives collection pages. Both
        // append rather than replace, so earlier pages stay in the adapter.
        viewModel.setOnListener({
            hisAdapter?.addData(it)
            //返回时定位到刚才的位置
            if (historyPage > 1 && it.isNotEmpty()) {
                // Points at the first item of the page that just arrived, assuming 15 items per
                // page. For example, page 3 gives (3 - 1) * 15 = 30. The first page skips this
                // because historyPage is 1.
                val findPosition = (historyPage - 1 ) * 15
                findViewById<MoreRecyclerView>(R.id.historyRv).scrollToPosition(findPosition)
                // Posted so the scroll has laid out the target row. Before that,
                // findViewByPosition returns null and the focus request is skipped.
                findViewById<MoreRecyclerView>(R.id.historyRv).post {
                    val layoutManager =
                        findViewById<MoreRecyclerView>(R.id.historyRv).layoutManager
                    if (layoutManager != null) {
                        layoutManager.findViewByPosition(findPosition)
                            ?.requestFocus()
                    }
                }
            }
        }, {
            collAdapter?.addData(it)
            //返回时定位到刚才的位置
            if (collPage > 1 && it.isNotEmpty()) {
                // Same calculation for collections. For example, collPage 2 gives position 15.
                val findPosition = (collPage - 1 ) * 15
                findViewById<MoreRecyclerView>(R.id.collectionRv).scrollToPosition(findPosition)
                findViewById<MoreRecyclerView>(R.id.collectionRv).post {
                    val layoutManager =
                        findViewById<MoreRecyclerView>(R.id.collectionRv).layoutManager
                    if (layoutManager != null) {
                        layoutManager.findViewByPosition(findPosition)
                            ?.requestFocus()
                    }
                }
            }
        })
    }

    /**
     * Focus drives both the tab switching and the scale effect. The larger scale factors go to
     * tabs and the save button, and the smaller ones to the plus and minus buttons. The styling
     * and visibility changes run only on gaining focus, while viewScale receives hasFocus both
     * ways.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (view.id) {
            R.id.switchButton -> {
                ViewUtil.viewScale(findViewById<SwitchButton>(R.id.switchButton), hasFocus, 1.3f, 20L)
            }
            R.id.dayAdd -> {
                ViewUtil.viewScale(findViewById<TextView>(R.id.dayAdd), hasFocus, 1.2f, 20L)
            }
            R.id.dayDec -> {
                ViewUtil.viewScale(findViewById<TextView>(R.id.dayDec), hasFocus, 1.2f, 20L)
            }
            R.id.timeAdd -> {
                ViewUtil.viewScale(findViewById<TextView>(R.id.timeAdd), hasFocus, 1.2f, 20L)
            }
            R.id.timeDec -> {
                ViewUtil.viewScale(findViewById<TextView>(R.id.timeDec), hasFocus, 1.2f, 20L)
            }
            R.id.tvLy -> {
                if (hasFocus) {
                    // Scrolls to the top and swaps which tag list is shown, so only the focused
                    // tab's list is visible. The other tab's text and background are reset to the
                    // unselected look.
                    findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, 0)
                    //选中状态的图片变化执行动画效果
                    findViewById<TextView>(R.id.tvLy).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvLy).background =
                        resources.getDrawable(R.mipmap.icon_select_bg, theme)
                    findViewById<MaxRecyclerView>(R.id.lyRv).visibility = View.VISIBLE
                    findViewById<MaxRecyclerView>(R.id.nlRv).visibility = View.GONE
                    findViewById<TextView>(R.id.tvNl).setTextColor(resources.getColor(R.color.black, theme))
                    findViewById<TextView>(R.id.tvNl).background =
                        resources.getDrawable(R.mipmap.icon_unselect_bg, theme)
                }
                ViewUtil.viewScale(findViewById<TextView>(R.id.tvLy), hasFocus, 1.3f, 20L)
            }
            R.id.tvNl -> {
                if (hasFocus) {
                    findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, 0)
                    findViewById<TextView>(R.id.tvNl).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvNl).background =
                        resources.getDrawable(R.mipmap.icon_select_bg, theme)
                    findViewById<MaxRecyclerView>(R.id.nlRv).visibility = View.VISIBLE
                    findViewById<MaxRecyclerView>(R.id.lyRv).visibility = View.GONE
                    findViewById<TextView>(R.id.tvLy).setTextColor(resources.getColor(R.color.black, theme))
                    findViewById<TextView>(R.id.tvLy).background =
                        resources.getDrawable(R.mipmap.icon_unselect_bg, theme)
                }
                ViewUtil.viewScale(findViewById<TextView>(R.id.tvNl), hasFocus, 1.3f, 20L)
            }
            R.id.tvCollection -> {
                if (hasFocus) {
                    findViewById<TextView>(R.id.tvCollection).setTextColor(resources.getColor(R.color.black, theme))
                    findViewById<TextView>(R.id.tvCollection).background =
                        resources.getDrawable(R.mipmap.icon_center_left_select, theme)
                    findViewById<TextView>(R.id.tvHistory).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvHistory).background =
                        resources.getDrawable(R.mipmap.icon_center_left_normal, theme)
                    findViewById<TextView>(R.id.tvParent).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvParent).background =
                        resources.getDrawable(R.mipmap.icon_center_left_normal, theme)
                    findViewById<MoreRecyclerView>(R.id.collectionRv).visibility = View.VISIBLE
                    findViewById<MoreRecyclerView>(R.id.historyRv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.parentSetting).visibility = View.GONE

                    // Loads only while the adapter is empty. This makes the first focus fetch
                    // collPage, which is still 1 unless paging has already run, and later
                    // refocusing reuses the loaded items.
                    if (collAdapter?.data.isNullOrEmpty()) {
                        viewModel.getCollList(collPage)
                    }
                }
                ViewUtil.viewScale(findViewById<TextView>(R.id.tvCollection), hasFocus, 1.3f, 20L)
            }
            R.id.tvHistory -> {
                if (hasFocus) {
                    findViewById<TextView>(R.id.tvHistory).setTextColor(resources.getColor(R.color.black, theme))
                    findViewById<TextView>(R.id.tvHistory).background =
                        resources.getDrawable(R.mipmap.icon_center_left_select, theme)
                    findViewById<TextView>(R.id.tvCollection).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvCollection).background =
                        resources.getDrawable(R.mipmap.icon_center_left_normal, theme)
                    findViewById<TextView>(R.id.tvParent).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvParent).background =
                        resources.getDrawable(R.mipmap.icon_center_left_normal, theme)
                    findViewById<MoreRecyclerView>(R.id.historyRv).visibility = View.VISIBLE
                    findViewById<MoreRecyclerView>(R.id.collectionRv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.parentSetting).visibility = View.GONE

                    // Same lazy first load for history. Returning to the tab keeps the pages
                    // already appended.
                    if (hisAdapter?.data.isNullOrEmpty()) {
                        viewModel.getHistoryList(historyPage)
                    }
                }
                ViewUtil.viewScale(findViewById<TextView>(R.id.tvHistory), hasFocus, 1.3f, 20L)
            }
            R.id.tvParent -> {
                if (hasFocus) {
                    //选中状态的图片变化执行动画效果
                    findViewById<TextView>(R.id.tvParent).setTextColor(resources.getColor(R.color.black, theme))
                    findViewById<TextView>(R.id.tvParent).background =
                        resources.getDrawable(R.mipmap.icon_center_left_select, theme)
                    findViewById<TextView>(R.id.tvHistory).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvHistory).background =
                        resources.getDrawable(R.mipmap.icon_center_left_normal, theme)
                    findViewById<TextView>(R.id.tvCollection).setTextColor(resources.getColor(R.color.white, theme))
                    findViewById<TextView>(R.id.tvCollection).background =
                        resources.getDrawable(R.mipmap.icon_center_left_normal, theme)
                    findViewById<LinearLayout>(R.id.parentSetting).visibility = View.VISIBLE
                    findViewById<MoreRecyclerView>(R.id.historyRv).visibility = View.GONE
                    findViewById<MoreRecyclerView>(R.id.collectionRv).visibility = View.GONE
                }
                ViewUtil.viewScale(findViewById<TextView>(R.id.tvParent), hasFocus, 1.3f, 20L)
            }
            R.id.btnSave -> {
                ViewUtil.viewScale(findViewById<TextView>(R.id.btnSave), hasFocus, 1.4f, 20L)
                // Scrolls by the view's own measured height, which in practice pushes the content
                // to its end so the save button stays in sight.
                findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, findViewById<NestedScrollView>(R.id.scroll).measuredHeight)
            }
        }
    }

    /**
     * 保存设置
     */
    private fun saveAll() {
        //领域或能力标签需选择5个
        if (domIdList.size < 5 && capIdList.size < 5) {
            ToastUtils.showShort("领域或者能力标签要选择5个哟！")
            return
        }
        // Stores the settings first and then posts "1", so BlindBoxActivity opens with the new
        // values already in RoKV.
        saveAuto()
        //发送状态
        LiveEventBus.get<String>(Config.BOX_LOGO).post("1")
        //跳转
        val intent = Intent(this, BlindBoxActivity::class.java)
        intent.putExtra("status", 0)
        startActivity(intent)
    }

    /**
     * Saves without any check on the tag count. The enabled path reaches it through saveAll, and
     * the disabled path calls it directly from clickView.
     */
    private fun saveAuto() {
        //保存数据
        val model = DomainCapModel()
        //是否生效
        model.isSaveSetting = findViewById<SwitchButton>(R.id.switchButton).isChecked
        //合格天数
        model.day = day
        //获取最终时间
        val calculateTime = TimeUtils.getStringByNow(day.toLong(), TimeConstants.DAY)
        model.time = calculateTime
        //id集合
        model.domIdList.addAll(domIdList)
        model.capIdList.addAll(capIdList)
        //保存在本地
        RoKV.putParcelable(Config.LOCAL_DOMC, model)
        //锁屏时间
        RoKV.putInt(Config.PLAY_TIME, time)
        //开启服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, StatusService::class.java))
        } else {
            startService(Intent(this, StatusService::class.java))
        }
        ToastUtils.showShort("保存成功！")
    }

    /**
     * Handles clicks by view id. Day runs 1..7 in steps of 1. Time runs 30..120 in steps of 30,
     * for example 90 → 120, after which further presses do nothing. Each change updates the field,
     * the seek bar and the label together.
     */
    fun clickView(view: View) {
        when (view.id) {
            R.id.dayAdd -> {
                if (day < 7) {
                    day += 1
                    findViewById<RangeSeekBar>(R.id.seekBar).setProgress(day.toFloat())
                    findViewById<TextView>(R.id.dayTxt).text = "${day}天"
                }
            }
            R.id.dayDec -> {
                if (day > 1) {
                    day -= 1
                    findViewById<RangeSeekBar>(R.id.seekBar).setProgress(day.toFloat())
                    findViewById<TextView>(R.id.dayTxt).text = "${day}天"
                }
            }
            R.id.timeAdd -> {
                if (time < 120) {
                    time += 30
                    findViewById<RangeSeekBar>(R.id.barTime).setProgress(time.toFloat())
                    findViewById<TextView>(R.id.timeTxt).text = "${time}min"
                }
            }
            R.id.timeDec -> {
                if (time > 30) {
                    time -= 30
                    findViewById<RangeSeekBar>(R.id.barTime).setProgress(time.toFloat())
                    findViewById<TextView>(R.id.timeTxt).text = "${time}min"
                }
            }
            R.id.btnSave -> {
                // With the switch on, the full save runs, which checks the tag count, posts "1"
                // and opens the next screen. With it off, the settings are still stored, but "0"
                // is posted and the screen stays open.
                if (findViewById<SwitchButton>(R.id.switchButton).isChecked) {
                    saveAll()
                } else {
                    saveAuto()
                    //发送状态
                    LiveEventBus.get<String>(Config.BOX_LOGO).post("0")
                }
            }
        }
    }

    /**
     * Layout hook that BaseViewModelActivity uses to choose the content view before onShowUI runs
     * the lookups above.
     */
    override fun onLayoutId(): Int {
        return R.layout.activity_center
    }

    /**
     * Tells the base class which view model type to create. The viewModel calls above use that
     * instance.
     */
    override fun onViewModel(): Class<CenterViewModel> {
        return CenterViewModel::class.java
    }

}
