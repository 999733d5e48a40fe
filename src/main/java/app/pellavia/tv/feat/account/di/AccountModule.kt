package app.pellavia.tv.feat.account.di

import app.pellavia.mobile.data.account.AccountRepositoryImpl
import app.pellavia.mobile.data.auth.AuthRepositoryImpl
import app.pellavia.mobile.domain.account.AccountRepository
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.auth.BackendSignInViewModelDelegate
import app.pellavia.mobile.domain.auth.SignInViewModelDelegate
import app.pellavia.tv.feat.account.AccountViewModel
import app.pellavia.tv.feat.account.AuthViewModel
import app.pellavia.tv.feat.app.ApplicationViewModel
import app.pellavia.mobile.data.auth.AuthServiceHolder
import org.koin.core.qualifier.named
import org.koin.dsl.module

val accountModule = module {

    // A single delegate instance serves every view model that injects it, so sign-in state is
    // shared between them.
    single<SignInViewModelDelegate> {
        BackendSignInViewModelDelegate(accountStateUseCase = get(), applicationScope = get())
    }

    // The token refresher reads AuthServiceHolder on a 401; the repository fills it when Koin first
    // builds it (not at Koin's start, which would build Retrofit before App sets the remote config
    // defaults its base URL reads).
    single<AuthRepository> { AuthRepositoryImpl(get(), get(named("Refresher")), get()).also { AuthServiceHolder.authRepository = it } }
    single<AccountRepository> { AccountRepositoryImpl(get(), get()) }

    // Factories build a new view model on each request, with constructor arguments resolved by
    // type from the Koin graph.
    factory { AccountViewModel(singInViewModelDelegate = get()) }
    factory { AuthViewModel(authRepository = get(), logoutUseCase = get()) }
    factory { ApplicationViewModel(get(), get(), get(), get(), get()) }
}
