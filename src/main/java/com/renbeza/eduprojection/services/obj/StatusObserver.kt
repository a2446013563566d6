/*
 * Callbacks a listener implements to receive network and page-data change events from a
 * StatusObservable.
 */
package com.renbeza.eduprojection.services.obj

interface StatusObserver{

    /**
     * 网络已连接
     */
    fun onNetConnect()

    /**
     * 网络断开连接
     */
    fun onNetDisconnect()

    /**
     * 页面数据发生变化
     */
    fun onChange()

}
