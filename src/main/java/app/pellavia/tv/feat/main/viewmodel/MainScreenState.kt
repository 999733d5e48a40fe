/*
 * Holds the content rows of the main screen as one immutable snapshot.
 */
package app.pellavia.tv.feat.main.viewmodel

import app.pellavia.mobile.domain.collection.model.CollectionDTO
import app.pellavia.tv.model.ContentListCard
import app.pellavia.tv.model.HistoryListCard

/**
 * Every list defaults to empty, so a state built with no arguments shows no items, and copy() can
 * replace one row while keeping the others.
 */
data class MainScreenState(
  val favorites: List<ContentListCard> = emptyList(),
  val collection: List<CollectionDTO> = emptyList(),
  val films: List<ContentListCard> = emptyList(),
  val serials: List<ContentListCard> = emptyList(),
  val cartoons: List<ContentListCard> = emptyList(),
  val anime: List<ContentListCard> = emptyList(),
  val history: List<HistoryListCard> = emptyList(),
)
