/*
 * Holds one stream entry's DASH and HLS addresses and quality, read from JSON by Gson.
 */
package app.pellavia.mobile.data.reference.streams.model

import com.google.gson.annotations.SerializedName

data class StreamsItemResponse(
    @SerializedName("dash") val dash: String,
    @SerializedName("hls") val hls: String,
    @SerializedName("quality") val quality: String
)
