/*
 * Keeps the current game identifiers in one shared object, pushes each change to registered
 * observers, and wraps the cloud save API calls. The channel, character, command server and world
 * values change only through private setters. These skip equal values and otherwise call
 * notifyDataSetChanged, so every observer's onChange receives this object after the new value is
 * stored. clearGameIdentifiers, run by the lambda held in finalizer, nulls the values, notifies,
 * then empties the observer list. Each cloud save method builds its request, enqueues it on a new
 * NXPSdkApiRequestManager and reports either the parsed result or the error through the caller's
 * callback.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.platform.NXPFinalizer
import java.util.concurrent.CopyOnWriteArrayList

/** 서비스 상세정보  */
object NXPGames : NXPGameIdentifiers {
    /** gameServerCode */
    var gameServerCode: String? = null

    /** channelID */
    private var channelIdValue: String? = null

    override val channelID: String?
        get() {
            return channelIdValue
        }

    private fun setChannelID(channelId: String?) {
        // Equal values return early, so repeated writes of the same value, such as two resets to
        // null, cause only one round of onChange calls.
        if (channelIdValue == channelId) return
        channelIdValue = channelId
        notifyDataSetChanged()
    }

    /** characterID */
    private var characterIdValue: String? = null

    override val characterID: String?
        get() {
            return characterIdValue
        }

    private fun setCharacterID(characterId: String?) {
        if (characterIdValue == characterId) return
        characterIdValue = characterId
        notifyDataSetChanged()
    }

    /** nxCmdServerID */
    private var nxCmdServerIdValue: String? = null

    override val nXCMDServerID: String?
        get() {
            return nxCmdServerIdValue
        }

    private fun setNXCMDServerID(nxCmdServerId: String?) {
        if (nxCmdServerIdValue == nxCmdServerId) return
        nxCmdServerIdValue = nxCmdServerId
        notifyDataSetChanged()
    }

    /** worldID */
    private var worldIdValue: String? = null
    override val worldID: String?
        get() {
            return worldIdValue
        }

    private fun setWorldID(worldId: String?) {
        if (worldIdValue == worldId) return
        worldIdValue = worldId
        notifyDataSetChanged()
    }

    /**
     * Holds the NXPFinalizer whose lambda runs clearGameIdentifiers; nothing else in this object
     * calls that reset.
     */
    private val finalizer = NXPFinalizer { clearGameIdentifiers() }

    // Resets all game identifiers and removes every registered observer
    private fun clearGameIdentifiers() {
        // gameServerCode is reset directly and triggers no notification.
        gameServerCode = null

        // Identifiers are nulled before the observer list is cleared, so observers still receive
        // up to four onChange calls, one for each identifier that was not already null; clearing
        // the list first would drop those notifications.
        setNXCMDServerID(null)
        setCharacterID(null)
        setChannelID(null)
        setWorldID(null)

        observerList.clear()

    }

    private fun notifyDataSetChanged() {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so an observer that adds or removes
        // observers inside onChange does not break the loop, and its change only affects later
        // notifications.
        for (observer in observerList) {
            observer.onChange(NXPGames)
        }
    }

    private val observerList: CopyOnWriteArrayList<NXPGameIdentifiersObserver> = CopyOnWriteArrayList<NXPGameIdentifiersObserver>()

    /**
     * Applying an observer pattern
     * @param observer onChange
     */
    fun addGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        // Duplicate registrations are ignored, so each observer gets one onChange per change.
        if (observerList.contains(observer)) return
        observerList.add(observer)
    }

    /**
     * Applying an observer pattern
     * @param observer onChange
     */
    fun removeGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        // Removing an observer that was never added leaves the list unchanged.
        observerList.remove(observer)
    }


    /**
     * 클라우드 세이브 목록 조회
     * 사용자의 클라우드 세이브 목록을 조회 합니다.
     * @param cloudSaveListFunction -> meta_list (guid, fileKey, createdAt, modifiedAt), error
     */
    fun getCloudSaveList(cloudSaveListFunction : (meta_list : List<Map<String, String?>>, error: NXPError?) -> Unit) {
        val serviceID = NXPApplicationConfigManager.getInstance().serviceId
        val session = NXToySessionManager.getInstance().validSession
        // Without a valid session the request is still sent, with user ID "0", instead of failing
        // locally.
        val userID = session?.userId ?: "0"
        val apiRequestManager = NXPSdkApiRequestManager()
        val request = NXPCloudSaveListRequest(serviceID, userID)

        apiRequestManager.enqueue(
                request,
                NXPGetCloudSaveListResponse::class.java,
                object : NXPNetworkCallback<NXPGetCloudSaveListResponse> {
                    override fun onFailure(nxpError: NXPError) {
                        // Failure always reports an empty list together with the error, so callers
                        // check error rather than list size to tell a failure from having no
                        // saves.
                        cloudSaveListFunction(emptyList(), nxpError)
                    }

                    override fun onSuccess(response: NXPGetCloudSaveListResponse) {
                        val resultList = response.result.metaList.map {
                            // Missing timestamps become empty strings, while guid and fileKey pass
                            // through unchanged and may be null; for example, an entry with
                            // createdAt null and modifiedAt set yields createdAt "" and the
                            // server's modifiedAt.
                            val createdAt = if (it.createdAt == null) {
                                ""
                            } else {
                                it.createdAt
                            }
                            val modifiedAt = if (it.modifiedAt == null) {
                                ""
                            } else {
                                it.modifiedAt
                            }

                            mapOf<String, String?>(
                                "guid" to it.guid,
                                "fileKey" to it.fileKey,
                                "createdAt" to createdAt,
                                "modifiedAt" to modifiedAt
                            )
                        }
                        cloudSaveListFunction(resultList, null)
                    }
                }
        )
    }

    /**
     * 클라우드 세이브 데이터 조회
     * 사용자의 데이터를 조회 합니다.
     * @param cloudSaveFunction -> cloudSaveGUID, cloudSaveFileKey, cloudSaveData, cloudSaveCreatedDate, cloudSaveModifiedDate, error
     */
    fun getCloudSave(fileKey: String, cloudSaveFunction : (String?, String, String?, String?, String?, error: NXPError?) -> Unit) {
        val apiRequestManager = NXPSdkApiRequestManager()
        val request = NXPGetCloudSaveRequest(fileKey)

        apiRequestManager.enqueue(
                request,
                NXPGetCloudSaveResponse::class.java,
                object : NXPNetworkCallback<NXPGetCloudSaveResponse> {
                    override fun onFailure(nxpError: NXPError) {
                        // On failure the GUID slot carries the string "0" and the requested
                        // fileKey is echoed back, with data and both dates null.
                        cloudSaveFunction("0", fileKey, null, null, null, nxpError)
                    }

                    override fun onSuccess(response: NXPGetCloudSaveResponse) {
                        val cloudSaveGUID = response.result.guid
                        val cloudSaveFileKey = response.result.fileKey
                        // Null data is turned into an empty string, so a successful read never
                        // passes null data; the dates are passed on as received and may be null.
                        val cloudSaveData = if (response.result.data == null) {
                            ""
                        } else {
                            response.result.data
                        }
                        val cloudSaveCreatedDate = response.result.createdAt

                        val cloudSaveModifiedDate = response.result.modifiedAt

                        cloudSaveFunction(cloudSaveGUID, cloudSaveFileKey, cloudSaveData, cloudSaveCreatedDate, cloudSaveModifiedDate, null);
                    }
                }
        )
    }

    /**
     * 클라우드 세이브 데이터 저장
     * 사용자의 데이터를 수정 합니다.
     * @param cloudSaveFunction -> cloudSaveGUID, cloudSaveFileKey, cloudSaveCreatedDate, cloudSaveModifiedDate, error
     */
    fun putCloudSave(fileKey: String, content: String, cloudSaveFunction : (String?, String, String?, String?, error: NXPError?) -> Unit) {
        val apiRequestManager = NXPSdkApiRequestManager()
        val request = NXPPutCloudSaveRequest(fileKey, content)

        apiRequestManager.enqueue(
                request,
                NXPPutCloudSaveResponse::class.java,
                object : NXPNetworkCallback<NXPPutCloudSaveResponse> {
                    override fun onFailure(nxpError: NXPError) {
                        cloudSaveFunction("0", fileKey, null, null, nxpError)
                    }

                    override fun onSuccess(response: NXPPutCloudSaveResponse) {
                        val cloudSaveGUID = response.result.guid
                        val cloudSaveFileKey = response.result.fileKey
                        val cloudSaveCreatedDate = response.result.createdAt

                        val cloudSaveModifiedDate = response.result.modifiedAt

                        // When the response omits fileKey, the key from the request is used,
                        // keeping the callback's non-null String parameter filled.
                        cloudSaveFunction(cloudSaveGUID, cloudSaveFileKey ?: fileKey, cloudSaveCreatedDate, cloudSaveModifiedDate, null);
                    }
                }
        )
    }
    /**
     * 클라우드 세이브 데이터 삭제
     * 사용자의 데이터를 삭제 합니다.
     * @param cloudSaveFunction -> cloudSaveGUID, cloudSaveFileKey, cloudSaveCreatedDate, cloudSaveModifiedDate, error
     */
    fun deleteCloudSave(fileKey: String, cloudSaveFunction : (String?, String, String?, String?, error: NXPError?) -> Unit) {
        val apiRequestManager = NXPSdkApiRequestManager()
        val request = NXPDeleteCloudSaveRequest(fileKey)
        // The delete reply is parsed with the same response type as a save, so the callback gets
        // the same GUID, key and date fields, with the same fallbacks on failure and for a missing
        // fileKey.
        apiRequestManager.enqueue(
                request,
                NXPPutCloudSaveResponse::class.java,
                object : NXPNetworkCallback<NXPPutCloudSaveResponse> {
                    override fun onFailure(nxpError: NXPError) {
                        cloudSaveFunction("0", fileKey, null, null, nxpError)
                    }

                    override fun onSuccess(response: NXPPutCloudSaveResponse) {
                        val cloudSaveGUID = response.result.guid
                        val cloudSaveFileKey = response.result.fileKey
                        val cloudSaveCreatedDate = response.result.createdAt

                        val cloudSaveModifiedDate = response.result.modifiedAt

                        cloudSaveFunction(cloudSaveGUID, cloudSaveFileKey ?: fileKey, cloudSaveCreatedDate, cloudSaveModifiedDate, null);
                    }
                }
        )
    }

}
