/*
 * Domain value with a trailer url, free of Gson annotations.
 */
package app.pellavia.mobile.domain.references.trailer

data class TrailerDTO(
    val url: String
)
