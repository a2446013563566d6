/*
 * Shows collected source items as a rounded cover with the item's name. A focused card scales to
 * 1.2x. A click opens SourceDetailActivity with the whole item in the extra "item".
 */
package com.renbeza.eduprojection.ui.center.adapter

import android.content.Intent
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.source.SourceDetailActivity
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.utils.glide.RoGlide

class CollectionAdapter :
    BaseQuickAdapter<SourceModel, BaseViewHolder>(R.layout.item_collection_history_layout) {

    override fun convert(holder: BaseViewHolder, item: SourceModel) {
        val ivCover = holder.getView<ImageView>(R.id.iv)
        RoGlide.loadRound(ivCover, item.cover.fileossurl)

        holder.setText(R.id.tv, item.name)

        // This listener is set again on every bind because holders are recycled.
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.2f, 20)
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(context, SourceDetailActivity::class.java)
            // Passing the model through putExtra requires SourceModel to be a type an Intent can
            // carry, such as Parcelable or Serializable.
            intent.putExtra("item", item)
            context.startActivity(intent)
        }

    }
}
