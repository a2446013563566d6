package com.renbeza.eduprojection.widget.player

import android.content.Context

/**
 * DKPlayer's complete component (dkplayer-ui) under the app's own name.
 */
class CompleteView(context: Context) : xyz.doikki.videocontroller.component.CompleteView(context)
