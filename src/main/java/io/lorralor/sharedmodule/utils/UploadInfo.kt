package io.lorralor.sharedmodule.utils

/**
 * One file's multipart upload as the server hands it out: its upload id, object key and one
 * presigned URL per part.
 */
class UploadInfo(map: Map<String, Any>) {
    val uploadId: String? = map["uploadId"] as? String
    val key: String? = map["key"] as? String
    val parts: List<String> = (map["parts"] as? List<*>)?.map { it.toString() } ?: emptyList()
}
