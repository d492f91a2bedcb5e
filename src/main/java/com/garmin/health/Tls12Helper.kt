/*
 * Builds TLS 1.2 socket factories backed by the platform's default X509 trust manager, and can
 * install one on an HTTPS connection. The trust manager is loaded once on first use and shared by
 * every factory. Because isTlsRequired returns false, configureTls as written only logs and leaves
 * the connection unchanged.
 */
package com.garmin.health

import android.util.Log
import java.net.URLConnection
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

@Suppress("unused")
class Tls12Helper {
    companion object {
        private const val TAG = "TLSv12Helper"
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first callers trigger only one
         * load.
         */
        private val defaultTrustManager:  Lazy<X509TrustManager> = lazy(DefaultTrustManagerLoader)

        @JvmStatic
        fun isTlsRequired(): Boolean {
            return false
        }

        @JvmStatic
        fun createSocketFactory(): TlsSocketFactory {
            val sc = SSLContext.getInstance("TLSv1.2")
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider choose its default.
            sc.init(null, arrayOf(getTrustManager()), null)
            return TlsSocketFactory(sc.socketFactory)
        }
        
        fun getTrustManager(): X509TrustManager {
            return defaultTrustManager.value
        }

        @JvmStatic
        fun configureTls(connection: URLConnection) {
            Log.d(TAG, "Checking if TLS configuration is necessary...")

            when {
                isTlsRequired() && connection is HttpsURLConnection -> {
                    try {
                        Log.d(TAG, "Configuring TLS for connection $connection")
                        connection.sslSocketFactory = createSocketFactory()
                    } catch (e: Exception) {
                        Log.d(TAG, "Error configuring TLS for connection: $connection")
                    }
                }

                else -> {
                    Log.d(TAG, "TLS configuration is unnecessary for connection: $connection")
                }
            }
        }

        @JvmStatic
        fun doNothing() {}
    }

    // Loads the platform's default X509 trust manager
    private object DefaultTrustManagerLoader : () -> X509TrustManager {
        override fun invoke(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init(null as KeyStore?)
            // first throws NoSuchElementException if the factory returns no X509 trust manager.
            return factory.trustManagers.first {
                it is X509TrustManager
            }.let {
                it as X509TrustManager
            }
        }
    }
}
