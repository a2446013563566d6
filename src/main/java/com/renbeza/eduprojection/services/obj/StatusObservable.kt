/*
 * Contract for an event source that both raises the three status events and keeps the set of
 * observers that receive them.
 */
package com.renbeza.eduprojection.services.obj

interface StatusObservable{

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

    /**
     * 添加通知者
     */
    fun addObserver(observer: StatusObserver)

    /**
     * 移除通知者
     */
    fun removeObserver(observer: StatusObserver)
}
