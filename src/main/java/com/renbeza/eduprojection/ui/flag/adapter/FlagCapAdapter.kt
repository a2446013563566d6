/*
 * Shows capability items as rounded icons in a selectable list, with a status mark on the selected
 * ones, and caps the selection at eight. Each bind recounts the selected items across the whole
 * data list into count. A click flips that item's localSelected flag in data and rebinds only that
 * row, so the mark and the count both follow from the model. Selecting is refused with a toast
 * once eight are selected, while deselecting is always allowed.
 */
package com.renbeza.eduprojection.ui.flag.adapter

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.utils.ViewUtil.viewScale
import com.renbeza.eduprojection.utils.glide.RoGlide

class FlagCapAdapter :
    BaseQuickAdapter<DomainCapabilityModel, BaseViewHolder>(R.layout.item_flag_capility_layout) {

    /**
     * The number of selected items, counted again at each bind; a deselect click subtracts one.
     */
    private var count = 0

    override fun convert(holder: BaseViewHolder, item: DomainCapabilityModel) {
        count = data.count { it.localSelected }
        RoGlide.loadRound(holder.getView<ImageView>(R.id.ivHead), item.icon, 20f)
        // The status view is hidden exactly when the item is not selected.
        holder.setGone(R.id.ivStatus, !item.localSelected)
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            viewScale(v, hasFocus, 1.2f, 20)
        }
        holder.getView<ConstraintLayout>(R.id.layout).setOnClickListener {
            val takeSelected = !item.localSelected
            // The position is read when the click happens, not at bind time, so the index into
            // data matches the row's current place.
            val position = holder.layoutPosition
            if (takeSelected) {
                // With seven selected, count is 7, so the eighth selection passes. At eight, a
                // click on an unselected item only shows the toast.
                if (count < 8) {
                    this.data[position].localSelected = takeSelected
                    // No increment here: the rebind runs convert, which counts the selection again
                    // with this item in it.
                    notifyItemRangeChanged(position, 1)
                } else {
                    ToastUtils.showShort("最多能选择8个标签哟！")
                }
            } else {
                // Decrementing keeps count in step until the rebind recounts it from data.
                count -= 1
                this.data[position].localSelected = takeSelected
                notifyItemRangeChanged(position, 1)
            }
        }

    }
}
