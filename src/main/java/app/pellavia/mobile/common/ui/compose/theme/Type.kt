/*
 * Builds the Manrope type scale that PellaviaTheme installs as MaterialTheme.typography, so each
 * text slot read from there uses these sizes and weights.
 */
package app.pellavia.mobile.common.ui.compose.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.pellavia.mobile.common.ui.R

/**
 * Maps each weight to one bundled font file; Compose picks the file by the requested FontWeight,
 * and a weight not listed here falls back to the closest listed one.
 */
val ManropeFontFamily = FontFamily(
    Font(R.font.manrope_extra_bold, FontWeight.ExtraBold),
    Font(R.font.manrope_bold, FontWeight.Bold),
    Font(R.font.manrope_semi_bold, FontWeight.SemiBold),
    Font(R.font.manrope_medium, FontWeight.Medium),
    Font(R.font.manrope_regular, FontWeight.Normal)
)

/**
 * Sizes fall from 32sp at h1 to 12sp at h6, subtitle1 and subtitle2 share 10sp and differ only in
 * weight, and body1 at 16sp is larger than body2. Slots not set here, such as caption and
 * overline, keep the library defaults and are not Manrope. PrimaryButton copies the button style
 * and changes only its size.
 */
val Typography = Typography(
    h1 = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = ManropeFontFamily
    ),
    h2 = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = ManropeFontFamily
    ),
    h3 = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = ManropeFontFamily
    ),
    h4 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = ManropeFontFamily
    ),
    h5 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = ManropeFontFamily
    ),
    h6 = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = ManropeFontFamily
    ),
    subtitle1 = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = ManropeFontFamily
    ),
    subtitle2 = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = ManropeFontFamily
    ),
    body1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = ManropeFontFamily
    ),
    body2 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = ManropeFontFamily
    ),
    button = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = ManropeFontFamily
    )
)
