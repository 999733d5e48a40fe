/*
 * Loads update metadata once when the store starts, then, on a DownloadUpdate intent, runs the
 * download through WorkManager and mirrors its progress in the store state. The bootstrapper calls
 * the use case and dispatches an Action; the executor turns each Action into a Msg, and the
 * reducer applies each Msg to State. A download intent builds a File from the loaded metadata and
 * launches a coroutine that enqueues unique work and watches its WorkInfo. Each state change
 * becomes a Msg or an error Label. The isDownloadUpdate flag in State is what stops two downloads
 * from starting at once.
 */
package app.pellavia.mobile.feature.updates.component.store

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager

import app.pellavia.mobile.domain.update.usecase.GetNewUpdatesUseCase
import app.pellavia.mobile.feature.updates.utils.File
import app.pellavia.mobile.feature.updates.utils.asFlow
import app.pellavia.mobile.feature.updates.work.FileDownloadWorker

import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.extensions.coroutines.coroutineBootstrapper
import com.arkivanov.mvikotlin.extensions.coroutines.coroutineExecutorFactory

import java.util.UUID

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun UpdateStore(
    storeFactory: StoreFactory,
    workManager: WorkManager,
    getNewUpdatesUseCase: GetNewUpdatesUseCase
): UpdateStore {
    return object : UpdateStore,
        Store<UpdateStore.Intent, UpdateStore.State, UpdateStore.Label> by storeFactory.create(
            name = "SearchStore",
            initialState = UpdateStore.State(),
            bootstrapper = coroutineBootstrapper {
                launch {
                    // A Result is either success or failure, so exactly one of the two dispatches
                    // below runs.
                    val result = getNewUpdatesUseCase()

                    if (result.isSuccess) {
                        val meta = result.getOrThrow()
                        dispatch(Action.LoadedUpdateMeta(meta))
                    }

                    if (result.isFailure) {
                        dispatch(Action.LoadUpdateMetaFailed)
                    }
                }
            },
            executorFactory = coroutineExecutorFactory<UpdateStore.Intent, Action, UpdateStore.State, Msg, UpdateStore.Label> {
                onAction<Action.LoadedUpdateMeta> { action ->
                    dispatch(Msg.LoadedUpdateMeta(action.updateMeta))
                }
                onAction<Action.LoadUpdateMetaFailed> {
                    dispatch(Msg.LoadUpdateMetaFailed)
                }
                onIntent<UpdateStore.Intent.DownloadUpdate> {
                    // The flag is set by DownloadStarted and cleared by DownloadComplete, so a
                    // repeated intent while a download is active does nothing.
                    if (state().isDownloadUpdate) {
                        return@onIntent
                    }

                    // If metadata never loaded (for example after LoadUpdateMetaFailed), the
                    // intent is dropped with no message or label.
                    val updateMeta = state().updateMeta ?: return@onIntent

                    // Dispatched before launching, so an intent that arrives right after this one
                    // already sees isDownloadUpdate as true.
                    dispatch(Msg.DownloadStarted)

                    val hash = updateMeta.md5Hash
                    val downloadUrl = updateMeta.downloadUrl
                    val file = File(
                        "PellaviaUpdate",
                        "Pellavia-Update.apk",
                        "APK",
                        downloadUrl,
                        hash,
                        null
                    )

                    // startDownloadingUpdate suspends for as long as it observes the work, so it
                    // gets its own coroutine. The failed callback also dispatches
                    // DownloadComplete, which clears the flag so the user can try again.
                    launch {
                        workManager.startDownloadingUpdate(
                            file,
                            success = {
                                dispatch(Msg.DownloadComplete)
                            },
                            failed = {
                                dispatch(Msg.DownloadComplete)
                                publish(
                                    UpdateStore.Label.UpdateError(it)
                                )
                            },
                            running = {
                                dispatch(Msg.DownloadStarted)
                            }
                        )
                    }
                }
            },
            reducer = {
                when (it) {
                    is Msg.LoadedUpdateMeta -> {
                        // The uri passed to the success callback is not stored anywhere in State.
                        copy(isLoading = false, updateMeta = it.updateMeta)
                    }

                    is Msg.DownloadComplete -> {
                        copy(isDownloadUpdate = false)
                    }

                    is Msg.DownloadStarted -> {
                        copy(isDownloadUpdate = true)
                    }

                    is Msg.LoadUpdateMetaFailed -> {
                        copy(isLoading = false, isError = true)
                    }
                }
            }
        ) {}
}

suspend fun WorkManager.startDownloadingUpdate(
    file: File,
    success: (uri: String) -> Unit,
    failed: (error: String) -> Unit,
    running: () -> Unit
) {
    val data = Data.Builder().apply {
        putString("key_file_name", file.name)
        putString("key_file_url", file.url)
        putString("key_file_type", file.type)
        putString("md5Hash", file.md5Hash)
    }.build()

    // If these constraints are not met, the work stays ENQUEUED, a state checkWorkById ignores, so
    // no callback fires until the constraints hold.
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .setRequiresStorageNotLow(true)
        .build()

    val downloadRequest = OneTimeWorkRequestBuilder<FileDownloadWorker>()
        .setConstraints(constraints)
        .setInputData(data)
        .build()

    // REPLACE under a fixed name cancels any earlier pending or running request that has the same
    // name before this one is queued.
    enqueueUniqueWork(
        "download_update_file_work",
        ExistingWorkPolicy.REPLACE,
        downloadRequest
    )

    // The new request's id is used, so only this request's state changes reach the callbacks.
    checkWorkById(
        id = downloadRequest.id,
        success = success,
        failed = failed,
        running = running
    )
}

// Follows the work's state and reports each change through the callbacks.
suspend fun WorkManager.checkWorkById(
    id: UUID,
    success: (uri: String) -> Unit,
    failed: (error: String) -> Unit,
    running: () -> Unit
) {
    // With collectLatest, a newer WorkInfo cancels handling of the one before it. Null emissions
    // are skipped.
    getWorkInfoByIdLiveData(id).asFlow().collectLatest { workInfo ->
        workInfo ?: return@collectLatest

        when (workInfo.state) {
            WorkInfo.State.SUCCEEDED -> {
                // A missing output uri becomes an empty string, not null.
                val uri: String = workInfo.outputData.getString("key_file_uri") ?: ""
                success(uri)
            }

            WorkInfo.State.RUNNING -> {
                running()
            }

            WorkInfo.State.FAILED -> {
                failed("Downloading failed!")
            }

            WorkInfo.State.ENQUEUED -> {
                // Ignore
            }

            else -> {
                // This branch covers BLOCKED and CANCELLED. For example, a later request that
                // replaces this one cancels it, and that is reported as "Something went wrong".
                failed("Something went wrong")
            }
        }
    }
}
