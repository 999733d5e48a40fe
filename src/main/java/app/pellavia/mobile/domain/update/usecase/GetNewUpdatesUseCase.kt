/*
 * Exposes the repository's latest-update lookup as a callable object whose call hands back the
 * repository's Result unchanged.
 */
package app.pellavia.mobile.domain.update.usecase

import app.pellavia.mobile.domain.update.UpdateRepository
import app.pellavia.mobile.domain.update.model.UpdateMeta

class GetNewUpdatesUseCase(
    private val updateRepository: UpdateRepository,
) {
    suspend operator fun invoke(): Result<UpdateMeta> =
        updateRepository.getLastUpdate()
}
