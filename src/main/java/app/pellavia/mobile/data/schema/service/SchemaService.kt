/*
 * Retrofit interface for three GET endpoints: home screen schema, home tabs and app version. Each
 * result is wrapped in NetworkResponse, so HTTP and network failures come back as values instead
 * of exceptions, and the error body is untyped.
 */
package app.pellavia.mobile.data.schema.service

import app.pellavia.mobile.data.base.BaseResponse
import app.pellavia.mobile.data.schema.model.RecyclerSchemaData
import app.pellavia.mobile.data.schema.model.TabsSchemaResponse
import app.pellavia.mobile.data.update.model.UpdateResponse

import com.haroldadmin.cnradapter.NetworkResponse

import retrofit2.http.GET

interface SchemaService {

    @GET("/api/v3/app/schema/screen/home")
    suspend fun getHomeScreenSchema(): NetworkResponse<BaseResponse<RecyclerSchemaData>, Any>

    @GET("/api/v3/app/schema/screen/home/tabs")
    suspend fun getHomeTabSchema(): NetworkResponse<BaseResponse<TabsSchemaResponse>, Any>

    @GET("/api/v3/app/version")
    suspend fun getLastUpdate(): NetworkResponse<BaseResponse<UpdateResponse>, Any>
}
