package com.renbeza.eduprojection.widget.player

import android.content.Context

/**
 * DKPlayer's prepare component (dkplayer-ui) under the app's own name.
 */
class PrepareView(context: Context) : xyz.doikki.videocontroller.component.PrepareView(context)
