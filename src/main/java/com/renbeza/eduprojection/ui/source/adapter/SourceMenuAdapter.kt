/*
 * Shows each DomainCapabilityModel value as a menu row and reports focus changes. On focus, the
 * text view goes to ViewUtil.viewScale and R.id.iv is visible only while focused. The optional
 * callback from setOnListener receives the position, item and focus flag.
 */
package com.renbeza.eduprojection.ui.source.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.utils.ViewUtil

class SourceMenuAdapter :
    BaseQuickAdapter<DomainCapabilityModel, BaseViewHolder>(R.layout.item_source_menu_layout) {
    override fun convert(holder: BaseViewHolder, item: DomainCapabilityModel) {
        holder.setText(R.id.tv, item.value)
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            ViewUtil.viewScale(holder.getView(R.id.tv), hasFocus, 1.2f, 20)
            holder.setVisible(R.id.iv, hasFocus)
            // layoutPosition is read when focus changes, not at bind time, so it reflects the
            // row's current place. With no listener set, nothing is reported.
            listener?.let { it(holder.layoutPosition, item, hasFocus) }
        }
    }

    private var listener: ((Int, DomainCapabilityModel, Boolean) -> Unit)? = null
    fun setOnListener(listener: (Int, DomainCapabilityModel, Boolean) -> Unit) {
        this.listener = listener
    }
}
