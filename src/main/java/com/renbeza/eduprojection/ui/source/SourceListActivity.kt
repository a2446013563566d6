/*
 * Shows a menu of DomainCapabilityModel categories from the intent and, beside it, the sources of
 * whichever category has focus. The intent's "id" picks the starting item, which receives focus
 * after the first layout. Each focus event from SourceMenuAdapter clears the list and asks
 * SourceViewModel for that category's sources, and the view model's listener puts the result into
 * SourceListAdapter.
 */
package com.renbeza.eduprojection.ui.source

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.SimpleItemAnimator
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseViewModelActivity
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.source.adapter.SourceListAdapter
import com.renbeza.eduprojection.ui.source.adapter.SourceMenuAdapter
import com.renbeza.eduprojection.ui.source.vm.SourceViewModel
import com.renbeza.eduprojection.utils.Config
import kotlinx.android.synthetic.main.activity_source_list.*

class SourceListActivity : BaseViewModelActivity<SourceViewModel>() {
    override fun onLayoutId(): Int {
        return R.layout.activity_source_list
    }

    override fun onViewModel(): Class<SourceViewModel> {
        return SourceViewModel::class.java
    }

    private var allFlagLists: ArrayList<DomainCapabilityModel> = arrayListOf()
    private var socAdapter: SourceListAdapter?=null
    private var id:String?=""
    private var pos=0
    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        id=intent.getStringExtra("id")
        // Throws if the intent carries no Config.DOC_LIST list.
        allFlagLists = intent.getParcelableArrayListExtra(Config.DOC_LIST)!!
        initView()
    }
    private fun initView() {
        // Keeps the last index whose id matches, so id "b" in [a, b, c] gives 1, and with no match
        // pos stays 0.
        for (i in 0 until allFlagLists.size){
            if (id == allFlagLists[i].id){
                pos=i
            }
        }
        val itemAnimator = menuRv.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false //取消change动画
        val sourceMenuAdapter = SourceMenuAdapter()
        menuRv.adapter = sourceMenuAdapter
        //菜单
        sourceMenuAdapter.setOnListener { p, capabilityModel, focus->
            menuRv.post {
                // Only gaining focus triggers a load, and the old list is cleared first so stale
                // items are not shown while the request runs.
                if (focus) {
                    socAdapter?.setList(null)
                    pos=p
                    val params = ArrayMap<String, Any>()
                    // Items of type "actype" are queried by actid, all others by abilityid.
                    if (capabilityModel.type == "actype"){
                        params["actid"] = capabilityModel.id
                    }else{
                        params["abilityid"] = capabilityModel.id
                    }
                    viewModel.getSourceList(params,capabilityModel.id)
                }
            }
        }

        sourceMenuAdapter.setList(allFlagLists)
        menuRv.scrollToPosition(pos)
        menuRv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after layout so the scrolled-to item exists as a view, and removing the
            // listener stops later layouts from pulling focus back.
            override fun onGlobalLayout() {
                val layoutManager = menuRv.layoutManager
                if (layoutManager != null) {
                    val view: View? = layoutManager.findViewByPosition(pos)
                    view?.requestFocus()
                }
                //移除监听
                menuRv.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
        socAdapter = SourceListAdapter()
        listRv.adapter = socAdapter
        viewModel.setOnListener {
            socAdapter?.setList(it)
        }
    }
}
