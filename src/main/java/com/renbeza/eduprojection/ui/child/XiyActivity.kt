/*
 * Shows a titled text as a list: the view model's callback sets the title and hands maincontent to
 * an XiyAdapter attached to the RecyclerView.
 */
package com.renbeza.eduprojection.ui.child

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseViewModelActivity
import com.renbeza.eduprojection.ui.child.model.XiyViewModel

class XiyActivity:BaseViewModelActivity<XiyViewModel>() {
    override fun onLayoutId(): Int {
        return R.layout.activity_xiy
    }

    override fun onViewModel(): Class<XiyViewModel> {
        return XiyViewModel::class.java
    }

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        val xiy = XiyAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = xiy
        // The callback is registered before getXiyi is called, so a result it delivers reaches the
        // title and the list. Each delivery replaces the whole list through setList.
        viewModel.onListener{
            findViewById<TextView>(R.id.tvTitle).text = it.maintitle
            xiy.setList(it.maincontent)
        }
        viewModel.getXiyi()
    }
}
