package com.renbeza.eduprojection.widget.player

import android.content.Context

/**
 * DKPlayer's error component (dkplayer-ui) under the app's own name.
 */
class ErrorView(context: Context) : xyz.doikki.videocontroller.component.ErrorView(context)
