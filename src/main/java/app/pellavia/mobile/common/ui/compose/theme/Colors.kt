/*
 * Defines the dark and light Material palettes, plus fixed text and line colors exposed as
 * extensions on Colors.
 */
package app.pellavia.mobile.common.ui.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

private val GrayColor = Color(0xFF7D8081)
private val BlueColor = Color(0xFF0A0813)
private val RedColor = Color(0xFFEB2E4A)

private val PellaviaPrimaryColor = Color(0xFF0A0813)
private val PellaviaRedColor = Color(0xFFE00043)
private val PellaviaSecondaryColor = Color(0xFF191531)
private val PellaviaSecondaryLightColor = Color(0xFF2A2A2A)
private val TextColor = Color.White
private val SecondaryTextColor = Color(0xFF909090)

private val newBackgroundColor = Color(0xFF161616)
private val newSurfaceColor = Color(0xFF202020)
val newSurfaceSecondaryColor = Color(0xFF2D2D2D)


val DarkColorPalette = darkColors(
    primary = PellaviaPrimaryColor,
    primaryVariant = PellaviaSecondaryColor,
    secondary = PellaviaRedColor,
    secondaryVariant = PellaviaSecondaryColor,
    background = newBackgroundColor,
    surface = newSurfaceColor,
    onPrimary = TextColor,
    onSecondary = TextColor,
    onBackground = TextColor
)

/**
 * Passes the same values as the dark palette, so the two differ only in isLight and in the slots
 * left out, such as onSurface and error, which take each builder's defaults.
 */
val LightColorPalette = lightColors(
    primary = PellaviaPrimaryColor,
    primaryVariant = PellaviaSecondaryColor,
    secondary = PellaviaRedColor,
    secondaryVariant = PellaviaSecondaryColor,
    background = newBackgroundColor,
    surface = newSurfaceColor,
    onPrimary = TextColor,
    onSecondary = TextColor,
    onBackground = TextColor
)

/**
 * These getters ignore the receiver and return one fixed color, so they don't change between the
 * dark and light palettes.
 */
val Colors.mainText: Color
    get() = Color.White

val Colors.secondaryText: Color
    get() = Color(0xFF909090)

val Colors.linesColor: Color
    get() = Color(0xFF707070)
