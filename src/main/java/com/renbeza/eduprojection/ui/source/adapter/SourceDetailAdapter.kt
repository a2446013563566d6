/*
 * Binds each SourceModel to a tile in item_source_detail_layout. The cover URL is loaded as a
 * rounded image into R.id.iv and the name goes into R.id.tv. A focus change is handed to
 * ViewUtil.viewScale, and a click opens SourceDetailActivity with the item.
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

class SourceDetailAdapter :
    BaseQuickAdapter<SourceModel, BaseViewHolder>(R.layout.item_source_detail_layout) {
    override fun convert(holder: BaseViewHolder, item: SourceModel) {
        RoGlide.loadRound(holder.getView(R.id.iv), item.cover.fileossurl)
        holder.setText(R.id.tv, item.name)
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            ViewUtil.viewScale(view, hasFocus, 1.2f, 20)
        }
        // Listeners are set again on every bind, so a recycled view always opens the item it now
        // shows. This putExtra overload requires SourceModel to be Parcelable or Serializable.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, SourceDetailActivity::class.java)
            intent.putExtra("item", item)
            context.startActivity(intent)
        }
    }
}
