/*
 * Holds season state for the selector screen: seasons is a read-only view of a private shared
 * flow, and cachedSeasons starts empty.
 */
package app.pellavia.tv.feat.selector.viewmodel

import androidx.lifecycle.ViewModel
import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.content.model.Season
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ContentSelectorViewModel(
  private val contentRepository: ContentRepository,
) : ViewModel() {
  /**
   * With no replay, collectors see only lists emitted after they subscribe.
   */
  private val _seasonModel = MutableSharedFlow<List<Season>>()
  val seasons: SharedFlow<List<Season>> = _seasonModel
  var cachedSeasons: List<Season> = emptyList()

}
