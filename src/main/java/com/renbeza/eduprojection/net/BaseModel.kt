package com.renbeza.eduprojection.net

/**
 * The server's reply: retCode "0" is success (see Code), message is shown to the user, data is
 * the payload (cleared by BodyInterceptor when retCode isn't success).
 */
class BaseModel<T>(
    var retCode: String = "",
    var message: String = "",
    var data: T? = null
)
