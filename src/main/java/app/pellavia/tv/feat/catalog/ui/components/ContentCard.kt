/*
 * Renders a TV catalog poster card whose focus state drives its look: a fixed 180×240 dp image box
 * that, when focused, scales up, gains an animated border in the theme's secondary color and casts
 * a soft glow. ContentCard keeps its own focus flag in state, updated by onFocusChanged, and that
 * flag feeds the border animation, the scale animation and whether materialShadow draws anything.
 * The focused parameter only seeds the flag and asks for focus once on first composition.
 * materialShadow paints a blurred shadow behind the card's rounded outline through the Android
 * paint's shadow layer.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun ContentCard(
    image: ImageRequest,
    onClick: () -> Unit,
    onFocused: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    focused: Boolean = false
) {
    val secondaryColor = MaterialTheme.colors.secondary
    // remember has no key, so later changes to the focused argument do not reset this flag; only
    // focus events change it.
    val interaction = remember { mutableStateOf(focused) }
    val focusedColor by animateColorAsState(if (interaction.value) secondaryColor else Color.Transparent)
    // graphicsLayer scales drawing only, not layout, so a focused card grows by 25% into its
    // padding and over neighbors without pushing them aside.
    val scale by animateFloatAsState(targetValue = if (interaction.value) 1.25f else 1.0f)

    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, this runs once when the card enters composition, so flipping focused
    // afterwards does not move focus.
    LaunchedEffect(Unit) {
        if (focused) focusRequester.requestFocus()
    }
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 10.dp)
            .padding(8.dp)
            .focusRequester(focusRequester)
            .onFocusChanged {
                interaction.value = it.isFocused
                // Only gaining focus is reported; losing focus never calls onFocused.
                if (interaction.value) onFocused(true)
            }
            .clickable(interactionSource = interactionSource, indication = null, onClick = { onClick() })
            .graphicsLayer(scaleX = scale, scaleY = scale)
            .materialShadow(secondaryColor, RoundedCornerShape(8.dp), interaction.value)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .size(180.dp, 240.dp)
                .border(4.dp, focusedColor, MaterialTheme.shapes.medium),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = image,
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(MaterialTheme.shapes.medium),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * When enabled is false this returns a plain Modifier and nothing extra is drawn.
 */
fun Modifier.materialShadow(color: Color, shape: RoundedCornerShape, enabled: Boolean) = composed(
    inspectorInfo = {
        name = "shadow"
        value = color.value
    }
) {
    if (enabled) {
        val shadowPaint = remember { Paint() }
        // This is the Android paint behind shadowPaint, so the shadow layer set on it is used by
        // drawOutline below.
        val frameworkPaint = remember { shadowPaint.asFrameworkPaint() }
        val context = LocalContext.current
        drawBehind {
            drawIntoCanvas {
                // The outline is rebuilt on every draw from the current size, always with
                // left-to-right direction.
                val outline = shape.createOutline(size, LayoutDirection.Ltr, Density(context))
                frameworkPaint.also {
                    // The fill is fully transparent, so the outline itself is invisible and only
                    // its shadow shows.
                    it.color = color.copy(alpha = 0f).toArgb()
                    // With zero offsets the 24 dp blur spreads evenly on all sides, at 60% alpha
                    // of the given color.
                    it.setShadowLayer(
                        /* radius = */ 24.dp.toPx(),
                        /* dx = */ 0.dp.toPx(),
                        /* dy = */ 0.dp.toPx(),
                        /* color = */ color.copy(alpha = 0.6f).toArgb()
                    )
                }
                it.drawOutline(outline, shadowPaint)
            }
        }
    } else {
        Modifier
    }
}
