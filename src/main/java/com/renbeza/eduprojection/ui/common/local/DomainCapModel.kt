/*
 * Parcelable settings: a saved flag, day (default 1), a time string, and two mutable ID lists.
 */
package com.renbeza.eduprojection.ui.common.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DomainCapModel(var isSaveSetting: Boolean = false, var day: Int = 1, var time: String = "", var domIdList: MutableList<String> = mutableListOf(), var capIdList: MutableList<String> = mutableListOf()) : Parcelable
