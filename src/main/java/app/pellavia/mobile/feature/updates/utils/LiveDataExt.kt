package app.pellavia.mobile.feature.updates.utils

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.asFlow as liveDataAsFlow

/**
 * Emits each value of the LiveData, observed on the main thread while collected.
 */
fun <T> LiveData<T>.asFlow(): Flow<T> = liveDataAsFlow()
