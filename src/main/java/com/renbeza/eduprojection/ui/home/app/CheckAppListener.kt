/*
 * Callbacks for update tips, download start, progress and outcome.
 */
package com.renbeza.eduprojection.ui.home.app

import java.io.File

interface CheckAppListener {
    fun onTipUpdate(url : String)
    fun onStart()
    fun onProgress(progress:Int)
    fun onSuccess(file:File)
    fun onFail()
}
