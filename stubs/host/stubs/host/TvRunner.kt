// Stand-in for the Android device's process start and end, used by the host and the tests:
// Robolectric's runner, told to install the manifest's content providers before Application.onCreate
// as Android does (androidx.startup's InitializationProvider, Firebase's init provider, the
// FileProvider), and ending the "process" after each test, so that the next start begins without the
// previous one's Koin, startup, WorkManager and Firebase state (Robolectric keeps static state).
package stubs.host

import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.stopKoin
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

class TvRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = ProcessEnd::class.java
}

class ProcessEnd : DefaultTestLifecycle() {
    override fun afterTest(method: Method) {
        super.afterTest(method)
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        for ((owner, name) in listOf(AppInitializer::class.java to "sInstance",
                WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
            owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
