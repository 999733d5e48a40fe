/*
 * Groups a playlist's dubbers and seasons under one id.
 */
package app.pellavia.mobile.domain.content.model

import app.pellavia.mobile.domain.references.dubber.Dubber

data class Playlist(
    val id: String,
    val dubbers: List<Dubber>,
    val seasons: List<Season>
) {
    /**
     * True once at least one season exists, so an empty season list marks the playlist as
     * non-serial.
     */
    val isSerial: Boolean
        get() = seasons.isNotEmpty()
}
