/*
 * The two outcomes a Resource can report: success or failure.
 */
package com.renbeza.eduprojection.net

enum class Status {
    SUCCESS, FAIL
}
