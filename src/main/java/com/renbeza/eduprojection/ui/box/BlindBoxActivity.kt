/*
 * Shows a list of SourceModel items and caches it as JSON under Config.SAVE_BOX. A "status" extra
 * of 0 always fetches through the view model and pushes the cache expiry forward. Any other status
 * reuses the saved list while the expiry in the cached DomainCapModel lies in the future, and
 * otherwise fetches again. Every fetch result is both saved and shown.
 */
package com.renbeza.eduprojection.ui.box

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseViewModelActivity
import com.renbeza.eduprojection.ui.box.adapter.BlindBoxAdapter
import com.renbeza.eduprojection.ui.box.vm.BlindBoxViewModel
import com.renbeza.eduprojection.ui.center.CenterActivity
import com.renbeza.eduprojection.ui.child.model.ChildInfo
import com.renbeza.eduprojection.ui.common.local.DomainCapModel
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.SourceDetailActivity
import com.renbeza.eduprojection.utils.Config
import com.renbeza.eduprojection.utils.RoKV
import com.renbeza.eduprojection.utils.ViewUtil

import com.google.gson.reflect.TypeToken

@Suppress("DEPRECATION")
class BlindBoxActivity : BaseViewModelActivity<BlindBoxViewModel>() {

    private var adapter: BlindBoxAdapter? = null

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // initView must run before data, because data hands lists to the adapter through
        // adapter?.setList, which does nothing while the adapter is still null.
        initView()
        data()
    }

    private fun initView(){

        // Change animations are turned off so item updates redraw in place without the cross-fade;
        // the cast throws if the animator is not a SimpleItemAnimator.
        val itemAnimator = findViewById<RecyclerView>(R.id.rv).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        adapter = BlindBoxAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // When the adapter reports isTurnP as false, its current list is saved first, so a later
        // visit with status other than 0 restores the list as it is now.
        adapter?.setOnItemListener { item, isTurnP ->
            if (!isTurnP){
                val json = GsonUtils.toJson(adapter?.data)
                RoKV.putString(Config.SAVE_BOX, json)
            }

            val intent = Intent(this, SourceDetailActivity::class.java)
            intent.putExtra("item", item)
            startActivity(intent)
        }

        //学科焦点移入效果
        findViewById<TextView>(R.id.tvBtn)
            .setOnFocusChangeListener { view, b -> ViewUtil.viewScale(view, b, 1.4f, 20L) }
    }

    private fun data() {
        //0-初始化页面，1-重新使用
        val status = intent.getIntExtra("status", 0)

        //监听返回
        viewModel.setOnListener {
            // This listener is registered before any getBlindBox call below; each result
            // overwrites SAVE_BOX and replaces the adapter's list.
            val json = GsonUtils.toJson(it)
            RoKV.putString(Config.SAVE_BOX, json)

            adapter?.setList(it)
        }

        val childInfo = RoKV.getParcelable(Config.INFO, ChildInfo::class.java)
        val age = childInfo?.age //孩子年龄段

        //获取本地缓存的学科及能力
        val localDOMC = RoKV.getParcelable(Config.LOCAL_DOMC, DomainCapModel::class.java)
        val time = localDOMC?.time //缓存过期时间
        val domIdList = localDOMC?.domIdList //上次调用该学科列表
        val capIdList = localDOMC?.capIdList //上次调用该能力列表


        // The "level" entry is always present, even when it is null, while "actid" and "abilityid"
        // are added only when the cached id lists are non-empty.
        val map: ArrayMap<String, Any?> = ArrayMap()
        map["level"] = age

        if (!domIdList.isNullOrEmpty()){
            map["actid"] = domIdList
        }
        if (!capIdList.isNullOrEmpty()){
            map["abilityid"] = capIdList
        }

        //初始化页面则刷新数据
        if (status == 0){
            // After the fetch, the expiry becomes now plus it.day days; for example, day = 3
            // stores a time three days ahead.
            viewModel.getBlindBox(map)

            localDOMC?.let {
                it.time = TimeUtils.getStringByNow(it.day.toLong(), TimeConstants.DAY)
                RoKV.putParcelable(Config.LOCAL_DOMC, it)
            }

        }else{
            //获取距离过期时间的间隔
            val hoursSnap = TimeUtils.getTimeSpanByNow(time, TimeConstants.MIN)

            // getTimeSpanByNow returns time minus now in minutes. An expiry 90 minutes ahead gives
            // 90, so the cache is used; a past expiry gives a negative value.
            if (hoursSnap > 0){
                //(缓存未过期)
                val saveBox = RoKV.getString(Config.SAVE_BOX)
                // A missing or blank cache falls back to a fetch, but the expiry stays as it was.
                if (saveBox.isNullOrBlank()){
                    viewModel.getBlindBox(map)

                }else{
                    // The TypeToken keeps the generic element type, so Gson rebuilds SourceModel
                    // objects instead of maps.
                    val type = object : TypeToken<ArrayList<SourceModel>>() {}.type
                    val saveList: MutableList<SourceModel> = GsonUtils.fromJson(saveBox, type)
                    adapter?.setList(saveList)
                }

            }else{
                //(缓存已过期)
                viewModel.getBlindBox(map)

                localDOMC?.let {
                    it.time = TimeUtils.getStringByNow(it.day.toLong(), TimeConstants.DAY)
                    RoKV.putParcelable(Config.LOCAL_DOMC, it)
                }
            }
        }
    }

    /**
     * Finishes the CenterActivity through ActivityUtils, then this screen.
     */
    fun backClick(view: View) {
        ActivityUtils.finishActivity(CenterActivity::class.java)
        finish()
    }

    override fun onLayoutId(): Int = R.layout.activity_blind_box

    override fun onViewModel(): Class<BlindBoxViewModel> = BlindBoxViewModel::class.java
}
