/*
 * Lets Bouncy Castle JSSE sockets negotiate application protocols. The factory accepts a socket
 * only when BcPlatform reports support and the socket is a BCSSLSocket. The adapter then writes
 * the requested protocol names into the socket's parameters and reads back the one that was
 * negotiated.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean = sslSocket is BCSSLSocket

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        (sslSocket as BCSSLSocket).applicationProtocol?.let { ap ->
            when (ap) {
                "" -> null
                else -> ap
            }
        }

    override fun isAvailable(): Boolean = BcPlatform.isSupported()

    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupported(sslSocket)) return
        (sslSocket as BCSSLSocket).apply {
            // The parameters are read, changed, then assigned back, so the new protocol list takes
            // effect through the setter.
            parameters = parameters.apply {
                applicationProtocols = Protocols.protocolNames(protocols).toTypedArray()
            }
        }
    }

    companion object {
        val factory: SocketAdapters.Factory = object : SocketAdapters.Factory {
            override fun isSupported(sslSocket: SSLSocket): Boolean = BcPlatform.isSupported() && sslSocket is BCSSLSocket

            // The socket is ignored here; each call returns a fresh adapter with no state of its
            // own.
            override fun create(sslSocket: SSLSocket): SocketAdapter = BouncyCastleSocketAdapter()
        }


    }
}
