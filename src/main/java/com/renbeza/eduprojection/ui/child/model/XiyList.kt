/*
 * Holds one content entry, pairing a type label with its text.
 */
package com.renbeza.eduprojection.ui.child.model

data class XiyList(var type : String , var contenttext : String )
