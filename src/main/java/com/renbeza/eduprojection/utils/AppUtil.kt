/*
 * Builds a list of AppInfo records from the packages that getInstalledPackages returns, each
 * holding label, icon, source path, version data and a system flag. getApps walks that list and
 * hands each entry to getBean, dropping any entry for which getBean returns null; a null
 * PackageManager gives an empty list.
 */
package com.renbeza.eduprojection.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.renbeza.eduprojection.ui.home.model.AppInfo

object AppUtil {
    fun getApps(context: Context): List<AppInfo> {
        val apps = mutableListOf<AppInfo>()
        val pm = context.packageManager ?: return apps
        val list = pm.getInstalledPackages(0)
        list.forEach {
            val appBean = getBean(pm, it)
            if (appBean == null) {
                return@forEach
            }
            apps.add(appBean)
        }
        return apps
    }

    private fun getBean(pm: PackageManager, info: PackageInfo?): AppInfo? {
        // A null PackageInfo yields null, which getApps skips instead of adding.
        if (info == null) return null
        val ai = info.applicationInfo
        val packageName = info.packageName
        val name = ai.loadLabel(pm).toString()
        val icon = ai.loadIcon(pm)
        val packagePath = ai.sourceDir
        val versionName = info.versionName
        val versionCode = info.versionCode
        // Kotlin's infix and binds tighter than !=, so this reads (FLAG_SYSTEM and flags) != 0,
        // true whenever the system bit is set.
        val isSystem = ApplicationInfo.FLAG_SYSTEM and ai.flags != 0
        return AppInfo().apply {
            this.packageName = packageName
            this.name = name
            this.icon = icon
            this.packagePath = packagePath
            this.versionName = versionName
            this.versionCode = versionCode
            this.isSystem = isSystem
            this.type = 0
        }
    }
}
