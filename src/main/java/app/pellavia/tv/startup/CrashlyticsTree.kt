/*
 * Forwards Timber entries at warning level and above to Crashlytics as non-fatal reports,
 * attaching the priority, tag and message as custom keys.
 */
package app.pellavia.tv.startup

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only warnings and more severe messages are reported
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return
        }

        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("priority", priority)
            setCustomKey("tag", tag.orEmpty())
            setCustomKey("message", message)
            if (t == null) {
                // Without a throwable, an Exception carrying the message is recorded so the entry
                // still yields a report.
                recordException(Exception(message))
            } else {
                recordException(t)
            }
        }
    }
}
