package com.callalin.platform.inface.network

/**
 * 네트워크 요청 데이터를 담는 데이터 클래스
 *
 * @property requestUrl 요청 uri
 * @property httpMethod http method
 * @property headers request header
 * @property requestBody request parameter body
 */
data class NXPRequest(
    val requestUrl: String,
    val httpMethod: String = "POST",
    var headers: HashMap<String, String>?,
    val requestBody: String?,
)
