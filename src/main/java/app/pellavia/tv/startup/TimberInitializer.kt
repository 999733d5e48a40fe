/*
 * App Startup initializer that plants a CrashlyticsTree once, so later Timber calls reach
 * Crashlytics reporting.
 */
package app.pellavia.tv.startup

import android.content.Context
import androidx.startup.Initializer
import timber.log.Timber

class TimberInitializer: Initializer<Unit> {
    override fun create(context: Context) {
        Timber.plant(
            CrashlyticsTree()
        )
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
