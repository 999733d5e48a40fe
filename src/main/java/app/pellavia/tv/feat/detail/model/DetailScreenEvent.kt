/*
 * Sealed set of actions the detail screen is told to perform, so a when over it can be exhaustive
 * and adding a subclass makes each exhaustive handler cover the new case.
 */
package app.pellavia.tv.feat.detail.model

import app.pellavia.mobile.common.ui.models.SelectItemModelTV
import app.pellavia.mobile.domain.content.detail.ContentDetail

sealed class DetailScreenEvent {
    class OpenYoutubeTrailer(val videoId: String) : DetailScreenEvent()
    object TrailerNotSupportedNow : DetailScreenEvent()
    class OpenSelectorFragment(val select: SelectItemModelTV) : DetailScreenEvent()
    class OpenVideoPlayer(
        val detail: ContentDetail,
        val contentId: String
    ) : DetailScreenEvent()
}
