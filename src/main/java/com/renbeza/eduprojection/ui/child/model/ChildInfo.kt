package com.renbeza.eduprojection.ui.child.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description: 儿童基本信息
 */
@Parcelize
data class ChildInfo(var name: String = "",
                     var age: String = "",
                     var sex: Int = 0,
                     var type: Int = 0) : Parcelable
