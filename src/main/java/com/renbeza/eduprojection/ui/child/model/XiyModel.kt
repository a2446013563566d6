/*
 * Groups a main title with an ordered, mutable list of XiyList entries.
 */
package com.renbeza.eduprojection.ui.child.model

data class XiyModel(var maintitle : String, var maincontent : MutableList<XiyList>)
