/*
 * Shows a horizontal row of app tiles. Items of type 0 show their icon and launch their package
 * when clicked. Items of any other type show a "more" tile that opens AllAppsActivity. The first
 * and last positions get explicit size and margins so that the row is inset from both screen
 * edges. Focus scales a tile to 1.2.
 */
package com.renbeza.eduprojection.ui.home

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.AdaptScreenUtils.pt2Px
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.ui.apps.AllAppsActivity
import com.renbeza.eduprojection.ui.home.model.AppInfo
import com.renbeza.eduprojection.utils.ViewUtil.viewScale

class CustomAppAdapter : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_custom_app_layout) {
    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        val appLayout = holder.getView<ConstraintLayout>(R.id.appLayout)
        val moreLayout = holder.getView<ConstraintLayout>(R.id.moreLayout)
        //距离控制
        if (holder.layoutPosition == 0) {
            // The size is 162 by 180 pt, converted to pixels. The first tile gets 100 pt on its
            // outer left edge and 35 pt on its right. Only positions 0 and size-1 have params set
            // here.
            val lp = LinearLayout.LayoutParams(pt2Px(162f), pt2Px(180f))
            lp.setMargins(pt2Px(100f), pt2Px(20f), pt2Px(35f), pt2Px(20f))
            appLayout.layoutParams = lp
        } else if (holder.layoutPosition == data.size - 1) {
            val lp = LinearLayout.LayoutParams(pt2Px(162f), pt2Px(180f))
            // The margins mirror those of the first tile, with 100 pt on the outer right. This
            // targets moreLayout, the tile a last item shows when its type is not 0.
            lp.setMargins(pt2Px(35f), pt2Px(20f), pt2Px(100f), pt2Px(20f))
            moreLayout.layoutParams = lp
        }

        // Only one of the two layouts is visible per row, chosen by type.
        if (item.type == 0) {
            appLayout.visibility = View.VISIBLE
            moreLayout.visibility = View.GONE
            holder.setImageDrawable(R.id.ivApp, item.icon)
        } else {
            appLayout.visibility = View.GONE
            moreLayout.visibility = View.VISIBLE
        }
        holder.itemView.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            viewScale(view, hasFocus, 1.2f, 20)
        }
        holder.itemView.setOnClickListener {
            if (item.type == 0) {
                // Looks up the package's launch intent through PackageManager.
                val intent =
                    context.packageManager.getLaunchIntentForPackage(item.packageName)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, AllAppsActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
