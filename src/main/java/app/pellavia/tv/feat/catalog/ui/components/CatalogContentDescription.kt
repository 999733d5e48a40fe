/*
 * Draws the header block for a catalog item: a one-line title above a row holding description text
 * and rating badges. The VideoListItem overload builds the description from year, country and up
 * to two genres with a bullet divider, then hands off to the parameter overload, which does all
 * the drawing. Each rating becomes an icon picked by provider, followed by its bold value.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.domain.content.detail.Rating
import app.pellavia.mobile.domain.content.detail.RatingProvider
import app.pellavia.mobile.domain.content.model.VideoListItem
import app.pellavia.tv.R
import app.pellavia.tv.extention.createStringWithDivider

@Composable
fun CatalogContentDescription(item: VideoListItem) {
    // firstOrNull and getOrNull(1) give null instead of throwing when an item has zero or one
    // genre; how those nulls appear is left to the divider helper.
    CatalogContentDescription(
        title = item.title,
        description = createStringWithDivider(" • ", item.year, item.country, item.genres.firstOrNull(), item.genres.getOrNull(1)),
        ratings = item.ratings,
    )
}

@Composable
fun CatalogContentDescription(
    title: String,
    description: String,
    ratings: List<Rating>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title is clipped to a single line with an ellipsis and enlarged to 42sp over the h1
        // style.
        Text(
            text = title,
            color = MaterialTheme.colors.mainText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.h1.copy(fontSize = 42.sp),
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The fixed 44dp height keeps the row the same size whatever its content, which is centred
        // vertically inside it.
        Row(
            modifier = Modifier.height(44.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = description,
                modifier = Modifier,
                color = MaterialTheme.colors.mainText,
                style = MaterialTheme.typography.h2,
            )

            // This gap separates the description from the first badge and is drawn even when
            // ratings is empty.
            Spacer(modifier = Modifier.width(16.dp))

            ratings.forEach {
                // As a when expression with no else branch, it must cover every RatingProvider
                // value, so a new provider will not compile until it gets an icon here.
                val image = when (it.provider) {
                    RatingProvider.Shikimori -> R.drawable.ic_shiki
                    RatingProvider.Imdb -> R.drawable.imdb_svgrepo_com
                    RatingProvider.Kinopoisk -> R.drawable.ic_kinopoisk_2
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The rating title serves as the icon's accessibility label, and the 8dp
                    // padding on both sides spaces it from its neighbours.
                    Image(
                        painter = painterResource(image),
                        contentDescription = it.title,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .wrapContentSize(),
                    )
                    Text(
                        text = it.value,
                        modifier = Modifier,
                        color = MaterialTheme.colors.mainText,
                        style = MaterialTheme.typography.h2.copy(fontWeight = FontWeight.Bold),
                    )

                    // The trailing spacer separates each badge from the next and also follows the
                    // last one.
                    Spacer(modifier = Modifier.width(16.dp))
                }
            }
        }
    }
}
