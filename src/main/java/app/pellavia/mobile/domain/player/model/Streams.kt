/*
 * Listing returned by fetchStreams: items for one dubberId, plus a position and a serial flag.
 */
package app.pellavia.mobile.domain.player.model

data class Streams(
    val dubberId: String,
    val currentPosition: Int,
    val isSerial: Boolean,
    val streams: List<StreamItem>,
)
