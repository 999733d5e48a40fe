@file:JvmName("FileDownloadWorkerKt")

package app.pellavia.mobile.feature.updates.work

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.pellavia.mobile.feature.updates.utils.MD5
import java.io.File
import java.io.FileOutputStream
import java.net.URL

fun getSavedFileUri(
    fileName: String,
    fileType: String,
    fileUrl: String,
    hash: String,
    context: Context
): Uri? {
    val mimeType = when (fileType) {
        "PNG" -> "image/png"
        "PDF" -> "application/pdf"
        "MP4" -> "video/mp4"
        "APK" -> "application/vnd.android.package-archive"
        else -> ""
    }

    if (mimeType.isEmpty()) {
        return null
    }

    val dir = File(context.cacheDir, "updates").apply {
        mkdirs()
    }
    val file = File(dir, fileName)
    if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
        return null
    }
    // Reuse a previously downloaded file if its checksum still matches
    if (file.exists()) {
        if (MD5.checkMD5(hash, file)) {
            return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        } else {
            file.delete()
        }
    }

    URL(fileUrl).openStream().use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }

    if (!MD5.checkMD5(hash, file)) {
        throw RuntimeException("File is invalid!")
    }

    return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
}
