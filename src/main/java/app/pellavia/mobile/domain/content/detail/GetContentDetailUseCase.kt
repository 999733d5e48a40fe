/*
 * Turns an item id into a cold flow of content detail. It fetches the detail, playlist and trailer
 * in order, merges them into one copy and emits it. It can then emit a second copy with similar
 * contents added.
 */
package app.pellavia.mobile.domain.content.detail

import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.references.trailer.TrailerRepository

import kotlinx.coroutines.flow.flow

class GetContentDetailUseCase(
	private val contentRepository: ContentRepository,
	private val trailerRepository: TrailerRepository,
) {

	operator fun invoke(itemId: String, loadSimilarContents: Boolean = true) = flow {
		val contentDetail = contentRepository.getContentDetailById(itemId)
		val playlist = contentRepository.getContentPlaylist(itemId)
		val trailer = trailerRepository.getTrailerByContentId(itemId)

		// A missing detail or playlist ends the flow after one null; a missing trailer does not.
		if (contentDetail == null || playlist == null) {
			emit(null)
			return@flow
		}

		val isSerial = playlist.seasons.isNotEmpty()
		val showDubberSelection = playlist.dubbers.isNotEmpty()
		val showSeasonSelection = playlist.seasons.isNotEmpty()

		// A default dubber is set only when exactly one exists; two dubbers leave both default
		// fields null.
		val selectedItem = contentDetail.copy(
			hasDubbers = showDubberSelection,
			defaultDubberId = if (playlist.dubbers.size == 1) playlist.dubbers[0].id else null,
			defaultDubberName = if (playlist.dubbers.size == 1) playlist.dubbers[0].name else null,
			isSerial = isSerial,
			hasTrailer = trailer != null,
			trailerUrl = trailer?.url,
			playlist = playlist
		)

		emit(selectedItem)

		if (!loadSimilarContents) {
			return@flow
		}

		val similarContents = contentRepository.getSimilarContent(itemId, 15)

		emit(
			selectedItem.copy(similarContents = similarContents)
		)
	}
}
