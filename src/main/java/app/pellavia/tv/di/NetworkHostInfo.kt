/*
 * Builds a network base URL from a Firebase Remote Config host, putting the current Unix time in
 * seconds plus "m" before it, and caches the result; the no-argument getter returns null until the
 * prefix-taking overload has run once.
 */
package app.pellavia.tv.di

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

object NetworkHostInfo {
    private var currentDomain: CurrentDomain? = null
    
    fun getCurrentDomain(): CurrentDomain? {
        return currentDomain
    }
    
    fun getCurrentDomain(prefix: String): CurrentDomain {
        var networkHost = Firebase.remoteConfig.getString("rc_host_domain")
        if (networkHost.isEmpty()) {
            // Fallback host when remote config has no value
            networkHost = "default-host.example"
        }

        var tUrl = getUrl(networkHost, prefix)
        val domain = CurrentDomain(tUrl, networkHost)
        currentDomain = domain
        return domain
    }
}

fun getUrl(host: String, prefix: String): String {
    return "https://${getCurrentT()}m.${host}/"
}

fun getCurrentT(): String {
    return (System.currentTimeMillis() / 1000L).toString()
}
