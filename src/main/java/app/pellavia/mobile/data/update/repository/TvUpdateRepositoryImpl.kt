/*
 * Calls the schema service for the last update and, on success, maps the body's data to an
 * UpdateMeta with the injected VersionInfo, mirroring the mobile repository.
 */
package app.pellavia.mobile.data.update.repository

import app.pellavia.mobile.data.schema.service.SchemaService
import app.pellavia.mobile.data.update.mapper.createUpdateMeta
import app.pellavia.mobile.domain.update.UpdateRepository
import app.pellavia.mobile.domain.update.model.UpdateMeta
import app.pellavia.mobile.domain.update.model.VersionInfo

import com.haroldadmin.cnradapter.NetworkResponse

class TvUpdateRepositoryImpl(
    private val schemaService: SchemaService,
    private val versionInfo: VersionInfo,
) : UpdateRepository {

    override suspend fun getLastUpdate(): Result<UpdateMeta> {
        val lastUpdateResponse = schemaService.getLastUpdate()

        // Non-success responses collapse into one generic failure, so callers cannot tell a server
        // error from a network error.
        return when (lastUpdateResponse) {
            is NetworkResponse.Success -> {
                Result.success(
                    lastUpdateResponse.body.data.createUpdateMeta(version = getVersion())
                )
            }

            else -> Result.failure(Exception("error happened!"))
        }
    }

    /**
     * Returns the constructor-supplied VersionInfo unchanged, and that value is attached to each
     * mapped UpdateMeta.
     */
    suspend fun getVersion(): VersionInfo = versionInfo
}
