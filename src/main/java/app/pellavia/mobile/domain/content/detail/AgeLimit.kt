/*
 * Holds an age rating as text together with its description.
 */
package app.pellavia.mobile.domain.content.detail

data class AgeLimit(
    val age: String,
    val description: String
)
