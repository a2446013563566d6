/*
 * Shows domain items as images, laid out like the capability list. Positions 0 and 1 show the
 * large image view, and later positions show the small one. Unlike the capability list, both views
 * load from icon, and the row position is passed to RoGlide.loadUrl as a third argument. A click
 * passes the item's id to the listener set through setOnItemListener. Focus scales a row to 1.1.
 */
package com.renbeza.eduprojection.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.utils.ViewUtil.viewScale
import com.renbeza.eduprojection.utils.glide.RoGlide

class DomainAdapter : BaseQuickAdapter<DomainCapabilityModel, BaseViewHolder>(R.layout.item_flag_layout){

    /**
     * This stays null until setOnItemListener is called, so earlier clicks do nothing.
     */
    private var onItemListener: ((String) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: DomainCapabilityModel) {
        val largeIv = holder.getView<ImageView>(R.id.largeIv)
        val smallIv = holder.getView<ImageView>(R.id.smallIv)
        // Each bind sets the visibility of both views, so a reused row never shows both.
        if (holder.layoutPosition == 0 || holder.layoutPosition == 1) {
            //大图
            largeIv.visibility = View.VISIBLE
            smallIv.visibility = View.GONE
            RoGlide.loadUrl(largeIv, item.icon,holder.layoutPosition)
        } else {
            //小图
            largeIv.visibility = View.GONE
            smallIv.visibility = View.VISIBLE

            // The small view also uses icon, not a separate small image field.
            RoGlide.loadUrl(smallIv, item.icon,holder.layoutPosition)
        }
        holder.itemView.setOnFocusChangeListener{ view, hasFocus ->
            viewScale(view, hasFocus, 1.1f, 20)
        }
        holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
            onItemListener?.invoke(item.id)
        }
    }

    /**
     * Replaces any earlier listener. The click handler reads the field when clicked, so rows that
     * are already bound use the new one.
     */
    fun setOnItemListener(onItemListener: (String) -> Unit) {
        this.onItemListener = onItemListener
    }
}
