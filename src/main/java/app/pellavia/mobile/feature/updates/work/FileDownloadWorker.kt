/*
 * Downloads an update file as a WorkManager job, checks it against an expected MD5 hash and passes
 * it to installApk. doWork reads the URL, name, type and hash from the input data, posts an
 * ongoing notification with id 291 and calls getSavedFileUri. That function maps the type to a
 * MIME type, keeps the file inside the cache's updates folder, reuses a cached copy whose hash
 * matches and otherwise downloads it. Each exit path after the notification is posted cancels id
 * 291 again.
 */
package app.pellavia.mobile.feature.updates.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.pellavia.mobile.feature.updates.R
import app.pellavia.mobile.feature.updates.utils.installApk
import app.pellavia.mobile.feature.updates.utils.MD5
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownloadWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val fileUrl = inputData.getString("key_file_url").orEmpty()
        val fileName = inputData.getString("key_file_name").orEmpty()
        val fileType = inputData.getString("key_file_type").orEmpty()
        val md5Hash = inputData.getString("md5Hash").orEmpty()

        if (fileName.isEmpty() || fileType.isEmpty() || fileUrl.isEmpty()) {
            NotificationManagerCompat.from(context).cancel(291)
            return Result.failure()
        }

        // Notification channels exist only from API 26; creating an existing channel id again is
        // harmless, so this runs on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Update worker channel"
            val descriptionText = "Update app worker, show notification when download new version"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("download_file_worker_channel_291", name, importance)
            channel.description = descriptionText
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)
        }

        // The progress bar is indeterminate because the download reports no byte progress.
        val builder = NotificationCompat.Builder(context, "download_file_worker_channel_291")
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setContentTitle("Downloading $fileName...")
            .setOngoing(true)
            .setProgress(0, 0, true)
        NotificationManagerCompat.from(context).notify(291, builder.build())

        // Network errors and the hash-mismatch exception from getSavedFileUri are caught here and
        // turned into a failed result.
        val fileUri: Uri? = try {
            getSavedFileUri(
                fileName = fileName,
                fileType = fileType,
                fileUrl = fileUrl,
                hash = md5Hash,
                context = context
            )
        } catch (e: Throwable) {
            NotificationManagerCompat.from(context).cancel(291)
            Log.e("Work", e.message.toString())
            return Result.failure()
        }

        NotificationManagerCompat.from(context).cancel(291)

        // A null URI means the type was not listed or the name resolved outside the updates
        // folder, and the work fails without a log entry.
        if (fileUri != null) {
            context.installApk(fileUri)

            val output = workDataOf("key_file_uri" to fileUri.toString())
            return Result.success(output)
        }
        return Result.failure()
    }

}

fun getSavedFileUri(
    fileName: String,
    fileType: String,
    fileUrl: String,
    hash: String,
    context: Context
): Uri? {
    // The MIME type is only checked for emptiness: a type outside the four listed, such as "JPG",
    // gives "" and a null result.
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
    // Rejects names that resolve outside the folder: "../x.apk" canonicalises to cacheDir/x.apk.
    // The appended separator also stops a sibling folder such as updates2 from passing the prefix
    // test.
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

    // The download writes straight into the final file, so a copy that fails midway leaves a
    // partial file, which the next run's hash check deletes.
    URL(fileUrl).openStream().use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }

    // Thrown so that the catch in doWork reports failure; the bad file stays on disk until the
    // next run's check removes it.
    if (!MD5.checkMD5(hash, file)) {
        throw RuntimeException("File is invalid!")
    }

    return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
}
