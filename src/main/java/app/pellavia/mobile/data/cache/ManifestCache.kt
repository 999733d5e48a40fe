/*
 * Writes playlist text as .m3u8 files under a "manifests" folder in the app cache and hands out
 * FileProvider content URIs for them. A blank name falls back to masterManifest, so unnamed saves
 * overwrite one shared file.
 */
package app.pellavia.mobile.data.cache

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

class ManifestCache(
    private val context: Context
) {

    /**
     * Returns the directory, not the file. An IOException is only logged, so the directory still
     * comes back when the write failed.
     */
    fun saveManifestToCache(manifest: String, name: String?): File? {
        var fileName = name
        if (TextUtils.isEmpty(name)) {
            fileName = TEMP_FILE_NAME
        }
        var fileDir: File? = null
        try {
            fileDir = File(context.cacheDir, CHILD_DIR)
            fileDir.mkdirs()
            // Writes UTF-8 bytes; use closes the stream afterwards, and an existing file with the
            // same name is overwritten.
            FileOutputStream("$fileDir/$fileName$FILE_EXTENSION").use { out ->
                out.write(manifest.toByteArray(Charsets.UTF_8))
            }
        } catch (error: IOException) {
            Timber.e(error, "saveManifestToCache error: $manifest")
        }

        return fileDir
    }

    fun saveToCacheAndGetUri(manifest: String): Uri {
        return saveToCacheAndGetUri(manifest, null)
    }

    fun saveToCacheAndGetUri(manifest: String, name: String?): Uri {
        val fileDir = saveManifestToCache(manifest, name)

        // getManifestUri repeats the blank-name fallback so the URI points at the file just
        // written, e.g. null gives manifests/masterManifest.m3u8.
        return getManifestUri(fileDir, name)
    }

    /**
     * Builds the URI without checking that the file exists; "movie" maps to manifests/movie.m3u8.
     */
    fun getUriByFileName(name: String): Uri? {
        if (TextUtils.isEmpty(name)) {
            return null
        }

        val fileDir = File(context.cacheDir, CHILD_DIR)
        val file = File(fileDir, name + FILE_EXTENSION)

        return FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
    }

    private fun getManifestUri(fileDir: File?, name: String?): Uri {
        var fileName = name
        if (TextUtils.isEmpty(name)) {
            fileName = TEMP_FILE_NAME
        }
        val file = File(fileDir, fileName + FILE_EXTENSION)

        return FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )

    }

    fun getContentType(uri: Uri): String? {
        return context.contentResolver.getType(uri)
    }

    companion object {
        private const val CHILD_DIR = "manifests"
        private const val FILE_EXTENSION = ".m3u8"
        private const val TEMP_FILE_NAME = "masterManifest"

    }
}
