/*
 * Registers the domain use cases with Koin so that screens can obtain them by type. Each entry
 * builds its use case from repositories and other use cases that the container resolves when the
 * entry is first requested. The favorites and watch-history entries take a sync repository and, in
 * some cases, the auth repository. The logout entry also publishes its instance to a static
 * holder, so code outside dependency injection can reach it.
 */
package app.pellavia.tv.di

import app.pellavia.mobile.domain.account.AccountRepository
import app.pellavia.mobile.domain.account.FlowOnAccountStateUseCase
import app.pellavia.mobile.data.auth.AuthServiceHolder
import app.pellavia.mobile.domain.account.LogoutUseCase
import app.pellavia.mobile.domain.auth.AuthRepository
import app.pellavia.mobile.domain.content.ContentRepository
import app.pellavia.mobile.domain.content.detail.GetContentDetailUseCase
import app.pellavia.mobile.domain.favorite.FavoriteRepository
import app.pellavia.mobile.domain.favorite.usecase.AddToFavoriteUseCase
import app.pellavia.mobile.domain.favorite.usecase.ClearFavoritesUseCase
import app.pellavia.mobile.domain.favorite.usecase.RemoveFromFavoriteUseCase
import app.pellavia.mobile.domain.history.HistoryRepository
import app.pellavia.mobile.domain.history.usecase.AddToWatchHistoryUseCase
import app.pellavia.mobile.domain.history.usecase.ClearWatchHistoryUseCase
import app.pellavia.mobile.domain.history.usecase.RemoveFromWatchHistoryUseCase
import app.pellavia.mobile.domain.home.GetAnimeUseCase
import app.pellavia.mobile.domain.home.GetCartoonUseCase
import app.pellavia.mobile.domain.home.GetFilmsUseCase
import app.pellavia.mobile.domain.home.GetHomeScreenFromSchemaUseCase
import app.pellavia.mobile.domain.home.GetSerialUseCase
import app.pellavia.mobile.domain.references.filter.repository.FilterReferenceRepository
import app.pellavia.mobile.domain.references.filter.usecase.GetFilterReferenceByFilterTypeUseCase
import app.pellavia.mobile.domain.references.filter.usecase.GetYearsFilterUseCase
import app.pellavia.mobile.domain.references.trailer.TrailerRepository
import app.pellavia.mobile.domain.schema.SchemaRepository
import app.pellavia.mobile.domain.sync.repository.SyncRepository
import app.pellavia.mobile.domain.sync.usecase.SyncFavoritesUseCase
import app.pellavia.mobile.domain.sync.usecase.SyncHistoryUseCase
import app.pellavia.mobile.domain.sync.usecase.SyncLocalAccountUseCase
import app.pellavia.mobile.domain.update.UpdateRepository
import app.pellavia.mobile.domain.update.usecase.GetNewUpdatesUseCase
import org.koin.dsl.module

/**
 * For any get<T>() below to succeed, the module must be loaded together with modules that bind
 * each repository type it requests. If a type is missing, the failure appears when that definition
 * is first resolved, not when the module is loaded.
 */
val useCaseModule = module {
    // Each single is built lazily on its first request and then reused for the life of the
    // container. Every later get returns the same instance.
    single<GetHomeScreenFromSchemaUseCase> {
        GetHomeScreenFromSchemaUseCase(
            schemaRepository = get<SchemaRepository>(),
            contentRepository = get<ContentRepository>(),
        )
    }
    single<GetContentDetailUseCase> {
        GetContentDetailUseCase(
            contentRepository = get<ContentRepository>(),
            trailerRepository = get<TrailerRepository>(),
        )
    }
    // These four listing use cases each take only the ContentRepository that the container
    // resolves for them.
    single<GetFilmsUseCase> { GetFilmsUseCase(get<ContentRepository>()) }
    single<GetSerialUseCase> { GetSerialUseCase(get<ContentRepository>()) }
    single<GetCartoonUseCase> { GetCartoonUseCase(get<ContentRepository>()) }
    single<GetAnimeUseCase> { GetAnimeUseCase(get<ContentRepository>()) }
    // This entry requests GetYearsFilterUseCase, which is declared further down. That works
    // because the lambda runs only on first resolution, after the whole module has been
    // registered.
    single<GetFilterReferenceByFilterTypeUseCase> {
        GetFilterReferenceByFilterTypeUseCase(
            getYearsFilterUseCase = get<GetYearsFilterUseCase>(),
            referenceRepository = get<FilterReferenceRepository>(),
        )
    }
    // It has no dependencies, so resolving it never triggers any other lookup.
    single<GetYearsFilterUseCase> { GetYearsFilterUseCase() }
    single<FlowOnAccountStateUseCase> {
        FlowOnAccountStateUseCase(
            authRepository = get<AuthRepository>(),
            accountRepository = get<AccountRepository>(),
        )
    }
    // Add and remove pair the local favorites repository with the sync repository, in that order
    // of arguments.
    single<AddToFavoriteUseCase> {
        AddToFavoriteUseCase(get<FavoriteRepository>(), get<SyncRepository>())
    }
    single<RemoveFromFavoriteUseCase> {
        RemoveFromFavoriteUseCase(get<FavoriteRepository>(), get<SyncRepository>())
    }
    // Unlike add and remove, the clear use case also receives the auth repository as a third
    // argument.
    single<ClearFavoritesUseCase> {
        ClearFavoritesUseCase(get<FavoriteRepository>(), get<SyncRepository>(), get<AuthRepository>())
    }
    single<AddToWatchHistoryUseCase> {
        AddToWatchHistoryUseCase(get<HistoryRepository>(), get<SyncRepository>())
    }
    single<RemoveFromWatchHistoryUseCase> {
        RemoveFromWatchHistoryUseCase(get<HistoryRepository>(), get<SyncRepository>())
    }
    // Follows the same three-argument pattern as ClearFavoritesUseCase, with the history
    // repository first.
    single<ClearWatchHistoryUseCase> {
        ClearWatchHistoryUseCase(get<HistoryRepository>(), get<SyncRepository>(), get<AuthRepository>())
    }
    single<SyncFavoritesUseCase> {
        SyncFavoritesUseCase(get<FavoriteRepository>(), get<SyncRepository>(), get<AuthRepository>())
    }
    single<SyncHistoryUseCase> {
        SyncHistoryUseCase(get<HistoryRepository>(), get<SyncRepository>(), get<AuthRepository>())
    }
    // Unlike the other sync use cases, this one is given no SyncRepository. It receives both local
    // repositories plus auth.
    single<SyncLocalAccountUseCase> {
        SyncLocalAccountUseCase(
            favoriteRepository = get<FavoriteRepository>(),
            historyRepository = get<HistoryRepository>(),
            authRepository = get<AuthRepository>(),
        )
    }
    // The holder is assigned only when this single is first created. Until something resolves
    // LogoutUseCase, the holder keeps whatever value it had before.
    single<LogoutUseCase> {
        LogoutUseCase(
            authRepository = get<AuthRepository>(),
            favoriteRepository = get<FavoriteRepository>(),
            historyRepository = get<HistoryRepository>(),
        ).also { AuthServiceHolder.logoutUseCase = it }
    }
    // This is the only entry that depends on UpdateRepository.
    single<GetNewUpdatesUseCase> { GetNewUpdatesUseCase(get<UpdateRepository>()) }
}
