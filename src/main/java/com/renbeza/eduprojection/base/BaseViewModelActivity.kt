/*
 * Base activity whose ViewModel class is named by the subclass through onViewModel. The instance
 * is fetched lazily from this activity's ViewModelProvider on first access. onShowUI triggers that
 * access and then hands the ViewModel this activity as lifecycle and store owner.
 */
package com.renbeza.eduprojection.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

/**
 * 所有Activity需要继承
 * 并且需要设置viewModel
 */
abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {

    // 延迟初始化
    protected val viewModel: VM by lazy { ViewModelProvider(this).get(onViewModel()) }

    /**
     * 设置ViewModel
     */
    abstract fun onViewModel(): Class<VM>

    override fun onShowUI(savedInstanceState: Bundle?) {
        super.onShowUI(savedInstanceState)
        viewModel.setLifecycleOwner(this)
        viewModel.setStoreOwner(this)
    }

}
