/*
 * Screen that lists installed apps the user can open. It asks AppUtil for the installed apps,
 * keeps those that have a launch intent, and hands the filtered list to AppsAdapter in one call.
 */
package com.renbeza.eduprojection.ui.apps

import android.os.Bundle

import com.renbeza.eduprojection.BuildConfig
import com.renbeza.eduprojection.R
import com.renbeza.eduprojection.base.BaseActivity
import com.renbeza.eduprojection.ui.apps.adapter.AppsAdapter
import com.renbeza.eduprojection.ui.home.model.AppInfo
import com.renbeza.eduprojection.utils.AppUtil

import androidx.recyclerview.widget.RecyclerView

@Suppress("DEPRECATION")
class AllAppsActivity: BaseActivity() {

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)

        val appList: MutableList<AppInfo> = mutableListOf()

        val appsAdapter = AppsAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = appsAdapter

        //获取已安装应用
        val apps = AppUtil.getApps(this)
        for (app in apps){
            // This app's own package is skipped, so the list never offers to relaunch itself.
            if (app.packageName != BuildConfig.APPLICATION_ID){
                //应用可打开则添加
                if (packageManager.getLaunchIntentForPackage(app.packageName) != null){
                    appList.add(app)
                }
            }
        }
        // Set once after filtering; if no app qualifies, the RecyclerView simply shows no items.
        appsAdapter.setList(appList)
    }

    override fun onLayoutId(): Int = R.layout.activity_all_apps
}
