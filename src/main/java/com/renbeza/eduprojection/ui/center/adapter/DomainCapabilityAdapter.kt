/*
 * Renders capability rows with a circle icon chosen from localSelected and the value as the label.
 * A click never changes localSelected itself. It passes the toggled value, the row position and
 * the item id to the listener set through onSelectedListener. The icon changes only if that caller
 * updates the model and rebinds the row.
 */
package com.renbeza.eduprojection.ui.center.adapter

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.utils.ViewUtil

class DomainCapabilityAdapter :
    BaseQuickAdapter<DomainCapabilityModel, BaseViewHolder>(R.layout.item_ly_box_layout) {

    override fun convert(holder: BaseViewHolder, item: DomainCapabilityModel) {
        holder.setBackgroundResource(
            R.id.tvSel,
            if (item.localSelected) R.mipmap.icon_circle else R.mipmap.icon_circle_normal
        )
        holder.setText(R.id.tvName, item.value)

        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.2f, 20)
        }

        holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
            // With no listener registered, clicks on the row do nothing.
            if (listener != null) {
                // For example, a selected row (true) sends false, asking the caller to deselect
                // it.
                val sel = !item.localSelected
                listener?.invoke(sel, holder.layoutPosition, item.id)
            }
        }
    }

    private var listener: ((Boolean, Int, String) -> Unit)? = null

    fun onSelectedListener(listener: (Boolean, Int, String) -> Unit) {
        this.listener = listener
    }

}
