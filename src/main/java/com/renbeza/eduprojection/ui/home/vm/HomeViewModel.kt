/*
 * Requests home icons and app update info as NetResource LiveData observed on lifecycleOwner, and
 * downloads an update APK. Results go only to the callbacks stored by setOnVMListener; if they are
 * null when a result arrives, it is silently dropped. checkApp passes a newer build's URL to
 * onTipUpdate, and downApp reports start, progress and outcome to the same CheckAppListener.
 */
package com.renbeza.eduprojection.ui.home.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.rxLifeScope

import com.renbeza.eduprojection.BuildConfig
import com.renbeza.eduprojection.base.BaseViewModel
import com.renbeza.eduprojection.ui.common.model.DomainCapabilityModel
import com.renbeza.eduprojection.ui.common.model.FlagIconModel
import com.renbeza.eduprojection.ui.home.app.AppCheck
import com.renbeza.eduprojection.ui.home.app.CheckAppListener

import java.io.File

import kotlinx.coroutines.Dispatchers

import rxhttp.toDownload
import rxhttp.wrapper.param.RxHttp

import com.renbeza.eduprojection.net.IService
import com.renbeza.eduprojection.net.NetResource
import com.renbeza.eduprojection.net.Resource
import com.renbeza.eduprojection.net.Status

class HomeViewModel : BaseViewModel() {

    private var onIconListener: ((List<DomainCapabilityModel>,List<DomainCapabilityModel>)->Unit)? = null
    //版本更新
    var checkAppListener: CheckAppListener? = null

    fun setOnVMListener(onIconListener: ((List<DomainCapabilityModel>,List<DomainCapabilityModel>)->Unit)?=null,checkAppListener: CheckAppListener?){
        this.onIconListener = onIconListener
        this.checkAppListener = checkAppListener
    }

    private fun icon(): LiveData<Resource<List<FlagIconModel>>>{
        return object : NetResource<List<FlagIconModel>>() {
            override suspend fun requestResource(api: IService)=api.getAllIcon()
        }.liveData()
    }

    fun getAllIcon(){
        icon().observe(lifecycleOwner){
            when (it.status) {
                Status.SUCCESS->{
                    // Only entries 0 and 1 are read, as the two icon lists in that order; fewer
                    // than two entries makes the indexing throw.
                    it.data?.let { data->
                        this.onIconListener?.invoke(data[0].value, data[1].value)
                    }
                }
                else->{}
            }
        }
    }

    private fun appUpdate(): LiveData<Resource<List<AppCheck>>>{
        return object : NetResource<List<AppCheck>>() {
            override suspend fun requestResource(api: IService)=api.getAppUpdate()
        }.liveData()
    }

    fun checkApp(){
        appUpdate().observe(lifecycleOwner){
            when (it.status){
                Status.SUCCESS->{
                    // Plain string comparison: flag 1.10 against 1.9 gives a negative result and
                    // returns early. A null data or flag throws here.
                    if((it.data?.get(0)?.flag)!!.compareTo(BuildConfig.VERSION_NAME)<=0)
                        return@observe
                    it.data[0].fileossurl?.let { url->
                        checkAppListener?.onTipUpdate(url)
                    }
                }
                else->{}
            }
        }
    }

    fun downApp(path:String,url:String){
        // Set by the error handler so the finally handler can choose between onFail and onSuccess.
        var isFail = false
        val absolutelyPath = "${path}/edu_project.apk"//文件绝对路径
        // Handlers in order are body, error, start and finally; onStart fires before the download,
        // and finally reports exactly one outcome.
        rxLifeScope.launch({
            RxHttp.get(url)
                .toDownload(absolutelyPath, Dispatchers.Main) { progress->
                    checkAppListener?.onProgress(progress.progress)
                }.await()
        },{
            isFail = true
        },{
            checkAppListener?.onStart()
        },{
            if(isFail)
                checkAppListener?.onFail()
            else
                checkAppListener?.onSuccess(File(absolutelyPath))
        })
    }
}
