package app.pellavia.mobile.domain.update.model

/**
 * isUpdateAvailable holds only when the server build is higher than the installed one; md5Hash is
 * the hex MD5 of the file at downloadUrl.
 */
data class UpdateMeta(
    val isUpdateAvailable: Boolean,
    val versionName: String,
    val currentBuild: Int,
    val buildVersion: Int,
    val changelog: String,
    val importanceLevel: Int,
    val name: String,
    val semanticVersion: String,
    val url: String,
    val downloadUrl: String,
    val md5Hash: String,
)
