/*
 * Binds XiyList items to rows that show one of two text views, chosen by item.type.
 */
package com.renbeza.eduprojection.ui.child

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.child.model.XiyList

class XiyAdapter : BaseQuickAdapter<XiyList, BaseViewHolder>(R.layout.item_xiy_layout) {
    override fun convert(holder: BaseViewHolder, item: XiyList) {
        // Type "content" hides the title view and "title" hides the content view, while any other
        // type leaves both visible. Both views get the text with two leading tabs.
        holder.setGone(R.id.title,item.type == "content")
        holder.setGone(R.id.content,item.type == "title")
        holder.setText(R.id.title,"\t\t${item.contenttext}")
        holder.setText(R.id.content,"\t\t${item.contenttext}")
    }
}
