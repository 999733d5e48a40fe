/*
 * Three independent flags for loading, updating and error, each false by default.
 */
package app.pellavia.tv.model

data class DetailsState(
    val loadingProgress: Boolean = false,
    val updateProgress: Boolean = false,
    val error: Boolean = false
)
