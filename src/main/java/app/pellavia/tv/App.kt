/*
 * Sets up the app process: Remote Config gets its bundled defaults and is fetched, and Coil's
 * shared image loader is built here through ImageLoaderFactory.
 */
package app.pellavia.tv

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import app.pellavia.tv.util.ImageProxyOkhttpClient
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

class App : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()

        Firebase.remoteConfig.run {
            setDefaultsAsync(R.xml.remote_config_defaults)
            fetchAndActivate()

            // This fetch uses a 60-second minimum interval, and its values take effect only after
            // a later activation, such as the next launch's fetchAndActivate.
            fetch(60)
        }
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .crossfade(true)
            .allowRgb565(true)
            .okHttpClient(ImageProxyOkhttpClient::create)
            .build()
    }
}
