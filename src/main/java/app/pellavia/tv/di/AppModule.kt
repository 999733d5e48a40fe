/*
 * Registers Koin singletons: a main-thread coroutine scope, one shared player parameter holder,
 * speed and quality controllers built on that holder, and WorkManager.
 */
package app.pellavia.tv.di

import android.content.Context
import androidx.work.WorkManager
import app.pellavia.tv.feat.player.parameters.LocalPlayerParameterHolder
import app.pellavia.tv.feat.player.quality.LocalPlayerQualityController
import app.pellavia.tv.feat.player.speed.LocalPlayerSpeedController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.dsl.module

val appModule = module {
    single { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    // Given its own Default-dispatcher scope rather than the Main scope registered above.
    single { LocalPlayerParameterHolder(CoroutineScope(SupervisorJob() + Dispatchers.Default)) }
    single { LocalPlayerSpeedController(get<LocalPlayerParameterHolder>()) }
    single { LocalPlayerQualityController(get<LocalPlayerParameterHolder>()) }

    // Needs a Context already registered in Koin.
    single { WorkManager.getInstance(get<Context>()) }
}
