package app.pellavia.mobile.feature.updates.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the system installer for the APK at [uri]; may be called from a worker thread.
 */
fun Context.installApk(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/vnd.android.package-archive")
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}
