package com.renbeza.eduprojection.ui.home.app

/**
 * A version entry of GetEduProjectorVersion: flag is the version text, fileossurl the apk.
 */
class AppCheck(var flag: String? = null, var fileossurl: String? = null)
