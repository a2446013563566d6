/*
 * String values of the server's retCode field; BodyInterceptor compares against success.
 */
package com.renbeza.eduprojection.net

object Code {
    const val fail = "1"
    const val success = "0"
}
