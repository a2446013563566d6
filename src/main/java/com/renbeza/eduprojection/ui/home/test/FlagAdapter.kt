/*
 * Binds each JsonModel to a list row, showing its mipmap logo in either the large or the small
 * image view, and scales the row up while it holds focus.
 */
package com.renbeza.eduprojection.ui.home.test

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.utils.ViewUtil

class FlagAdapter :
    BaseQuickAdapter<JsonModel, BaseViewHolder>(
        R.layout.item_flag_layout
    ) {
    override fun convert(holder: BaseViewHolder, item: JsonModel) {
        val largeIv: ImageView = holder.getView(R.id.largeIv)
        val smallIv: ImageView = holder.getView(R.id.smallIv)
        // Resolves a mipmap drawable whose name equals item.logo; if no such resource exists, the
        // id is 0.
        val res = context.resources.getIdentifier(item.logo, "mipmap", context.packageName)
        // Type 1 uses the large view and any other value uses the small one; the other view is
        // hidden each time, so a recycled row never shows both.
        if (item.type == 1) {
            largeIv.visibility = View.VISIBLE
            smallIv.visibility = View.GONE
            largeIv.setImageResource(res)
        } else {
            largeIv.visibility = View.GONE
            smallIv.visibility = View.VISIBLE
            smallIv.setImageResource(res)
        }
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(
                v,
                hasFocus,
                1.1F,
                20L
            )
        }
    }
}
