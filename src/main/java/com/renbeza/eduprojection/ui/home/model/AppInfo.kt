package com.renbeza.eduprojection.ui.home.model

import android.graphics.drawable.Drawable

/**
 * One installed app as AppUtil reads it. type 0 is an app, type 1 the home row's "more" tile.
 */
class AppInfo {
    var packageName: String = ""
    var name: String = ""
    var icon: Drawable? = null
    var packagePath: String? = ""
    var versionName: String? = ""
    var versionCode: Int = 0
    var isSystem: Boolean = false
    var type: Int = 0
}
