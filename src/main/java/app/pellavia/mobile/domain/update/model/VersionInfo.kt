/*
 * Groups a version name, an integer build number and a package name into one value.
 */
package app.pellavia.mobile.domain.update.model

data class VersionInfo(
    val versionName: String,
    val build: Int,
    val packageName: String,
)
