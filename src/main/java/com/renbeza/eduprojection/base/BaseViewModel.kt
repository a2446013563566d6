package com.renbeza.eduprojection.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Every view model's base. The activity that owns it hands itself over in onShowUI, as the
 * lifecycle owner the view models observe their requests with and as the store owner.
 */
open class BaseViewModel : ViewModel() {

    lateinit var lifecycleOwner: LifecycleOwner
        private set

    var storeOwner: ViewModelStoreOwner? = null
        private set

    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    fun setStoreOwner(owner: ViewModelStoreOwner) {
        storeOwner = owner
    }
}
