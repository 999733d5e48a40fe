/*
 * Plain data for one content card: id, title, description and image.
 */
package app.pellavia.tv.model

data class ContentListCard(
    val id: String,
    val title: String,
    val description: String,
    val image: String
)
