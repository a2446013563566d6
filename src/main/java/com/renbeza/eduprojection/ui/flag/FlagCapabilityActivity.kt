/*
 * Shows the capability list passed in the Intent, marks which entries start selected, and saves
 * the chosen set. onShowUI restores the selection from the JSON stored under Config.SAVE_CAP, or
 * marks the first eight when nothing is stored, and then hands the list to FlagCapAdapter. onSave
 * reads the adapter's data and requires at least eight selected entries. It writes them back as
 * JSON under the same key, posts them on LiveEventBus under that key and closes the screen.
 */
package com.renbeza.eduprojection.ui.flag

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseActivity
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.flag.adapter.FlagCapAdapter
import com.renbeza.eduprojection.utils.Config
import com.renbeza.eduprojection.utils.RoKV
import com.renbeza.eduprojection.utils.ViewUtil
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_flag_capability.*

class FlagCapabilityActivity : BaseActivity() {

    // Replaced in onShowUI by the Intent's list before the adapter receives it.
    private var capLists: ArrayList<DomainCapabilityModel> = arrayListOf()
    private var adapter: FlagCapAdapter? = null

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)

        // The TypeToken keeps the generic element type, so Gson builds DomainCapabilityModel items
        // instead of untyped maps.
        val type = object : TypeToken<ArrayList<DomainCapabilityModel>>() {}.type
        val saves = GsonUtils.fromJson<List<DomainCapabilityModel>>(RoKV.getString(Config.SAVE_CAP), type)
        val selectedId = mutableListOf<String>()
        // The activity must be started with this extra, because the non-null assertion throws when
        // it is missing.
        capLists = intent.getParcelableArrayListExtra(Config.CAPABILITY)!!

        if (saves.isNullOrEmpty()){ // 存储的数据为空时，默认选中前8个
            for (index in capLists.indices){
                // With five entries all five are selected, and with twenty only indices 0 to 7 are
                // selected.
                if (index < 8){
                    capLists[index].localSelected  = true
                }
            }
        }else{
            for (item in saves) {
                selectedId.add(item.id)
            }
            // Matching uses the id only, so a saved id that no longer appears in the list is
            // ignored, and no entry is deselected here.
            for (i in capLists.indices) {
                if (capLists[i].id in selectedId){
                    capLists[i].localSelected = true
                }
            }
        }

        // Turning off change animations avoids the cross-fade when a row is redrawn after its
        // selection changes.
        val simpleItemAnimator: SimpleItemAnimator = rv.itemAnimator as SimpleItemAnimator
        simpleItemAnimator.supportsChangeAnimations = false
        adapter = FlagCapAdapter()
        rv.adapter = adapter
        adapter?.setList(capLists)

        btnSave.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.4f, 20L)
        }
    }

    override fun onLayoutId(): Int {
        return R.layout.activity_flag_capability
    }

    // Takes the selection from the adapter's data, so it reflects whatever the adapter has toggled
    // since onShowUI.
    fun onSave(view: View) {
        val lists: ArrayList<DomainCapabilityModel> = arrayListOf()
        adapter?.data?.let {
            for (item in it) {
                if (item.localSelected){
                    lists.add(item)
                }
            }
        }

        // Only a lower bound is checked, so eight or more entries pass; for example, ten selected
        // entries are all saved.
        if (lists.size < 8){
            ToastUtils.showShort("需要选择8个标签哟！")
            return
        }else{
            val jsonArr = GsonUtils.toJson(lists)
            RoKV.putString(Config.SAVE_CAP, jsonArr)
            // The same key names both the stored JSON and the event, so listeners receive the list
            // that was just written.
            LiveEventBus.get<Any>(Config.SAVE_CAP).post(lists)
            finish()
        }
    }
}
