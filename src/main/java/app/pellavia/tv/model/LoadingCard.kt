/*
 * Card state with title and description text and an error flag, defaulting to empty and false.
 */
package app.pellavia.tv.model

data class LoadingCard(
    val title: String = "",
    val description: String = "",
    val isError: Boolean = false
)
