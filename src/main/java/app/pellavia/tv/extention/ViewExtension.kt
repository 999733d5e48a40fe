/*
 * Keyboard and toast helpers for views, activities and contexts.
 */
package app.pellavia.tv.extention

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.WindowInsetsCompat

fun View.keyboardIsVisible(): Boolean {
    // rootWindowInsets is null while the view is detached, so that case counts as keyboard not
    // visible.
    return rootWindowInsets?.let { rootWindowInsets ->
        WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets).isVisible(WindowInsetsCompat.Type.ime())
    } ?: false
}

fun Activity.hideKeyboard() {
    val inputManager =
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
    //check if no view has focus:
    val view = currentFocus
    // With nothing focused, a newly made view supplies the token.
    val token = (view ?: View(this)).windowToken
    // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
    inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun Context.shortToast(@StringRes stringRes: Int) {
    Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show()
}
