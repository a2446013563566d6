package com.renbeza.eduprojection.ui.home.test

/**
 * logo is a mipmap name; type 1 shows it large, any other type small.
 */
class JsonModel(var logo: String = "", var type: Int = 0)
