/*
 * Turns a string into a 400 by 400 QR bitmap with white modules on a transparent background and
 * shows it centered, scaled to fit, inside padded space.
 */
package app.pellavia.tv.feat.settings.componets

import android.graphics.Color
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import net.glxn.qrgen.android.QRCode

@Composable
fun QRCode(code: String, modifier: Modifier = Modifier) {
    // The bitmap is built when the composable is first composed and again only when the code
    // changes (a new key after logout).
    val qrCode = remember(code) {
        mutableStateOf(
            QRCode
                .from(code)
                .withSize(400, 400)
                .withColor(Color.WHITE, Color.TRANSPARENT)
                .bitmap()
        )
    }

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .padding(vertical = 16.dp, horizontal = 32.dp)
    ) {
        // Coil takes the in-memory Bitmap itself as the model, so nothing is fetched; Fit keeps
        // the square aspect so the code is never stretched.
        AsyncImage(
            model = qrCode.value,
            contentDescription = "Qr Code",
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}
