/*
 * Base activity that, like BaseViewModelActivity, obtains its ViewModel lazily and hands it this
 * activity as owner, and can also ask for runtime permissions first. When isRequestPermission
 * returns true, onShowUI calls request, which by default asks for fine location.
 * requestPermissions calls isAuthSuccess at once if everything is already granted; otherwise it
 * asks only for the permissions that need it, and onRequestPermissionsResult later calls
 * isAuthSuccess or isAuthFail. The hooks do nothing in this base class, and permission requests
 * are off unless a subclass enables them.
 */
package com.renbeza.eduprojection.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

abstract class PermissionActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * 权限请求码
     */
    private val REQUEST_CODE = 0x66

    // 延迟初始化
    protected val viewModel: VM by lazy { ViewModelProvider(this).get(onViewModel()) }

    abstract fun onViewModel(): Class<VM>

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        // The request is asynchronous, so the ViewModel is set up before the user answers, and the
        // answer arrives later through onRequestPermissionsResult.
        if (isRequestPermission()) {
            request()
        }
        viewModel.setLifecycleOwner(this)
        viewModel.setStoreOwner(this)
    }

    protected open fun isRequestPermission(): Boolean {
        return false
    }

    protected open fun request() {
        requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * With no permissions passed, the loop is skipped and true is returned, which counts as
     * success.
     */
    private fun checkPermission(vararg permissions: String): Boolean {
        for (permission in permissions) {
            val grant = ContextCompat.checkSelfPermission(this, permission)
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun verifyPermission(grantResults: IntArray): Boolean {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // failure.
        if (grantResults.isEmpty()) {
            return false
        }
        for (i in grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun getPermissions(vararg permissions: String): List<String> {
        val reqPermissions = arrayListOf<String>()
        for (permission in permissions) {
            val granted = ContextCompat.checkSelfPermission(this, permission)
            // A permission is kept if it is not granted or if the system asks for a rationale. For
            // example, with A granted and B denied, only B is requested, so grantResults later
            // covers B alone.
            if (granted != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission
                )
            ) {
                reqPermissions.add(permission)
            }
        }
        return reqPermissions
    }

    /**
     * 用户请求权限
     */
    protected open fun requestPermissions(vararg permissions: String) {
        // 判断是否授过权限
        val check = checkPermission(*permissions)
        if (check) {
            isAuthSuccess()
        } else {
            // 获取待授权的权限
            val reqPermissions = getPermissions(*permissions)
            // 前往请求授权
            ActivityCompat.requestPermissions(this, reqPermissions.toTypedArray(), REQUEST_CODE)
        }
    }

    /**
     * 授权回掉
     *
     * @param requestCode  授权码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code are passed to super only.
        if (requestCode == REQUEST_CODE) {
            // 判断是否授权
            val verify = verifyPermission(grantResults)
            if (verify) {
                isAuthSuccess()

            } else {
                // 权限失败的逻辑处理
                isAuthFail()
            }
        }
    }

    protected open fun isAuthSuccess() {}

    protected open fun isAuthFail() {}

}
