/*
 * Checks that the seven data-layer modules are registered in KoinInitializer. It then checks that
 * every definition in those modules can be built from the running app's Koin, resolving each one
 * by its primary type and qualifier.
 */
package app.pellavia.tv.di

import app.pellavia.tv.startup.KoinInitializer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import stubs.host.TvRunner

@RunWith(TvRunner::class)
class KoinModulesTest {
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionOfTheDataLayerModulesResolvesInTheStartedApp() {
        val modules = listOf(dataStoreModule, networkModule, appModule, repositoryModule, dataBaseModule, useCaseModule, storeModule)
        // containsAll passes even if KoinInitializer lists further modules.
        assertTrue(KoinInitializer.koinModules.containsAll(modules))
        val koin = GlobalContext.get()
        for (definition in modules.flatMap { it.mappings.values }.map { it.beanDefinition }) {
            // Throws with the cause when a definition cannot be built.
            koin.get<Any>(definition.primaryType, definition.qualifier)
        }
    }
}
