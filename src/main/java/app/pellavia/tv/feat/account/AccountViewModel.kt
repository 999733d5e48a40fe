/*
 * Gives the screen the whole sign-in delegate interface by forwarding every call to the injected
 * delegate.
 */
package app.pellavia.tv.feat.account

import androidx.lifecycle.ViewModel
import app.pellavia.mobile.domain.auth.SignInViewModelDelegate

class AccountViewModel(
    private val singInViewModelDelegate: SignInViewModelDelegate
) : ViewModel(),
    SignInViewModelDelegate by singInViewModelDelegate
