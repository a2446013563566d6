/*
 * Holds compile-time string constants shared across the app, ten short key names plus the path
 * fragment appPath, all inlined at every use site.
 */
package com.renbeza.eduprojection.utils

object Config {

    const val DOMAIN = "domain"
    const val CAPABILITY = "capability"
    const val DOC_LIST = "docList"
    const val BOX_LOGO = "boxLogo"
    const val SAVE_BOX = "saveBox"
    const val SAVE_CAP = "saveCap"
    const val INFO = "childInfo"
    const val LOCAL_DOMC = "localDOMC"
    const val REST_WINDOW = "restWindow"
    const val PLAY_TIME = "playTime"

    const val appPath: String = "/apkFile"
}
