/*
 * Declares the course server's endpoints as Retrofit suspend functions, each a POST to API.ashx
 * with the action named in the query string. Request parameters travel as a JSON body that the
 * Gson converter builds from an ArrayMap. Each reply is parsed into BaseModel around the payload
 * type and wrapped in retrofit2 Response, so callers can check the HTTP status before reading the
 * body. Because of BodyInterceptor, the JSON data member arrives as null whenever retCode differs
 * from Code.success.
 */
package com.renbeza.eduprojection.net

import androidx.collection.ArrayMap

import com.renbeza.eduprojection.ui.child.model.XiyModel
import com.renbeza.eduprojection.ui.common.model.FlagIconModel
import com.renbeza.eduprojection.ui.common.model.SourceModel
import com.renbeza.eduprojection.ui.home.app.AppCheck

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IService {

    /**
     * json获取课件列表
     * @param map 参数
     */
    @POST("API.ashx?action=GetCourseList")
    suspend fun getSourceList(@Body map: ArrayMap<String, Any>): Response<BaseModel<List<SourceModel>>>

    /**
     * 盲盒抽课
     * @param map 习惯标签
     */
    @POST("API.ashx?action=GetCourseByFlag")
    suspend fun getBlindBox(@Body map: ArrayMap<String, Any?>): Response<BaseModel<List<SourceModel>>>

    /**
     * json获取猜你喜欢
     * @param map 参数
     */
    @POST("API.ashx?action=GetCourseById")
    suspend fun getGuessList(@Body map: ArrayMap<String, Any>): Response<BaseModel<SourceModel>>

    /**
     * 获取所有习惯图片
     */
    @POST("API.ashx?action=GetAbilityFlag")
    suspend fun getAllIcon(): Response<BaseModel<List<FlagIconModel>>>

    /**
     * 获取协议
     */
    @POST("API.ashx?action=GetConfigRegistrationAgreement")
    suspend fun getXiy(): Response<BaseModel<XiyModel>>

    /**
     * 添加习惯记录到服务器
     * @param map 参数
     */
    @POST("API.ashx?action=AddCourseHistory")
    suspend fun addHistory(@Body map: ArrayMap<String, Any?>): Response<BaseModel<Any>>

    /**
     * 获取习惯记录列表
     * @param map 参数
     */
    @POST("API.ashx?action=GetCourseHistoryList")
    suspend fun getHistoryList(@Body map: ArrayMap<String, Any>): Response<BaseModel<List<SourceModel>>>

    /**
     * 增加习惯收藏
     * @param map 参数
     */
    @POST("API.ashx?action=AddCourseCollection")
    suspend fun addCollection(@Body map: ArrayMap<String, Any?>): Response<BaseModel<Any>>

    /**
     * 获取收藏列表
     * @param map 参数
     */
    @POST("API.ashx?action=GetCourseCollectionList")
    suspend fun getCollectionList(@Body map: ArrayMap<String, Any>): Response<BaseModel<List<SourceModel>>>

    /**
     * 检查版本
     */
    @POST("API.ashx?action=GetEduProjectorVersion")
    suspend fun getAppUpdate(): Response<BaseModel<List<AppCheck>>>
}
