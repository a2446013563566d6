/*
 * Serializable record for a content item with its cover file, video file and a list of further
 * items of the same type. Serializing one item also serializes that nested list.
 */
package com.renbeza.eduprojection.ui.common.model

import java.io.Serializable

class SourceModel : Serializable {
    var id: String = ""
    var name: String = ""
    var target: String = ""
    var activetarget: String = ""
    var description: String = ""
    var cover: SourceFile = SourceFile()
    var wanzhengmp4: SourceFile = SourceFile()
    var projectorintro: String? = ""
    var iscollect: String = ""
    var guesslist: MutableList<SourceModel> = mutableListOf()
    var localStatus: Boolean = false
}
