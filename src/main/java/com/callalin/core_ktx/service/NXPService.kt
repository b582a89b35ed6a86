/*
 * Holds app-level service settings and fetches two kinds of remote data. The interface methods
 * delegate to a host-supplied implementation, so bindService must run before either getter is
 * called, or the lateinit access throws. fetchGtable requests a table for the configured service
 * id and caches a successful response in gtable. getCountry sends a Bolt request and hands the
 * result straight to the caller.
 */
package com.callalin.core_ktx.service

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPGetCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request.NXPGtableRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse

/**
 * App에서 사용하는 [Service] 정보
 */
object NXPService : INXPService {

    private lateinit var service: INXPService
    /**
     * Last successfully fetched table. It is null until the first success and stays unchanged when
     * a later fetch fails.
     */
    var gtable: NXPGtableResponse? = null

    fun bindService(iService: INXPService) {
        service = iService
    }

    override fun getAppAppAuthLoginIconUrl(): String = service.getAppAppAuthLoginIconUrl()
    override fun getAuthenticationEnvironment() = service.getAuthenticationEnvironment()
    fun fetchGtable(callback: NXPNetworkCallback<NXPGtableResponse>?) {
        NXPGtableRequest(
            NXPApplicationConfigManager.getInstance().serviceId
        ).let { request ->
            NXPInfaceRequestManager().enqueue(
                request,
                NXPGtableResponse::class.java,
                object : NXPNetworkCallback<NXPGtableResponse> {
                    override fun onSuccess(response: NXPGtableResponse) {
                        // The cache is set before the caller is notified, so a callback that reads
                        // gtable sees this response.
                        gtable = response
                        callback?.onSuccess(response)
                    }

                    override fun onFailure(nxpError: NXPError) {
                        // Failures are logged as JSON before being forwarded. With a null
                        // callback, the fetch only refreshes the cache or logs.
                        ToyLog.e(DefaultCategory.COMMON, nxpError.toJsonString(true)!!)
                        callback?.onFailure(nxpError)
                    }
                }
            )
        }
    }

    /***
     * Bolt 를 통해서 Country 정보를 요청합니다.
     *
     * Inface 에 등록된 API 가 아닙니다.
     */
    fun getCountry(
        major: Int,
        minor: Int,
        callback: NXPNetworkCallback<NXPGetCountryResponse>,
    ) {
        // Unlike fetchGtable, nothing is cached or logged here.
        NXPGetCountryRequest(major, minor).let { request ->
            NXPBoltRequestManager().enqueue(
                request,
                NXPGetCountryResponse::class.java,
                callback
            )
        }
    }
}
