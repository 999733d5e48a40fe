/*
 * Makes PlaylistDTO another name for Playlist; both denote one type.
 */
package app.pellavia.mobile.domain.content.model

typealias PlaylistDTO = Playlist
