package app.pellavia.mobile.feature.updates.utils

import java.io.File
import java.security.MessageDigest

object MD5 {

    /**
     * True when the file's hex MD5 equals [md5] (case ignored); an empty [md5] never matches.
     */
    fun checkMD5(md5: String, file: File): Boolean {
        if (md5.isEmpty()) return false
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        val hash = digest.digest().joinToString("") { "%02x".format(it) }
        return hash.equals(md5, ignoreCase = true)
    }
}
