/*
 * Holds one selection list's data: its list type, dubber and season parcels, and an optional
 * season id.
 */
package app.pellavia.tv.feat.selector.model

import app.pellavia.mobile.common.ui.models.DubberParcel
import app.pellavia.mobile.common.ui.models.SeasonParcel
import app.pellavia.mobile.common.ui.models.SelectListType

data class ContentSelectModel(
  val selectListType: SelectListType,
  val dubbers: List<DubberParcel>,
  val season: List<SeasonParcel>,
  val seasonId: String?,
)
