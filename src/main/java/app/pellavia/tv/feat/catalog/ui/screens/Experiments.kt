package app.pellavia.tv.feat.catalog.ui.screens

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import java.util.concurrent.CancellationException

// Scrolls so that the row before rowIndex is at the top; cancellation is logged and rethrown
suspend fun scrollEffect(state: LazyListState, rowIndex: Int) {
    // Row 0 has no row above it, so it scrolls to itself; rowIndex 3 targets item 2.
    val previousIndex = if (rowIndex > 0) rowIndex - 1 else rowIndex
    Log.i("HomeScreen", "start scrollEffect $rowIndex")
    try {
        state.animateScrollToItem(previousIndex)
        Log.i("HomeScreen", "end scrollEffect $rowIndex")
    } catch (e: CancellationException) {
        Log.e("HomeScreen", "cancelled scrollEffect $rowIndex", e)
        throw e
    }
}
