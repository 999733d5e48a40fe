/*
 * Adapts an MVIKotlin store to a Decompose Value: reads return the store's current state, and each
 * subscription keeps its Disposable in a map keyed by the observer so the returned Cancellation
 * can dispose it.
 */
package app.pellavia.mobile.core.utils

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.value.Value
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.observer

fun <T : Any> Store<*, out T, *>.asValue(): Value<T> =
    object : Value<T>() {

        private var disposables: Map<(T) -> Unit, Disposable> = emptyMap()

        override val value: T
            get() = state

        override fun subscribe(observer: (T) -> Unit): Cancellation {
            val disposable = states(observer(onNext = observer))
            disposables += (observer to disposable)
            return Cancellation { unsubscribe(observer) }
        }

        fun unsubscribe(observer: (T) -> Unit) {
            // Unknown or already removed observers return early, so cancelling twice does nothing.
            val disposable = disposables[observer] ?: return
            disposables -= observer
            disposable.dispose()
        }
    }
