/*
 * Reference entry holding a name, an optional language, a watch count and two boolean markers.
 */
package app.pellavia.mobile.domain.references.dubber

data class Dubber(
    val id: String,
    val name: String,
    val language: String?,
    val watchCount: Int,
    val isMostViewed: Boolean,
    val isDirectorsCut: Boolean,
)
