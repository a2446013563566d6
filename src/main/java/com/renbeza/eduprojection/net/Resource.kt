/*
 * Holds one request result for observers: a status, code "0" for success or "1" for failure, a
 * message, and optional data.
 */
package com.renbeza.eduprojection.net

data class Resource<out T>(
    val status: Status,
    val code: String, val message: String,
    val data: T? = null
) {
    companion object {
        fun <T : Any?> success(data: T?, msg: String): Resource<T> {
            return Resource(Status.SUCCESS, "0", msg, data)
        }

        fun <T : Any?> fail(msg: String, data: T? = null): Resource<T> {
            return Resource(Status.FAIL, "1", msg)
        }
    }
}
