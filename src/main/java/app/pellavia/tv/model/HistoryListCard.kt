/*
 * Data for one history card, including a float progress percent.
 */
package app.pellavia.tv.model

data class HistoryListCard(
    val id: String,
    val title: String,
    val description: String,
    val image: String,
    val percent: Float
)
