/*
 * Closed set of collection screen states, holding only a loading state.
 */
package app.pellavia.tv.feat.search.model

sealed class CollectionScreenState {
    object Loading : CollectionScreenState()
}
