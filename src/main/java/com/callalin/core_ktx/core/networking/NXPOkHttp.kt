/*
 * Holds a single process-wide OkHttpClient, built lazily on first access, whose requests and
 * responses are logged through ToyLog at BASIC level, which covers request and response lines but
 * not headers or bodies.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

internal object NXPOkHttp {
    private val networkLogger: HttpLoggingInterceptor =
        HttpLoggingInterceptor { message ->
            ToyLog.dd("### HttpLoggingInterceptor : $message")
        }.apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
    /**
     * The pool keeps up to 10 idle connections for 5 minutes, reads time out after 60 seconds, and
     * OkHttp itself does not retry failed connections.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectionPool(
                ConnectionPool(
                    maxIdleConnections = 10,
                    keepAliveDuration = 5,
                    timeUnit = TimeUnit.MINUTES
                )
            )
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(networkLogger)
            .retryOnConnectionFailure(false)
            .build()
    }
}
