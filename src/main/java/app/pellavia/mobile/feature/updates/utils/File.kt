package app.pellavia.mobile.feature.updates.utils

/**
 * A file to download: name is the on-disk file name, type the kind ("APK", "PNG", ...), md5Hash the
 * expected hex checksum.
 */
data class File(
    val id: String,
    val name: String,
    val type: String,
    val url: String,
    val md5Hash: String?,
    val downloadedUri: String?,
)
