/*
 * Wraps common Glide loads into an ImageView. Each method builds a request with ReGlide.with on
 * the view's context and ends with into(iv). The methods differ only in the source (resource id,
 * URL or video path), the placeholder and error images, the shape transform and the cross-fade
 * length. The object keeps no state of its own; request lifecycle and caching stay with Glide.
 */
package com.renbeza.eduprojection.utils.glide

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.renbeza.eduprojection.R

object RoGlide {

    /**
     * 加载本地资源
     */
    fun loadResId(iv: ImageView, resId: Int) {
        ReGlide.with(iv.context)
            .load(resId)
            .transition(DrawableTransitionOptions().crossFade(200))
            .into(iv)
    }

    /**
     * 加载网络资源
     */
    fun loadUrl(iv: ImageView, url: String) {
        // There is no placeholder or error image, so the view is blank while loading and stays
        // blank if the load fails.
        ReGlide.with(iv.context)
            .load(url)
            .transition(DrawableTransitionOptions().crossFade(500))
            .into(iv)
    }

    /**
     * 加载图片错误的占位图
     */
    fun loadWithError(iv: ImageView, url: String, errorResId: Int = R.mipmap.ic_launcher) {
        // errorResId appears only after a failed load; the view is blank while the request runs.
        ReGlide.with(iv.context)
            .load(url)
            .error(errorResId)
            .transition(DrawableTransitionOptions().crossFade(500))
            .into(iv)
    }

    /**
     * 加载图片具体过程的占位图
     */
    fun loadWithHolder(iv: ImageView, url: String, holder: Int = R.mipmap.ic_launcher) {
        // setCrossFadeEnabled(true) fades the placeholder out as the image fades in. Without it, a
        // transparent image would show the placeholder through it.
        ReGlide.with(iv.context)
            .load(url)
            .placeholder(holder)
            .transition(
                DrawableTransitionOptions.with(
                    DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build()
                )
            )
            .into(iv)
    }

    /**
     * 加载图片双占位图
     */
    fun loadHolderAndError(
        iv: ImageView,
        url: String,
        holder: Int = R.mipmap.ic_launcher,
        error: Int = R.mipmap.ic_launcher
    ) {
        // Holder shows during the load and error on failure; both default to the launcher icon.
        ReGlide.with(iv.context)
            .load(url)
            .placeholder(holder)
            .error(error)
            .transition(
                DrawableTransitionOptions.with(
                    DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build()
                )
            )
            .into(iv)
    }

    /**
     * 加载圆形图片
     */
    fun loadCircle(iv: ImageView, url: String, resId: Int = 0) {
        // A blank url, such as "  ", switches the source to resId. CircleCrop then crops whichever
        // source loads to a circle.
        ReGlide.with(iv.context)
            .load(if (url.isNotBlank()) url else resId)
            .transform(CircleCrop())
            .transition(DrawableTransitionOptions().crossFade(200))
            .into(iv)
    }

    /**
     * 加载圆角图片
     */
    fun loadRound(iv: ImageView, url: String, size: Float = 10F) {
        // This URL overload and the resource-id overload below apply the same
        // RoundCornerCrop(size) and 200 ms fade.
        ReGlide.with(iv.context)
            .load(url)
            .transform(RoundCornerCrop(size))
            .transition(DrawableTransitionOptions().crossFade(200))
            .into(iv)
    }
    /**
     * 加载本地圆角图片
     */
    fun loadRound(iv: ImageView, resId: Int, size: Float = 10F) {
        ReGlide.with(iv.context)
            .load(resId)
            .transform(RoundCornerCrop(size))
            .transition(DrawableTransitionOptions().crossFade(200))
            .into(iv)
    }


    /**
     * 加载视频图片
     */
    fun loadVideo(iv: ImageView, videoPath: String, videoDuration: Long = 1000000L) {
        // frame() takes microseconds, so the default 1000000 takes the frame at 1 s. If the frame
        // cannot be loaded, the launcher icon is shown. The options apply to this load only.
        ReGlide.with(iv.context)
            .load(videoPath)
            .apply(
                RequestOptions()
                    .frame(videoDuration)
                    .centerCrop()
                    .error(R.mipmap.ic_launcher)
            )
            .transition(DrawableTransitionOptions().crossFade(200))
            .into(iv)
    }

    /**
     * This loadUrl overload picks its placeholder by position: 0 to 6 each have their own image,
     * and any other value, negative or 7 and up, gets img_shnwt. For example, position 3 shows
     * img_ysj until the URL loads.
     */
    fun loadUrl(iv: ImageView, url: String, position: Int){

        // No error drawable is set, so Glide keeps showing the position's placeholder when the
        // load fails.
        ReGlide.with(iv.context)
            .load(url)
            .placeholder(
                when(position){
                    0->R.mipmap.img_gsmmw
                    1->R.mipmap.img_swxl
                    2->R.mipmap.img_xwg
                    3->R.mipmap.img_ysj
                    4->R.mipmap.img_mgf
                    5->R.mipmap.img_ldy
                    6->R.mipmap.img_bkwz
                    else->R.mipmap.img_shnwt
                }
            )
            .transition(
                DrawableTransitionOptions.with(
                    DrawableCrossFadeFactory.Builder(200).setCrossFadeEnabled(true).build()
                )
            )
            .into(iv)

    }
}
