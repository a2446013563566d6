/*
 * Singleton broadcaster: each of its three event methods forwards the call to every registered
 * StatusObserver, in the order the observers were added.
 */
package com.renbeza.eduprojection.services.obj

class StatusNotify : StatusObservable{

    //通知列表
    private val list: MutableList<StatusObserver> = arrayListOf()

    companion object{
        //唯一实例对象
        val instance: StatusNotify by lazy { StatusNotify() }
    }

    override fun onNetConnect() {
        list.forEach { it.onNetConnect() }
    }

    override fun onNetDisconnect() {
        list.forEach { it.onNetDisconnect() }
    }

    override fun onChange() {
        list.forEach { it.onChange() }
    }

    override fun addObserver(observer: StatusObserver) {
        // Duplicates are skipped, so an observer added twice still receives each event once.
        if (!list.contains(observer)) list.add(observer)
    }

    override fun removeObserver(observer: StatusObserver) {
        list.remove(observer)
    }
}
