/*
 * Binds each AppInfo to an item that shows only its icon. A focused item is scaled through
 * ViewUtil.viewScale with 1.2f and 20L, and a click starts the app's launch intent.
 */
package com.renbeza.eduprojection.ui.apps.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.home.model.AppInfo
import com.renbeza.eduprojection.utils.ViewUtil

class AppsAdapter : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_all_apps_layout){

    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        holder.setImageDrawable(R.id.ivApp, item.icon)

        //焦点移入效果
        holder.itemView.setOnFocusChangeListener { view, b ->
            ViewUtil.viewScale(view, b, 1.2f, 20L)
        }

        //打开应用
        holder.itemView.setOnClickListener {
            // The launch intent is resolved again from the package name on each click rather than
            // kept from when the list was built.
            val intent = context.packageManager.getLaunchIntentForPackage(item.packageName)
            context.startActivity(intent)
        }
    }
}
