/*
 * Slider block of a tab schema: an enabled flag plus the request that supplies its items.
 */
package app.pellavia.mobile.data.schema.model

import com.google.gson.annotations.SerializedName

data class SliderSchema(
    @SerializedName("enabled")
    val enabled: Boolean,

    @SerializedName("request")
    val request: RequestSchemaResponse
)
