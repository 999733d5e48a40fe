/*
 * Sealed set of three singleton quality choices, so a when over it can be exhaustive without else.
 */
package app.pellavia.mobile.domain.player.model

sealed class SimpleStreamQuality {
    object Auto: SimpleStreamQuality()
    object SD: SimpleStreamQuality()
    object High: SimpleStreamQuality()
}
