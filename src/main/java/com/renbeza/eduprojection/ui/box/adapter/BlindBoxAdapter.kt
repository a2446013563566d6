/*
 * Binds blind-box items to rounded images. A closed box hides its label and shows one of five
 * closed-box images chosen by its position. An opened box shows its name over an open-box image. A
 * click marks the row opened in the adapter's data and rebinds only that row. It then passes the
 * item, with its opened state from before the click, to the listener set through
 * setOnItemListener.
 */
package com.renbeza.eduprojection.ui.box.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.utils.ViewUtil
import com.renbeza.eduprojection.utils.glide.RoGlide

class BlindBoxAdapter :
    BaseQuickAdapter<SourceModel, BaseViewHolder>(R.layout.item_blind_box_layout) {


    override fun convert(holder: BaseViewHolder, item: SourceModel) {

        val ivCover = holder.getView<ImageView>(R.id.iv)
        val tv = holder.getView<TextView>(R.id.tv)
        if (!item.localStatus) {
            tv.visibility = View.GONE
            // Positions 0 to 3 map to blind_box1 to blind_box4, and every position from 4 on
            // reuses blind_box5.
            val position = holder.layoutPosition
            RoGlide.loadRound(ivCover, when {
                position == 0 -> R.mipmap.blind_box1
                position == 1 -> R.mipmap.blind_box2
                position == 2 -> R.mipmap.blind_box3
                position == 3 -> R.mipmap.blind_box4
                else -> R.mipmap.blind_box5
            }, 30F)
        } else {
            tv.visibility = View.VISIBLE
            tv.text = item.name
            RoGlide.loadRound(ivCover, R.mipmap.blind_box_open, 30F)
        }

        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            ViewUtil.viewScale(v, hasFocus, 1.1f, 20)
        }

        holder.getView<ConstraintLayout>(R.id.layout).setOnClickListener {
            // This reads the state before it is set to true, so a first click reports false and
            // any later click reports true.
            val status = item.localStatus
            data[holder.layoutPosition].localStatus = true
            notifyItemRangeChanged(holder.layoutPosition,1)
            listener?.invoke(item, status)
        }
    }


    /**
     * While this is null, clicks still open the box but report nothing.
     */
    private var listener: ((SourceModel,Boolean) -> Unit)? = null

    fun setOnItemListener(listener: (SourceModel,Boolean) -> Unit) {
        this.listener = listener
    }

}
