/*
 * Checks a downloaded file against an expected MD5 digest by streaming it through MessageDigest in
 * 8 KB reads.
 */
package app.jsbridge

import java.io.File
import java.security.MessageDigest

class CryptoHelper {
    companion object {
        /** True when the file's MD5, in hex, equals md5. */
        fun verifyMd5(md5: String, file: File): Boolean {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // %02x renders each byte as two lowercase hex digits, a byte of -1 as ff, and the
            // comparison then ignores case.
            val hex = digest.digest().joinToString("") { "%02x".format(it) }
            return hex.equals(md5, ignoreCase = true)
        }
    }
}
