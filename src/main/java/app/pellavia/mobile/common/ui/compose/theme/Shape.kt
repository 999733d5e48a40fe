/*
 * Sets the Material corner radii that PellaviaTheme installs; medium matches PrimaryButton's
 * default 8dp corners.
 */
package app.pellavia.mobile.common.ui.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(12.dp)
)
