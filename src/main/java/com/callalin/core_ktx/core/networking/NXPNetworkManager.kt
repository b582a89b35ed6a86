package com.callalin.core_ktx.core.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 네트워크 요청을 처리하는 매니저 클래스입니다.
 * OkHttpClient를 사용하여 HTTP 요청을 처리하며, 코루틴을 활용하여 비동기 작업을 수행합니다.
 */
abstract class NXPNetworkManager {


    internal open val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {}


    /**
     * 네트워크 요청을 실행합니다.
     * 재시도 로직을 포함하며, 실패 시 NXPError를 반환합니다.
     *
     * @param nxpRequest 실행할 네트워크 요청
     * @return 성공 시 T 타입의 응답 데이터, 실패 시 NXPError
     */
    internal open suspend fun<T: NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        var call = nxpRequest.asOKHttpCall()
        // 캐시 요청이 있을 경우, 캐시된 응답을 반환
        if (nxpRequest is NXPCacheable) {
            val cachedResponse = nxpRequest.cachedResponse
            if (cachedResponse != null ) {
                try {
                    return Result.success(cachedResponse as T)
                } catch (e: Exception) {
                    // 캐시 응답 처리 중 오류 발생한 경우 / 캐시 데이터가 손상된 경우, 캐시를 제거하고 다시 네트워크 요청을 시도
                    nxpRequest.removeCacheResponse()
                    e.printStackTrace()
                    ToyLog.e(DefaultCategory.COMMON, Unit.toString())

                }
            }
        }

        var retryCount = 0
        var exception: IOException? = null
        // 네트워크 연결부터 재시도
        val response = withContext(Dispatchers.IO) {
            // This allows retryCount + 1 attempts in total. With retryCount 2 the request is sent
            // up to 3 times, and the last IOException is kept.
            while (retryCount <= nxpRequest.retryCount) {
                try {
                    return@withContext call.execute() // 요청 실행
                } catch (exception_: IOException) {
                    retryCount++
                    exception = exception_
                    if (retryCount > nxpRequest.retryCount) {
                        // 최대 재시도 횟수를 초과한 경우
                        break
                    }
                    ToyLog.e(DefaultCategory.NONE, "### ${nxpRequest::class.java.simpleName} is error occur, start retry(${retryCount})")
                    // An OkHttp Call can be executed only once, so each retry uses a fresh clone.
                    call = call.clone() // 새로운 Call 객체 생성
                }
            }
            // Null means no attempt returned a response. After at least one attempt, exception
            // then holds the last IOException.
            null
        }

        return if (response != null) {
            // use closes the response body once it has been handled. The cache is written only for
            // a successful result.
            response.use {
                val result = handleResponse(response, responseType)
                if (result.isSuccess) {
                    saveCacheIfNeeded(nxpRequest, result.getOrNull())
                }
                result
            }
        } else {
            Result.failure(createConnectionError(nxpRequest, exception!!)) // 에러 응답 반환

        }
    }


    /**
     * 네트워크 요청을 비동기로 실행합니다.
     * 결과는 콜백을 통해 전달됩니다.
     *
     * @param nxpRequest 실행할 네트워크 요청
     * @param callback 요청 성공/실패 시 호출될 콜백
     */
    internal open fun<T: NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        val call = nxpRequest.asOKHttpCall()

        // 캐시 요청이 있는 경우, 캐시된 응답을 사용
        if (nxpRequest is NXPCacheable) {
            val cachedResponse = nxpRequest.cachedResponse
            if (cachedResponse != null) {
                try {
                    // 메인 스레드에서 콜백을 호출하여 캐시된 응답을 전달
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onSuccess(cachedResponse as T) // 캐시된 응답을 성공적으로 처리
                    }
                    return // 캐시된 응답이 있으면 네트워크 요청을 하지 않고 종료
                } catch (e: Exception) {
                    // 캐시 응답 처리 중 오류 발생 시, 캐시를 제거하고 다시 네트워크 요청을 시도합니다.
                    nxpRequest.removeCacheResponse()
                    e.printStackTrace()
                    ToyLog.e(DefaultCategory.COMMON, Unit.toString())
                }
            }
        }

        var currentTryCount = 0
        // OkHttp calls this callback on its own worker thread, so each result is posted to
        // Dispatchers.Main. The counter is shared by every retry because the same callback object
        // is passed to each clone.
        call.enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 네트워크 요청 실패 시

                if (nxpRequest.retryCount > currentTryCount) {
                    // 최대 재시도 횟수에 도달하지 않은 경우, 재시도 시도
                    currentTryCount++
                    ToyLog.e(DefaultCategory.NONE, "### ${nxpRequest::class.java.simpleName} is error occur, start retry($currentTryCount)")
                    // An OkHttp Call can be enqueued only once, so a retry needs a clone. With
                    // retryCount 2 there are at most 3 attempts before onFailure reaches the
                    // caller.
                    call.clone().enqueue(this)
                    return
                }
                // 메인 스레드에서 콜백 호출
                CoroutineScope(Dispatchers.Main).launch {
                    callback.onFailure(createConnectionError(nxpRequest, e))

                }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = handleResponse(response, responseType)
                // The body is closed before the result is posted, so the parsed result must not
                // read from it afterwards.
                response.close()

                // 메인 스레드에서 콜백 호출
                CoroutineScope(Dispatchers.Main).launch {
                    if (result.isSuccess) {
                        val response = result.getOrThrow()
                        saveCacheIfNeeded(nxpRequest, response)
                        // 성공 시 콜백 호출
                        callback.onSuccess(response)
                    }
                    result.exceptionOrNull()?.let {
                        // Any failure that handleResponse returns must be an NXPError, because
                        // this cast would otherwise throw on the main thread.
                        callback.onFailure(it as NXPError)
                    }
                }
            }
        })
    }


    open fun<T : NXPResponse> saveCacheIfNeeded(
        nxpRequest: NXPRequest,
        response: T?
    ) {
        // Only NXPCacheable requests store a response, and a null response is never stored.
        if (nxpRequest !is NXPCacheable) {
            return
        }
        response?.let {
            nxpRequest.saveCacheIfNeeded(it)
        }
    }

    /**
     * 네트워크 응답을 처리하는 추상 메서드입니다.
     * 구현 클래스에서 응답을 T 타입으로 변환합니다.
     *
     * @param response OkHttp의 응답 객체
     * @return 변환된 T 타입 객체 또는 에러
     */
    abstract fun<T: NXPResponse> handleResponse(response: Response, clazz: Class<T>): Result<T>


    companion object {
        /**
         * URL에서 비트맵 이미지를 다운로드하는 함수입니다.
         * 네트워크 오류나 잘못된 이미지 형식에 대해 실패를 반환합니다.
         *
         * @param url 다운로드할 이미지의 URL
         * @return 성공 시 Bitmap, 실패 시 예외를 포함한 Result
         */
        suspend fun downloadBitmap(url: String): Result<Bitmap> {
            try {
                // A new client is created for every download, so downloads share no connection
                // pool or cache.
                val imageDownloadClient = OkHttpClient()
                // Request.Builder.url throws IllegalArgumentException for a malformed URL. That
                // exception is caught below and returned as a failure.
                val request = Request.Builder()
                    .url(url)
                    .build()
                val bitmap = withContext(Dispatchers.IO) {
                    val response = imageDownloadClient.newCall(request).execute()

                    if (!response.isSuccessful) {
                        // A non-2xx status becomes an IOException, so it ends in the same failure
                        // path as a network error.
                        response.close()
                        throw IOException(response.message)
                    }
                    val stream = response.body?.byteStream() ?: throw IOException("Bitmap decoding failed")
                    stream.use {
                        return@withContext BitmapFactory.decodeStream(it) ?: throw IOException("Bitmap decoding failed")
                    }
                }
                return Result.success(bitmap)
            } catch (e: IOException) {
                return Result.failure(e)
            } catch (e: IllegalArgumentException) {
                return Result.failure(e)
            }
        }
    }
}
