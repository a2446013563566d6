/*
 * Renders SourceModel items in item_source_list_layout: a rounded cover from
 * item.cover.fileossurl, the name text, focus changes passed to ViewUtil.viewScale, and a click
 * that starts SourceDetailActivity carrying the item under the "item" extra.
 */
package com.renbeza.eduprojection.ui.source.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.SourceDetailActivity
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.utils.glide.RoGlide

class SourceListAdapter :
    BaseQuickAdapter<SourceModel, BaseViewHolder>(R.layout.item_source_list_layout) {
    override fun convert(holder: BaseViewHolder, item: SourceModel) {
        RoGlide.loadRound(holder.getView(R.id.iv), item.cover.fileossurl)
        holder.setText(R.id.tv, item.name)
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            ViewUtil.viewScale(view, hasFocus, 1.2f, 20)
        }
        // The click listener is rebound in each convert call, so the captured item always matches
        // the row's current data.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, SourceDetailActivity::class.java)
            intent.putExtra("item", item)
            context.startActivity(intent)
        }
    }
}
