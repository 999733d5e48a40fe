package app.pellavia.tv

import java.nio.file.Path
import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import stubs.backend.BackendServer

/**
 * Starts the backend stand-in once for the test JVM, before any Robolectric test: the app reaches it
 * as https://<unix-seconds>m.tv.localhost/ through the remote config defaults, like the start command.
 */
class BackendListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        server = BackendServer.start(443, Path.of("stubs/backend/data/catalog.json"))
    }

    override fun testRunFinished(result: org.junit.runner.Result?) {
        server?.stop()
    }

    companion object {
        var server: BackendServer? = null
    }
}
