/*
 * Builds update metadata from the server response and the installed version, and uses a default
 * download link when the response has none.
 */
package app.pellavia.mobile.data.update.mapper

import app.pellavia.mobile.data.update.model.UpdateResponse
import app.pellavia.mobile.domain.update.model.UpdateMeta
import app.pellavia.mobile.domain.update.model.VersionInfo

private const val pellaviaDownloadUrl = "https://downloads.example/apk/release.apk"

/**
 * An update counts as available only when the server build is strictly higher: installed 41
 * against server 42 gives true, 42 against 42 gives false.
 */
fun UpdateResponse.createUpdateMeta(
    version: VersionInfo
) = UpdateMeta(
    isUpdateAvailable = version.build < buildVersion,
    versionName = version.versionName,
    currentBuild = version.build,
    buildVersion = buildVersion,
    changelog = changelog,
    importanceLevel = importanceLevel,
    name = name,
    semanticVersion = semanticVersion,
    url = url,
    downloadUrl = downloadUrl ?: pellaviaDownloadUrl,
    md5Hash = checksum
)
