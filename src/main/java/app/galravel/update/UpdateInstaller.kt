package app.galravel.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import app.galravel.network.AppReleaseDto
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a release APK, checks it against the release's SHA-256 and hands it to
 * [PackageInstaller]. An APK whose checksum differs is dropped: no session is created.
 */
class UpdateInstaller(private val context: Context) {
    private val client = OkHttpClient()

    suspend fun stageAndCommit(release: AppReleaseDto) {
        withContext(Dispatchers.IO) {
            val apk = client.newCall(Request.Builder().url(release.apkUrl).build()).execute().use { it.body!!.bytes() }
            val sha256 = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
            if (!sha256.equals(release.sha256, ignoreCase = true)) return@withContext
            val installer = context.packageManager.packageInstaller
            val sessionId = installer.createSession(
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL),
            )
            installer.openSession(sessionId).use { session ->
                session.openWrite("galravel.apk", 0, apk.size.toLong()).use { out ->
                    out.write(apk)
                    session.fsync(out)
                }
                // The installer fills in the status extras, so API 31+ needs the intent mutable;
                // the package makes it explicit, as mutable pending intents require on API 34.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                val status = Intent("app.galravel.INSTALL_STATUS").setPackage(context.packageName)
                session.commit(PendingIntent.getBroadcast(context, sessionId, status, flags).intentSender)
            }
        }
    }
}
