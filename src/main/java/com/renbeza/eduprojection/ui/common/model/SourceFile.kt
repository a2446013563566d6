/*
 * Serializable holder for one file URL, nested inside SourceModel.
 */
package com.renbeza.eduprojection.ui.common.model

import java.io.Serializable

class SourceFile : Serializable {
    var fileossurl: String = ""
}
