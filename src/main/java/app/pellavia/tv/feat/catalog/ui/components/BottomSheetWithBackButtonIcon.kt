/*
 * Holds a composable lambda that draws the arrow drawable tinted white, with a null content
 * description so accessibility services skip it.
 */
package app.pellavia.tv.feat.catalog.ui.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import app.pellavia.tv.R

val backButtonIcon = @Composable {
    Icon(
        painter = painterResource(R.drawable.ic_fluent_arrow), // icon from res/drawable
        contentDescription = null,
        tint = Color.White,
    )
}
