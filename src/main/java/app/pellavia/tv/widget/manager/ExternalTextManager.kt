/*
 * Adds a centred text to a caller-supplied root view after a delay and removes it on hide. Call
 * setRootView before the delay runs out: the runnable returns without adding anything if no root
 * is set by then. show posts on the main looper, and hide cancels every pending post and detaches
 * the view. setText changes both the stored text and any view already on screen.
 */
package app.pellavia.tv.widget.manager

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Works like ExternalProgressManager, with a centred text (an empty-state message) instead of a
 * spinner.
 */
class ExternalTextManager {
    private var rootView: ViewGroup? = null
    private var initialDelay = 1000L
    private var text = ""
    private var textView: TextView? = null
    private val handler = Handler(Looper.getMainLooper())

    private val showRunnable = Runnable {
        val root = rootView ?: return@Runnable
        // The null check stops a repeated show, or several queued posts, from adding a second text
        // view while one is attached.
        if (textView == null) {
            textView = TextView(root.context).also {
                it.text = text
                it.gravity = Gravity.CENTER
                root.addView(it, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                ))
            }
        }
    }

    fun setRootView(rootView: ViewGroup) {
        this.rootView = rootView
        // A view added to an earlier root went with it.
        textView = null
    }

    fun setInitialDelay(initialDelay: Long) {
        this.initialDelay = initialDelay
    }

    fun setText(text: String) {
        this.text = text
        textView?.text = text
    }

    fun show() {
        handler.postDelayed(showRunnable, initialDelay)
    }

    fun hide() {
        handler.removeCallbacks(showRunnable)
        textView?.let { rootView?.removeView(it) }
        textView = null
    }
}
