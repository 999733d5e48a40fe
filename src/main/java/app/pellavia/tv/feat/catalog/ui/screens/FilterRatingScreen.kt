/*
 * Shows the rating part of the catalog filter: it reads the current filter request from the
 * component's observed models, offers chips to pick a rating source, and, once a source is picked,
 * shows a 0 to 10 range slider with its two bounds printed beneath it. Chip taps call the
 * component at once, through clearFilterByType or updateRatingBy. Slider moves only change a
 * locally remembered range until the apply button passes that range to updateRatingRange. Which
 * chip is highlighted and whether the slider shows both follow filter.ratingBy, so they update
 * whenever the component publishes new models.
 */
package app.pellavia.tv.feat.catalog.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RangeSlider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.pellavia.mobile.common.ui.compose.component.button.PrimaryButton
import app.pellavia.mobile.common.ui.compose.theme.mainText
import app.pellavia.mobile.domain.content.RatingBy
import app.pellavia.mobile.domain.references.filter.model.FilterType
import app.pellavia.mobile.feature.catalog.component.CatalogFilter
import app.pellavia.tv.R
import app.pellavia.tv.ui.compose.component.Chip

import com.arkivanov.decompose.extensions.compose.subscribeAsState

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterRatingScreen(component: CatalogFilter) {
    // subscribeAsState turns the component's models value into Compose state, so this function
    // recomposes and re-reads filter each time the component publishes a new model.
    val models by component.models.subscribeAsState()
    val filter = models.filterState.filterRequest
    // remember has no keys, so this initial range is computed only on first composition; after
    // that only the slider's onValueChange changes it.
    var sliderPosition by remember {
        // An empty ratings list means the full 0f..10f range; otherwise the first two entries
        // become start and end, so [3, 8] gives 3f..8f. A non-empty list must hold at least two
        // entries, or the second index throws.
        mutableStateOf(if (filter.ratings.isEmpty()) 0f..10f else filter.ratings[0].toFloat()..filter.ratings[1].toFloat())
    }

    Box(
        modifier = Modifier.background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(64.dp))
            // As the only weighted child of the outer Column, this takes all the height left after
            // the spacer and the button, which keeps the apply button at the bottom.
            Column(
                modifier = Modifier.weight(2f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    text = stringResource(id = R.string.msg_rating),
                    color = MaterialTheme.colors.mainText,
                    style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.Bold)
                )

                // Horizontal scrolling lets the four chips stay reachable when their total width
                // exceeds the screen.
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // "Any" clears the whole rating filter through clearFilterByType rather than
                    // passing RatingBy.None, and it is highlighted while ratingBy is None.
                    Chip(
                        label = stringResource(id = R.string.msg_filter_any),
                        onClick = { component.clearFilterByType(FilterType.Rating) },
                        modifier = Modifier.padding(8.dp),
                        color = MaterialTheme.colors.secondary,
                        isEnable = filter.ratingBy is RatingBy.None
                    )
                    // Each source chip passes a fresh RatingBy instance, and highlighting uses an
                    // `is` subtype check, so selection depends only on the subtype and not on
                    // equality.
                    Chip(
                        label = stringResource(id = R.string.msg_filter_rating_imdb),
                        onClick = { component.updateRatingBy(RatingBy.Imdb()) },
                        modifier = Modifier.padding(8.dp),
                        color = MaterialTheme.colors.secondary,
                        isEnable = filter.ratingBy is RatingBy.Imdb
                    )
                    Chip(
                        label = stringResource(id = R.string.msg_filter_rating_kp),
                        onClick = { component.updateRatingBy(RatingBy.Kp()) },
                        modifier = Modifier.padding(8.dp),
                        color = MaterialTheme.colors.secondary,
                        isEnable = filter.ratingBy is RatingBy.Kp
                    )
                    Chip(
                        label = stringResource(id = R.string.msg_filter_rating_shikimori),
                        onClick = { component.updateRatingBy(RatingBy.Shikimori()) },
                        modifier = Modifier.padding(8.dp),
                        color = MaterialTheme.colors.secondary,
                        isEnable = filter.ratingBy is RatingBy.Shikimori
                    )
                }

                // sliderPosition is declared above this branch, so the chosen range survives while
                // the slider is hidden and reappears unchanged when a source is picked again.
                if (filter.ratingBy !is RatingBy.None) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        text = stringResource(id = R.string.msg_rate),
                        color = MaterialTheme.colors.mainText,
                        style = MaterialTheme.typography.h4.copy(fontWeight = FontWeight.Bold)
                    )

                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // steps = 9 adds nine stops inside 0..10, giving eleven positions, so both
                        // thumbs snap to whole numbers 0 through 10.
                        RangeSlider(
                            value = sliderPosition,
                            onValueChange = { sliderPosition = it },
                            modifier = Modifier.fillMaxWidth(),
                            valueRange = 0f..10f,
                            steps = 9,
                            colors = SliderDefaults.colors(
                                thumbColor = MaterialTheme.colors.secondary,
                                disabledThumbColor = MaterialTheme.colors.secondary
                                    .copy(alpha = ContentAlpha.disabled),
                                activeTrackColor = MaterialTheme.colors.secondary
                            )
                        )
                    }

                    // The two equally weighted texts split the width in half, putting the lower
                    // bound at the left and the upper bound at the right.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // toInt truncates, but because the slider snaps to whole values the label
                        // matches the thumb, so 3f..8f prints 3 and 8.
                        Text(
                            modifier = Modifier
                                .weight(2f)
                                .padding(horizontal = 20.dp),
                            text = "${sliderPosition.start.toInt()}",
                            style = MaterialTheme.typography.subtitle2
                        )
                        Text(
                            modifier = Modifier
                                .weight(2f)
                                .padding(horizontal = 20.dp),
                            text = "${sliderPosition.endInclusive.toInt()}",
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
            }

            // The button sits outside the ratingBy branch, so it sends the current sliderPosition
            // even when no source is picked and the slider is hidden.
            PrimaryButton(
                text = stringResource(id = R.string.msg_filter_apply),
                onClick = { component.updateRatingRange(sliderPosition) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                shape = RoundedCornerShape(50)
            )
        }
    }
}
