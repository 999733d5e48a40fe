/*
 * Optional master manifest plus stream items; Gson keys match the property names.
 */
package app.pellavia.mobile.data.content.model

import app.pellavia.mobile.data.reference.streams.model.StreamsItemResponse

data class StreamsResponse(
    val masterManifest: String?,
    val streams: List<StreamsItemResponse>
)
