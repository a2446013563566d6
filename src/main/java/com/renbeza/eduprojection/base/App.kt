/*
 * At application start, initializes MMKV storage with the application context and installs a
 * global video player configuration that decodes through the ExoPlayer factory, both before any
 * activity is created.
 */
package com.renbeza.eduprojection.base

import androidx.multidex.MultiDexApplication
import com.tencent.mmkv.MMKV
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        val config: VideoViewConfig = VideoViewConfig.newBuilder()
            //使用ExoPlayer解码，不设置默认使用系统自带播放器。这里可以切换解码器
            .setPlayerFactory(ExoMediaPlayerFactory.create())
            .build()
        VideoViewManager.setConfig(config)
    }
}
