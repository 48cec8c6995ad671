package unnamed

import com.daltetix.consultation.BuildConfig
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.util.HttpAuthorizer

/**
 * The app's one Pusher connection (pusher-java-client), made anew with the app key at each sign-in
 * (or on first use). Host and port come from the build's settings (BuildConfig.PUSHER_HOST /
 * PUSHER_PORT); private channels are authorised by the backend's /doctor/pusher_auth with the
 * session header.
 */
object PusherManager {
    var pusher: Pusher? = null
        private set

    /** Each sign-in connects anew with that session's header; the earlier session's client is closed. */
    @Synchronized
    fun init(key: String) {
        pusher?.disconnect()
        val authorizer = HttpAuthorizer(ApiEndpoints.PusherUrls.instance.getPusherAuthUrl())
        authorizer.setHeaders(mapOf("Authorization" to AuthHeaders.getHeaders()))
        val options = PusherOptions()
            .setHost(BuildConfig.PUSHER_HOST)
            .setWsPort(Integer.getInteger("pusher.port", BuildConfig.PUSHER_PORT))
            .setUseTLS(false)
            .setAuthorizer(authorizer)
        val client = Pusher(key, options)
        client.connect()
        pusher = client
    }
}
