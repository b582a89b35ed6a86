/*
 * Builds OkHttp clients with a 60-second connect timeout, no retry on connection failure and
 * header-level logging sent through NXPInfaceLog; when an NXPRequest is given, its headers are
 * added to every outgoing request.
 */
package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

internal class NXPOkHttpClient(val request: NXPRequest? = null) : OkHttpClient() {

    private val networkLogger = HttpLoggingInterceptor { message ->
        NXPInfaceLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $message")
    }.apply { level = HttpLoggingInterceptor.Level.HEADERS }

    private val builder = this.newBuilder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addNetworkInterceptor(networkLogger)

    internal fun build(): OkHttpClient {
        request?.let { requestData ->
            builder.addNetworkInterceptor { chain ->
                chain.proceed(
                    chain
                        .request()
                        .newBuilder()
                        .apply {
                            // addHeader appends rather than replaces, so a header the request
                            // already carries ends up with two values.
                            requestData.headers?.forEach { entry ->
                                addHeader(entry.key, entry.value)
                            }
                        }
                        .build()
                )
            }
        }
        // A null request or null header map leaves the client with only the logging interceptor.
        return builder.build()
    }
}
