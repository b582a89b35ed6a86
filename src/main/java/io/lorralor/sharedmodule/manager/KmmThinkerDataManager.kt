/*
 * Keeps the shared module's in-memory state in one process-wide singleton: campaign participants
 * and their per-participant detail bundles, gigs and applications, known users, chat sessions,
 * notifications, tags, attributes and cached profile packs. Callers fill the caches through
 * setters and cache methods, then read them back through lookups. Most lookups try
 * participantDetails first, then the plain participants list, and some finally try
 * KmmBYOUManager's profile. The getUnFetched methods gather user ids from cached objects, drop
 * those isKnownUser accepts, and ask KmmParseCloud.fetchUsers for the rest. resetState clears most
 * of these caches and resets KmmIdentityManager.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.InterviewStatusHelper
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.KmmClock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.model.Announcement
import io.lorralor.sharedmodule.model.AssetRef
import io.lorralor.sharedmodule.model.BuildSetting
import io.lorralor.sharedmodule.model.ByouProfile
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.ChatSession
import io.lorralor.sharedmodule.model.Contract
import io.lorralor.sharedmodule.model.Gig
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.InviteSetting
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.MobileUx
import io.lorralor.sharedmodule.model.MobileUxTask
import io.lorralor.sharedmodule.model.MobileUxTaskComplete
import io.lorralor.sharedmodule.model.Notification
import io.lorralor.sharedmodule.model.PlatformConfig
import io.lorralor.sharedmodule.model.ProfileCompletion
import io.lorralor.sharedmodule.model.ProfilePack
import io.lorralor.sharedmodule.model.ProfileSurvey
import io.lorralor.sharedmodule.model.Project
import io.lorralor.sharedmodule.model.TaskApplication
import io.lorralor.sharedmodule.model.UserProfile
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmThinkerDataManager {
    /**
     * String keys accepted by the deprecated ByType methods to choose which list inside a
     * participant's detail to read or write.
     */
    const val buildSettingKey = "buildSetting"
    const val mobileUxKey = "mobileUx"
    const val mobileUxTasksKey = "mobileUxTasks"
    const val mobileUxTaskCompleteKey = "mobileUxTaskComplete"
    const val inviteSettingsKey = "inviteSettings"
    const val interviewsKey = "interviews"

    /**
     * Task applications. setGigs also copies the ids of their campaign gigs into gigIds.
     */
    private var gigs: List<TaskApplication> = emptyList()
    private var participants: List<CampaignParticipant> = emptyList()
    private var parseCallback : KmmParseCloud.ParseCallback? = null
    private var parseErrorCallback : KmmParseCloud.ParseErrorCallback? = null
    private var attributes: Map<String, String>? = null
    private var tagMap: Map<String, List<AssetRef>>? = null
    /**
     * addChatSession and sortChatSessions assign a new list each time, so a list obtained earlier
     * from getChatSessions does not see later changes.
     */
    private var chatSessions: MutableList<ChatSession>? = null
    /**
     * Used by findSessionById only when the id is not in chatSessions. resetState leaves it in
     * place.
     */
    private var activeSession: ChatSession? = null
    private var gigsByKey: Map<String, List< KmmCampaignGig>>? = null
    private var usersById: MutableMap<String, UserProfile>? = null
    /**
     * Accumulated, de-duplicated gig ids that containsGigId checks. Only resetState clears it, and
     * removeGig does not touch it.
     */
    private var gigIds: MutableList<String>? = null
    private var cachedItems: List<KmmParseObject>? = null
    private var completedPackIds: List<String>? = null
    private var participant: CampaignParticipant? = null
    private var secondaryParticipant: CampaignParticipant? = null
    private var platformSettings: PlatformConfig? = null
    var isVerified = false
    var isMultilingualProfilingQuestionEnabled = false
    var isNotified = false
    var isLoaded = false
    var isSynced = false
    private var byouManager: ByouProfile? = null
    /**
     * Per-participant bundles keyed by participant objectId when filled by cacheParticipant, or by
     * the caller's key when filled by cacheParticipantDetail.
     */
    private val participantDetails = mutableMapOf<String, _ParticipantDetail>()
    private var notifications: List<Notification>? = null

    init {
        KmmUtility.printLog("MTKThinker DataManager initialized")
    }

    /**
     * Null is stored as an empty list, so getParticipantList never returns null.
     */
    fun setParticipantList(value: List<CampaignParticipant>?) {
        participants = value ?: emptyList()
    }

    fun getParticipantList(): List<CampaignParticipant> {
        return participants
    }

    fun setParticipant(value: CampaignParticipant?) {
        participant = value
    }

    fun getParticipant(): CampaignParticipant? {
        return participant
    }

    /**
     * Each call rebuilds the list through distinct, so an id is stored once. For example, ["a"]
     * plus "a" stays ["a"]. A null id still creates the empty list.
     */
    fun addGig(gigId: String?) {
        if (gigIds == null) gigIds = mutableListOf()
        if (gigId != null) gigIds?.let { gigIds = (it + gigId).distinct().toMutableList() }
    }

    fun setGigsByKey(gigMap: Map<String, List< KmmCampaignGig>>) {
        gigsByKey = gigMap

        // Only the "applied" entry feeds gigIds. Other keys are stored but not indexed, and ids
        // already in gigIds are kept even if they are missing from the new map.
        if (gigIds == null) gigIds = mutableListOf()
        gigsByKey?.takeIf { it.isNotEmpty() }?.let {
            addGigIds(it["applied"])
        }
    }

    private fun addGigIds(gigs: List< KmmCampaignGig>?) {
        if (gigIds == null) gigIds = mutableListOf()
        // Gigs without an objectId are skipped.
        gigs?.takeIf { it.isNotEmpty() }?.forEach { gig ->
            gig.objectId?.let { addGig(it) }
        }
    }

    fun containsGigId(objectId: String): Boolean {
        // Returns false until some gig id has been recorded.
        return gigIds?.contains(objectId) ?: false
    }

    fun getGigsByKey(): Map<String, List< KmmCampaignGig>>? {
        return gigsByKey
    }

    fun setUsersById(users: MutableMap<String, UserProfile>?) {
        this.usersById = users
    }

    fun getUsersById(): MutableMap<String, UserProfile>? {
        return usersById
    }

    /**
     * Merges rather than replaces, and a key in the new map overwrites the old value. For example,
     * {a:[x]} then {a:[y], b:[z]} gives {a:[y], b:[z]}. A null or empty map leaves tagMap as it
     * is, unlike replaceTagMap, which can set it to null.
     */
    fun setTagMap(map: Map<String, List<AssetRef>>?) {
        if (!map.isNullOrEmpty()) {
            // The merge runs on a copy and then assigns a new map, so a map returned earlier by
            // getTagMap is not changed.
            val temp = tagMap?.toMutableMap() ?: mutableMapOf<String, List<AssetRef>>()
            temp.putAll(map)
            tagMap = temp.toMap()
        }
    }

    fun replaceTagMap(map: Map<String, List<AssetRef>>?) {
        tagMap = map
    }

    fun getTagMap(): Map<String, List<AssetRef>>? {
        return tagMap
    }

    fun setCompletedPackIds(ids: List<String>?) {
        completedPackIds = ids
    }

    fun getCompletedPackIds(): List<String>? {
        return completedPackIds
    }

    fun setActiveSession(session: ChatSession?) {
        // A null session is ignored, so this method cannot clear the active session.
        session?.let { activeSession = it }
    }

    fun setSecondaryParticipant(value: CampaignParticipant?) {
        secondaryParticipant = value
    }

    fun getSecondaryParticipant(): CampaignParticipant? {
        return secondaryParticipant
    }

    fun setPlatformSettings(value: PlatformConfig?) {
        platformSettings = value
    }

    fun getPlatformSettings(): PlatformConfig? {
        return platformSettings
    }

    fun setGigs(gigs: List<TaskApplication>?) {
        this.gigs = gigs ?: emptyList()
        // Ids of the applications' campaign gigs are appended to gigIds. Ids from earlier calls
        // stay, even when their application is no longer in the list.
        this.gigs.let {
            val list = mutableListOf<KmmCampaignGig>()
            for (t in it) {
                t.campaignGig?.let { list.add(it) }
            }
            addGigIds(list)
        }
    }

    fun getGigs(): List<TaskApplication> {
        return gigs
    }

    fun setCachedItems(items: List<KmmParseObject>?) {
        cachedItems = items
    }

    fun getCachedItems(): List<KmmParseObject>? {
        return cachedItems
    }

    /**
     * Keeps only profile surveys and profile packs as cached items and stores
     * the ids of those among them that are already completed.
     */
    fun setProfilePacks(items: List<KmmParseObject>?, completedIds: List<String>?) {
        val completed = mutableListOf<String>()
        // Completed ids are taken only from items that are kept. For example, with items [survey
        // s1, other o1, pack p1] and completedIds [s1, o1], cachedItems becomes [s1, p1] and
        // completedPackIds becomes [s1]. With null items, cachedItems becomes null and
        // completedPackIds becomes an empty list.
        cachedItems = items?.filter { item ->
            val isPack = when (item) {
                is Contract -> item.isProfileSurvey
                is ProfilePack -> item.isProfilePack
                else -> false
            }
            if (isPack && completedIds?.contains(item.objectId) == true) {
                completed.add(item.objectId!!)
            }
            isPack
        }
        // completedPackIds is replaced, not merged with its earlier value.
        completedPackIds = completed.toList()
    }

    fun setParseCallback(callback: KmmParseCloud.ParseCallback?) {
        parseCallback = callback
    }

    fun getParseCallback(): KmmParseCloud.ParseCallback? {
        return parseCallback
    }

    fun setParseErrorCallback(errorCallback: KmmParseCloud.ParseErrorCallback?) {
        parseErrorCallback = errorCallback
    }

    fun getParseErrorCallback(): KmmParseCloud.ParseErrorCallback? {
        return parseErrorCallback
    }

    fun setAttributes(attributes: Map<String, String>?) {
        this.attributes = attributes
    }

    fun getAttributes(): Map<String, String>? {
        return attributes
    }

    fun saveSession(session: ChatSession) {
        addChatSession(session)
    }

    fun addPackId(packId: String) {
        // Expects every cached item to carry an objectId.
        val packIds = cachedItems?.map { it.objectId!! }

        packIds?.let {
            // A pack id is recorded only when it belongs to a cached item, so with no cache or an
            // empty cache nothing happens. An id already present is not added twice.
            if (it.isNotEmpty() && it.contains(packId)) {
                completedPackIds?.let {
                    val temp = it.toMutableList()
                    if (!it.contains(packId)) temp.add(packId)
                    completedPackIds = temp.toList()
                } ?: run {
                    completedPackIds = listOf(packId)
                }
            }
        }
    }

    fun setChatSessions(chatSessions: MutableList<ChatSession>?) {
        this.chatSessions = chatSessions
    }

    /**
     * An existing session with the same objectId is removed before the new one is appended, so an
     * updated session moves to the end of the list.
     */
    fun addChatSession(session: ChatSession) {
        chatSessions?.let {
            val list = it.filter { s -> s.objectId != session.objectId }.toMutableList()
            chatSessions = list
            list.add(session)
        } ?: run {
            val list = mutableListOf<ChatSession>()
            chatSessions = list
            list.add(session)
        }
    }

    fun getChatSessions(): MutableList<ChatSession>? {
        return chatSessions
    }

    fun sortChatSessions() {
        chatSessions?.takeIf { it.isNotEmpty() }?.let {
            // Orders newest first by createdAt. A null or empty list is left as it is.
            chatSessions = it.sortedByDescending { session -> session.createdAt }.toMutableList()
        }
    }

    fun setNotifications(value: List<Notification>?) {
        notifications = value
    }

    /**
     * Appends to the end. A null value is ignored.
     */
    fun addNotification(value: Notification?) {
        if (value == null) return

        notifications?.let {
            notifications = it + value
        } ?: run {
            notifications = listOf(value)
        }
    }

    fun getNotifications(): List<Notification>? {
        return notifications
    }

    fun isPlatformMatched(): Boolean {
        // Returns false when there are no settings or no platform list, and true only when that
        // list contains Platform.platformName.
        return platformSettings?.platforms?.contains(Platform.platformName) == true
    }

    /**
     * attributes, tagMap, activeSession, secondaryParticipant, platformSettings and
     * isMultilingualProfilingQuestionEnabled keep their values through this reset.
     */
    fun resetState() {
        clearParticipantDetails()
        chatSessions = null
        usersById = null
        byouManager = null
        participant = null
        isVerified = false
        isNotified = false
        isLoaded = false
        isSynced = false
        gigsByKey = null
        gigIds = null
        participants = emptyList()
        gigs = emptyList()
        cachedItems = null
        completedPackIds = null
        parseErrorCallback = null
        parseCallback = null
        notifications = null
        KmmIdentityManager.reset()
    }

    fun getParticipantDetail(participantId: String?): _ParticipantDetail? {
        // A null id finds nothing, because the map's keys are non-null strings.
        return participantDetails[participantId]
    }

    fun getCachedParticipants(): List<CampaignParticipant> {
        // Entries whose detail has no participant are skipped.
        return participantDetails.mapNotNull { (_, detail) -> detail.participant }
    }

    @Deprecated("The type param will be removed")
    fun getParticipantItemsByType(participantId: String?, objectId: String, type: String): Any? {
        // Returns null when the participant has no detail. Only interviewsKey is handled, and any
        // other type throws IllegalArgumentException.
        participantDetails[participantId] ?: return null
        return when (type) {
            interviewsKey -> findParticipantItem<Gig>(participantId, objectId)
            else -> throw IllegalArgumentException("no type matched")
        }
    }

    @Deprecated("The type param will be removed")
    fun listParticipantItemsByType(participantId: String, type: String): List<KmmParseObject>? {
        // Returns null when there is no detail. Surveys and announcements are not reachable by
        // type here, and an unknown type throws.
        participantDetails[participantId] ?: return null
        return when (type) {
            interviewsKey -> getParticipantDetail(participantId)?.getItems<Gig>() ?: emptyList()
            mobileUxKey -> getParticipantDetail(participantId)?.getItems<MobileUx>() ?: emptyList()
            mobileUxTasksKey -> getParticipantDetail(participantId)?.getItems<MobileUxTask>() ?: emptyList()
            mobileUxTaskCompleteKey -> getParticipantDetail(participantId)?.getItems<MobileUxTaskComplete>() ?: emptyList()
            buildSettingKey -> getParticipantDetail(participantId)?.getItems<BuildSetting>() ?: emptyList()
            inviteSettingsKey -> getParticipantDetail(participantId)?.getItems<InviteSetting>() ?: emptyList()
            else -> throw IllegalArgumentException("no type matched")
        }
    }

    /**
     * Inline and reified so that getItems can pick the detail's list from T's class. Returns the
     * first item whose objectId matches.
     */
    inline fun < reified T : KmmParseObject> findParticipantItem(participantId: String?, objectId: String): T? {
        if (participantId == null) return null
        val items = getParticipantDetail(participantId)?.getItems<T>() ?: emptyList()
        return items.firstOrNull {
            it.objectId == objectId
        }
    }

    fun findParticipantById(participantId: String?): CampaignParticipant? {
        // A participant stored in participantDetails wins over one in the participants list.
        participantDetails[participantId]?.let { detail ->
            detail.participant?.let { return it }
        }

        return participants.firstOrNull {
            it.objectId == participantId
        }
    }

    /**
     * The argument is matched against campaign ids. The first detail whose campaign matches
     * decides the result, even when that detail's participant is null, and the participants list
     * is consulted only when no detail matches.
     */
    fun findParticipantByObjectId(campaignId: String?): CampaignParticipant? {
        if (campaignId == null) return null

        participantDetails.forEach { (_, detail) ->
            if (detail.campaign?.objectId == campaignId) return detail.participant
        }

        participants.forEach { p ->
            if (p.campaign?.objectId == campaignId) {
                return p
            }
        }
        return null
    }

    fun findParticipantForInterview(interview: Gig?): CampaignParticipant? {
        val nonNullInterview = interview ?: return null
        val cachedParticipants = getCachedParticipants()
        // Picks the first id in participantIds that belongs to a cached participant. If none does,
        // null is passed on, which matches only a list participant whose objectId is null.
        val pId = nonNullInterview.participantIds?.firstOrNull { pId ->
            cachedParticipants.map { it.objectId }.contains(pId)
        }

        return findParticipantById(pId)
    }

    fun getInterviewStatus(interview: Gig): String {
        // statuses is keyed by participant objectId. The result stays "asked" when there are no
        // statuses, no matching participant, or no entry for that participant.
        var status = "asked"
        interview.statuses?.let { statuses ->
            statuses[findParticipantForInterview(interview)?.objectId]?.let { status = it }
        }
        return status
    }

    fun mergeAttributes(newAttributes: Map<String, String>?) {
        // newAttributes carries one pair, encoded as the entries "key" and "value". For example,
        // {"key": "lang", "value": "en"} sets attributes["lang"] to "en". Any other entries are
        // ignored.
        if (newAttributes == null || newAttributes.isEmpty() || newAttributes["key"] == null || newAttributes["value"] == null) return

        val temp = attributes?.toMutableMap() ?: mutableMapOf<String, String>()
        temp.put(newAttributes["key"]!!, newAttributes["value"]!!)
        attributes = temp.toMap()
    }

    fun isParticipantInList(participant: CampaignParticipant): Boolean {
        return getCachedParticipants().map { it.objectId }.contains(participant.objectId)
    }

    fun isKnownUser(userId: String): Boolean {
        // The signed-in user counts as known even without an entry in usersById.
        if (userId == KmmIdentityManager.userId) return true

        return usersById?.get(userId) != null
    }

    fun findThinker(userCode: String?): UserProfile? {
        if (userCode == null) return null
        // Scans the values in order and returns the first user whose userCode matches.
        return usersById?.values?.firstOrNull { it.userCode == userCode }
    }

    fun findUser(userId: String?): UserProfile? {
        if (userId == null) return null
        // The current user is answered first, so the map need not exist for that id.
        if (KmmIdentityManager.userId == userId) return KmmIdentityManager.userSession

        val users = usersById ?: return null

        return users[userId]
    }

    fun cacheUser(user: UserProfile) {
        // Users without an objectId are skipped.
        val userId = user.objectId ?: return
        // The signed-in user is not stored, because findUser answers that id from
        // KmmIdentityManager. A later profile with the same id replaces the earlier one.
        if (user.objectId == KmmIdentityManager.userId) return

        if (usersById != null) {
            usersById!![userId] = user
        } else {
            usersById = mutableMapOf(userId to user)
        }
    }

    fun cacheUsers(users: List<UserProfile>?) {
        users?.forEach { user ->
            cacheUser(user)
        }
    }

    /**
     * Moves the given device entry to the front of the list, or returns null
     * when the list already starts with an unchanged entry for that device.
     */
    fun updateDeviceList(devices: List<Map<String, String>>?, device: Map<String, String>?): List<Map<String, String>>? {
        if (device == null) return null

        // matchedIndex ends at the index of the last entry whose "device" value matches, while
        // matched is the first such entry.
        var matchedIndex = 0
        val matched = devices?.let { list ->
            list.filterIndexed { index, item ->
                val isSameDevice = item["device"] == device["device"]
                if (isSameDevice) matchedIndex = index
                isSameDevice
            }.takeIf { it.isNotEmpty() }?.get(0)
        }

        var updated = devices?.toMutableList() ?: mutableListOf()
        // When the carrier differs, the old entry is kept and the new one is put in front, so the
        // list then holds both.
        val carrierChanged = matched != null && device["carrier"] != matched["carrier"]
        val osChanged = matched != null && device["os"] != matched["os"]

        if (matched != null && !carrierChanged) {
            // Example: devices are [A with device "x", B with device "y"], and the new entry has
            // device "y" with the same carrier and os as B. matched is B and matchedIndex is 1, so
            // entries with B's hashCode are removed and the result is [new y, A]. If B had been at
            // index 0 with the same os, the result would be null.
            if (!osChanged && matchedIndex == 0) return null
            // Maps with equal contents have equal hash codes, so every identical copy of the
            // matched entry is removed.
            updated = updated.filter { matched.hashCode() != it.hashCode() }.toMutableList()
        }

        updated.add(0, device)
        return updated.toList()
    }

    suspend fun getUnFetchedUsersFromInterview(interview: Gig?, inviteSetting: InviteSetting?, callback: () -> Unit) {
        val ids = mutableListOf<String>()

        // An interview with a host id list contributes those ids. Only when that list is missing
        // is the invite setting's creator used instead.
        interview?.hostIds?.let {
            ids.addAll(it)
        } ?: run {
            inviteSetting?.creator?.objectId?.let { ids.add(it) }
        }

        // distinct makes each id requested once, and ids that isKnownUser accepts are not
        // requested. The callback runs once: after fetchUsers completes, or at once when nothing
        // is missing.
        val unFetchedIds = ids.distinct().filter { !isKnownUser(it) }
        if (unFetchedIds.isNotEmpty()) {
            KmmParseCloud.fetchUsers(mapOf("objectIds" to unFetchedIds)) {
                callback()
            }
        } else {
            callback()
        }
    }

    suspend fun getUnFetchedCreatorsFromGigs(gig: KmmCampaignGig?, callback: () -> Unit) {
        val ids = mutableListOf<String>()

        // A gig with a creator id contributes only that id. Otherwise the creators of all gigs in
        // gigsByKey and all campaign gigs of the applications are gathered.
        gig?.creator?.objectId?.let {
            ids.add(it)
        } ?: run {
            val gigs = mutableListOf<KmmCampaignGig>()

            gigsByKey?.forEach { (_, list) ->
                gigs.addAll(list)
            }

            val gigsA = getGigs().mapNotNull { it.campaignGig }
            if (gigsA.isNotEmpty()) gigs.addAll(gigsA)

            gigs.forEach { gig ->
                gig.creator?.objectId?.let { ids.add(it) }
            }
        }

        val unFetchedIds = ids.distinct().filter { !isKnownUser(it) }
        if (unFetchedIds.isNotEmpty()) {
            KmmParseCloud.fetchUsers(mapOf("objectIds" to unFetchedIds)) {
                callback()
            }
        } else {
            callback()
        }
    }

    suspend fun getUnFetchedUsersFromChatSessions(session: ChatSession?, callback: () -> Unit) {
        val ids = mutableListOf<String>()

        // A given session contributes its member and host ids. A null session makes the code
        // gather ids from every cached session.
        session?.let {
            it.memberIds?.let { ids.addAll(it) }
            it.hostIds?.let { ids.addAll(it) }
        } ?: run {
            chatSessions?.forEach { sess ->
                sess.memberIds?.let { ids.addAll(it) }
                sess.hostIds?.let { ids.addAll(it) }
            }
        }

        val unFetchedIds = ids.distinct().filter { !isKnownUser(it) }
        if (unFetchedIds.isNotEmpty()) {
            KmmParseCloud.fetchUsers(mapOf("objectIds" to unFetchedIds)) {
                callback()
            }
        } else {
            callback()
        }
    }

    suspend fun getUnFetchedUsersFromProjectsItems(project: Project?, callback: () -> Unit) {
        val ids = mutableListOf<String>()

        // A project with a creator id contributes only that id. Otherwise ids are gathered from
        // every participant detail: interview hosts and members, invite setting members, and the
        // creators of announcements and mobileUx items.
        project?.creator?.objectId?.let {
            ids.add(it)
        } ?: run {
            participantDetails.forEach { (_, detail) ->
                detail.interviews?.forEach { interview ->
                    interview.hostIds?.let { ids.addAll(it) }
                    interview.memberIds?.let { ids.addAll(it) }
                }

                detail.inviteSettings?.forEach { inviteSetting ->
                    inviteSetting.memberIds?.let { ids.addAll(it) }
                }

                detail.announcements?.forEach { announcement ->
                    announcement.creator?.objectId?.let { ids.add(it) }
                }

                detail.mobileUx?.forEach { ux ->
                    ux.creator?.objectId?.let { ids.add(it) }
                }
            }
        }

        val unFetchedIds = ids.distinct().filter { !isKnownUser(it) }
        if (unFetchedIds.isNotEmpty()) {
            KmmParseCloud.fetchUsers(mapOf("objectIds" to unFetchedIds)) {
                callback()
            }
        } else {
            callback()
        }
    }

    fun isCampaignMissing(campaign: Project?, participant: CampaignParticipant?): Boolean {
        // The campaign comes from the argument, then from the participant, then from findCampaign.
        // Returns true when none is found or when the campaign has no profileRequirement.
        // Otherwise it returns true only when the participant and its profileCompletion are both
        // non-null.
        val nonNullCampaign = campaign ?: participant?.campaign ?: findCampaign(participant?.objectId) ?: return true

        if (nonNullCampaign.profileRequirement == null) return true

        return participant != null && participant.profileCompletion != null
    }

    @Deprecated("The type param will be removed")
    fun removeParticipantItemByType(obj: KmmParseObject, participantId: String, type: String) {
        val detail = participantDetails[participantId] ?: return

        // Only interviewsKey acts. With that key, an obj that is not a Gig throws
        // ClassCastException, and any other key does nothing.
        val interview = if (type == interviewsKey) obj as Gig else null
        interview ?: return
        detail.removeItem(interview)
    }

    fun <T : KmmParseObject> removeParticipantItem(obj: T, participantId: String) {
        // Nothing happens when the participant has no cached detail. The list is chosen by the
        // item's runtime type and matched by objectId.
        val detail = getParticipantDetail(participantId) ?: return

        detail.removeItem(obj)
    }

    fun <T : KmmParseObject> setParticipantItem(item: T?, participantId: String?) {
        if (item == null) return

        // No detail is created here, so the item is dropped unless cacheParticipant or
        // cacheParticipantDetail has already created a detail for this id.
        participantDetails[participantId]?.upsertItem(item)
    }

    @Deprecated("The type param will be removed")
    fun setParticipantItemByType(obj: Any, participantId: String?, type: String) {
        // Only invite settings are handled. Another type passes null on, which makes the call a
        // no-op, and with inviteSettingsKey an obj of another class throws ClassCastException.
        val inviteSetting = if (type == inviteSettingsKey) obj as InviteSetting else null
        setParticipantItem(inviteSetting, participantId)
    }

    inline fun <reified T : KmmParseObject> listParticipantItems(participantId: String): List<T> {
        val detail = getParticipantDetail(participantId) ?: return emptyList()

        return detail.getItems<T>()
    }

    fun getParticipantInterviewsByStatus(participantId: String, type: KmmInterviewStatusType): List<Gig> {
        // An interview is kept when InterviewStatusHelper maps its status, for this participant
        // and the signed-in user, to the requested type. Without a signed-in user the result is
        // empty. The result is sorted oldest first.
        val interviews = getParticipantDetail(participantId)?.getItems<Gig>() ?: emptyList()

        return interviews.filter { interview ->
            val stat = KmmIdentityManager.userId?.let { userId ->
                InterviewStatusHelper().statusOf(interview, participantId, userId)
            }

            stat?.let { InterviewStatusHelper().typeOf(stat) == type } ?: false
        }.sortedBy { it.createdAt }
    }

    fun filterInterviews(interviews: List<Gig>?, isRecommended: Boolean): List<Gig>? {
        // Only sorts: newest first when isRecommended is true, oldest first otherwise. A null or
        // empty input is returned unchanged.
        if (interviews == null || interviews.isEmpty()) return interviews

        return if (isRecommended) {
            interviews.sortedByDescending { it.createdAt }
        } else {
            interviews.sortedBy { it.createdAt }
        }
    }

    fun cacheInviteSettings(inviteSetting: InviteSetting?) {
        inviteSetting ?: return

        // An invite setting without a participant is not cached. The participant is cached first,
        // so setParticipantItem then finds its detail.
        inviteSetting.participant?.let { participant ->
            cacheParticipant(participant)
            setParticipantItem(inviteSetting, participant.objectId)
        }
    }

    fun findSessionById(sessionId: String): ChatSession? {
        // The cached list is searched first, and activeSession is the fallback.
        return chatSessions?.firstOrNull {
            it.objectId == sessionId
        } ?: run {
            if (activeSession?.objectId == sessionId) return activeSession
            null
        }
    }

    fun countUnreadSessions(): Int {
        var sessionCount = 0
        // Counts the sessions that isSessionUnread reports. Returns 0 when no sessions are cached.
        chatSessions?.forEach { session ->
            if (isSessionUnread(session)) sessionCount++
        }

        return sessionCount
    }

    fun isSessionUnread(session: ChatSession): Boolean {
        // With no lastReadAt map, or no entry for the signed-in user, a session is unread whenever
        // it has a lastMessage. With no signed-in user it is never unread. Otherwise it is unread
        // when the read time is earlier than lastMessageAt; for example, a read time of 1000 and a
        // lastMessageAt of 1500 give unread, and a missing lastMessageAt counts as 0.
        return session.lastReadAt?.let {
            val user = KmmIdentityManager.userId ?: return false
            val readAt = it.get(user) ?: run {
                return session.lastMessage != null
            }

            readAt < (session.lastMessageAt?.time ?: 0L)
        } ?: run {
            session.lastMessage != null
        }
    }

    fun filterSurveys(surveys: List<Contract>?, isRecommended: Boolean): List<Contract> {
        // Sorts the same way as filterInterviews, but a null list becomes an empty list.
        if (surveys == null || surveys.isEmpty()) return surveys ?: emptyList()

        return if (isRecommended) {
            surveys.sortedByDescending { it.createdAt }
        } else {
            surveys.sortedBy { it.createdAt }
        }
    }

    suspend fun checkIfGigIsRecommended(
        context: Any?,
        gigTab: String?,
        isRecommended: Boolean,
        callback: (Boolean) -> Unit
    ) {
        // Each path reports true, including after a caught failure, which is only logged. Only
        // when the service reports the gig as not recommended does the callback run on
        // Dispatchers.Main; otherwise it runs in the caller's context.
        if (isRecommended || gigTab == null || KmmIdentityManager.platformType == KmmPlatformType.NEXON) {
            callback(true)
            return
        }

        try {
            val res = KmmParseCloud.checkGigRecommendation(gigTab)
            if (!res.isRecommended) {
                withContext(Dispatchers.Main) {
                    callback(true)
                }
                return
            }

            callback(true)
            return
        } catch (ex: Throwable) {
            KmmCommonUtil.logException(ex)
        }

        callback(true)
    }

    fun findCampaign(participantId: String?): Project? {
        if (participantId == null) return null

        // The campaign is looked up in the participant's detail first, then in the participants
        // list, and last in KmmBYOUManager's profile when its participant id matches.
        participantDetails[participantId]?.let { detail ->
            detail.campaign?.let { return it }
        }

        participants.forEach { p ->
            if (p.objectId == participantId) {
                p.campaign?.let { return it }
            }
        }

        return if (KmmBYOUManager.byouProfile?.participant?.objectId == participantId) {
            KmmBYOUManager.byouProfile?.campaign
        } else {
            null
        }
    }

    fun findMission(campaignId: String?): Project? {
        if (campaignId == null) return null

        // Looks the campaign up by its own id, in the details and then in the BYOU profile. Unlike
        // findCampaign, the participants list is not consulted.
        participantDetails.forEach { (_, detail) ->
            if (detail.campaign?.objectId == campaignId) return detail.campaign
        }

        KmmBYOUManager.byouProfile?.let { obj ->
            obj.campaign?.let { mission ->
                if (mission.objectId == campaignId) return mission
            }
        }

        return null
    }

    fun parseChatSession(chatSession: String?): ChatSession? {
        if (chatSession == null) return null
        val json = KmmNetworkManager.json

        // Malformed JSON makes the kotlinx decoder throw rather than return null.
        return json.decodeFromString<ChatSession>(chatSession)
    }

    fun cacheParticipant(participant: CampaignParticipant?) {
        participant?.let { p ->
            val pId = p.objectId ?: return
            // An existing detail keeps its item lists and only has its participant replaced. A new
            // participant gets a detail holding nothing else.
            participantDetails[pId]?.let { details ->
                details.updateParticipant(p)
                participantDetails[pId] = details
                return
            }

            participantDetails[pId] = _ParticipantDetail(participant = p)
        }
    }

    @Throws(ClientRequestException::class)
    suspend fun nextProfileRedoDateInLong(packId: String?, isNexon: Boolean): Long? {
        if (packId == null) return null

        return try {
            // The cloud function is chosen by KmmIdentityManager.platformType, while the decoded
            // class is chosen by the isNexon argument.
            val func = when (KmmIdentityManager.platformType) {
                KmmPlatformType.NEXON -> "getMyProfileSurveyCompletionObject"
                else -> "getMyProfileCompletionObject"
            }

            val result = KmmNetworkManager.parseCloudKMM(func, mapOf("packId" to packId), KmmParseResponseType.JSON_OBJECT)
            // A response that is not a JSON object yields null.
            val data = result as? JsonObject ?: return null

            val json = KmmNetworkManager.json
            val completion: KmmParseObject = when (isNexon) {
                true -> json.decodeFromJsonElement<ProfileSurvey>(data)
                false -> json.decodeFromJsonElement<ProfileCompletion>(data)
            }

            // The result is the completion's creation time in milliseconds plus this fixed period.
            // Any failure is logged and turns into null.
            val period: Long = 2505600
            completion.createdAtMillis + period
        } catch (e: Throwable) {
            e.printStackTrace()
            KmmCommonUtil.logException(e)
            null
        }
    }

    fun cacheParticipantDetail(key: String, el: JsonElement) {
        val format = KmmNetworkManager.json

        // Replaces the whole detail under the key, so items cached earlier for it are dropped.
        // Decoding errors propagate to the caller.
        val detail = format.decodeFromJsonElement<_ParticipantDetail>(el)
        participantDetails[key] = detail
    }

    fun getParticipantAnnouncements(participantId: String): List<Announcement> {
        // Reads this participant's announcements, keeps the visible ones, and sorts them newest
        // first.
        return (participantDetails[participantId]?.announcements ?: emptyList()).filter {  announcement ->
            val participantIds = announcement.participantIds
            val isAssigned = participantIds?.contains(participantId) ?: false
            val participant = findParticipantById(participantId)

            // A preview participant sees exactly the announcements with isPreviewVisible set, with
            // no deleted, published, assignment or date checks.
            if (participant?.isPreview == true) {
               announcement.isPreviewVisible
            } else {
                if (!announcement.isDeleted && announcement.isPublished && (isAssigned || announcement.isPublic)) {
                    val startDate = announcement.startDate?.time
                    val endDate = announcement.endDate?.time
                    // Milliseconds since epoch are compared with the dates' time values. Both bounds
                    // are inclusive, and a missing bound is open.
                    val currentDate = KmmClock.System.now().epochMillis

                    // Example: with start 100 and end 200, a current time of 200 keeps the
                    // announcement and 201 drops it.
                    if (startDate != null && endDate != null) {
                        currentDate >= startDate && currentDate <= endDate
                    } else {
                        if (startDate != null) return@filter currentDate >= startDate
                        if (endDate != null) return@filter currentDate <= endDate

                        true
                    }
                } else {
                    false
                }
            }
        }.sortedByDescending { it.createdAt }
    }

    fun getActiveSurveys(participantId: String, isRecommended: Boolean): List<Contract> {
        // Surveys stored directly under the participant are combined with the pre and post surveys
        // of each of its mobileUx items.
        val surveys = (getParticipantDetail(participantId)?.getItems<Contract>() ?: emptyList()).toMutableList()

        val mobileUxList = getParticipantDetail(participantId)?.getItems<MobileUx>() ?: emptyList()
        mobileUxList.takeIf { it.isNotEmpty() }?.forEach { ux ->
            ux.preSurvey?.let { surveys.add(it) }
            ux.postSurvey?.let { surveys.add(it) }
        }

        val filteredSurveys = surveys.filter {
            val participantIds = it.participantIds
            val isAssigned = participantIds?.contains(participantId) ?: false

            // A survey already participated in, according to KmmSurveyDataManager, is excluded.
            // Only the start date is checked; there is no end date check.
            if (!it.isDeleted && it.isPublished && (isAssigned || it.isPublic) &&
                !KmmSurveyDataManager.isSurveyParticipated(it)
            ) {
                val startDate = it.startDate?.time
                val date = KmmClock.System.now().epochMillis
                startDate == null || date >= startDate
            } else {
                false
            }
        }.toMutableList()

        // With completedSurveyIds present, isRecommended selects the completed surveys and false
        // selects the rest, oldest first. Without that list, isRecommended gives an empty result.
        return findParticipantById(participantId)?.completedSurveyIds?.let { completedIds ->
            filteredSurveys.filter {
                val completed = completedIds.contains(it.objectId!!)

                if (isRecommended) {
                    completed
                } else {
                    !completed
                }
            }.sortedBy { it.createdAt }
        } ?: run {
            if (isRecommended) {
                emptyList()
            } else {
                filteredSurveys.sortedBy { it.createdAt }
            }
        }
    }

    fun countParticipantAnnouncements(pId: String): Int {
        // Counts the visible announcements that are not in readAnnouncementIds. Without a
        // participant or a read list, every visible announcement is counted.
        val participant = findParticipantById(pId)
        var count = 0
        val ann = getParticipantAnnouncements(pId)

        ann.forEach { a ->
            if (!(participant?.readAnnouncementIds?.contains(a.objectId!!) ?: false)) count++
        }

        return count
    }

    fun collectInterviewIds(): List<String> {
        // Gathers the memberIds and guestIds of every cached interview plus the memberIds of every
        // invite setting, then drops duplicates.
        var interviewIds = emptyList<String>()

        participantDetails.forEach { (_, participantDetail) ->
            participantDetail.interviews?.let { participantInterviews ->
                participantInterviews.forEach { interview ->
                    interview.memberIds?.let { interviewIds = interviewIds + it }
                    interview.guestIds?.let { interviewIds = interviewIds + it }
                }
            }

            participantDetail.inviteSettings?.forEach { inviteSetting ->
                inviteSetting.memberIds?.let { interviewIds = interviewIds + it }
            }
        }

        return interviewIds.distinct()
    }

    fun getAnnouncementCompletionRatio(): Float {
        // Example: 3 completed ids over 4 cached items gives 0.75, and the percent form gives 75.
        // With 2 over 3, integer division makes the percent 66. Both methods return 0 when either
        // list is null or empty.
        if (cachedItems.isNullOrEmpty() || completedPackIds.isNullOrEmpty()) return 0f

        return completedPackIds!!.size / cachedItems!!.size.toFloat()
    }

    fun getAnnouncementCompletionPercent(): Int {
        if (cachedItems.isNullOrEmpty() || completedPackIds.isNullOrEmpty()) return 0

        return (completedPackIds!!.size * 100) / cachedItems!!.size
    }

    fun isOwnGig(gig: KmmCampaignGig): Boolean {
        // True only when the signed-in user is among ownerIds and the gig is active.
        return gig.ownerIds?.contains(KmmIdentityManager.userId) == true && gig.isActive
    }

    fun findGigById(objectId: String): KmmCampaignGig? {
        // Searches the gigsByKey lists first, then the applications' campaign gigs, and last the
        // BYOU profile's gig.
        gigsByKey?.values?.forEach { gigs ->
            val p = gigs.firstOrNull { it.objectId == objectId }
            p?.let { return it }
        }

        getGigs().forEach { obj ->
            if (obj.campaignGig?.objectId == objectId) return obj.campaignGig
        }

        return KmmBYOUManager.byouProfile?.gig?.takeIf { it.objectId == objectId }
    }

    /**
     * Runs the comparison on Dispatchers.Default.
     */
    suspend fun announcementsNeedsAssets(announcements: List<Announcement>?): List<String> = withContext(Dispatchers.Default) {
        collectMismatchedFields(announcements)
    }

    fun collectMismatchedFields(announcements: List<Announcement>?): List<String> {
        val announcements = announcements ?: return emptyList()
        val ids = mutableListOf<String>()

        announcements.forEach { ann ->
            var isMismatched = false
            ann.assetIds?.let { arr1 ->
                if (arr1.isNotEmpty()) {
                    val arr2 = ann.assets?.map { field -> field.objectId } ?: listOf()
                    // The two lists are compared as sets in both directions, so order and
                    // duplicates do not matter. Example: assetIds [a, b] with loaded assets [a] is
                    // a mismatch, while [a, b] with [b, a] is not. A null or empty assetIds is
                    // never a mismatch.
                    if (!arr2.containsAll(arr1) || !arr1.containsAll(arr2)) isMismatched = true
                }
            }

            if (isMismatched) ann.objectId?.let { ids += it }
        }

        return ids
    }

    fun clearParticipantDetails() {
        participantDetails.clear()
    }

    fun collectNonBlankFields(obj: Any?, mUx: Project?): MutableList<String> {
        val fieldsWithValues = mutableListOf<String>()

        // Resolves each configured field against obj: required fields first, then optional fields.
        // Blank results are skipped and duplicates are kept. A null mUx gives an empty list.
        mUx?.fieldConfig?.requiredFields?.forEach {
            val value = it.resolve(obj)
            if (value.isNotBlank()) fieldsWithValues.add(value)
        }

        mUx?.fieldConfig?.optionalFields?.forEach {
            val value = it.resolve(obj)
            if (value.isNotBlank()) fieldsWithValues.add(value)
        }

        return fieldsWithValues
    }

    fun hasAnyAnnouncementAssets(announcements: List<Announcement>?): Boolean {
        if (announcements == null || announcements.isEmpty()) return false

        return announcements.any {
            // True when at least one announcement lists an asset id. A null or empty input gives
            // false.
            it.assetIds?.isNotEmpty() == true
        }
    }

    fun removeGig(gigId: String?) {
        gigId?.let {
            // Removes the gig from every list in gigsByKey. gigIds and gigs are left as they are,
            // so containsGigId can still report the id.
            gigsByKey = gigsByKey?.mapValues { (_, value) ->
                value.filter {
                    it.objectId != gigId
                }
            }
        }
    }

    /**
     * One participant's cached campaign, participant and item lists, with one nullable list per
     * item type. It is serializable so that cacheParticipantDetail can decode it from JSON.
     */
    @Serializable
    data class _ParticipantDetail(
        var campaign: Project? = null,
        var participant: CampaignParticipant? = null,
        var buildSetting: List<BuildSetting>? = null,
        var mobileUx: List<MobileUx>? = null,
        var mobileUxTasks: List<MobileUxTask>? = null,
        var mobileUxTaskComplete: List<MobileUxTaskComplete>? = null,
        var inviteSettings: List<InviteSetting>? = null,
        var interviews: List<Gig>? = null,
        var surveys: List<Contract>? = null,
        var announcements: List<Announcement>? = null,
    ) {
        private fun <T : KmmParseObject> removed(items: List<T>?, item: T): List<T>? {
            // A null list stays null.
            return items?.filter { it.objectId != item.objectId }
        }

        private fun <T : KmmParseObject> replaced(items: List<T>?, item: T): List<T> {
            // A null list becomes a list holding just the item. An item that is already present
            // moves to the end; for example, upserting b' into [a, b, c] gives [a, c, b'].
            return items.orEmpty().filterNot { it.objectId == item.objectId } + item
        }

        fun <T : KmmParseObject> removeItem(item: T) {
            // The list is chosen by the item's runtime type. A type not listed here is ignored.
            when (item) {
                is BuildSetting -> buildSetting = removed(buildSetting, item)
                is MobileUx -> mobileUx = removed(mobileUx, item)
                is MobileUxTask -> mobileUxTasks = removed(mobileUxTasks, item)
                is MobileUxTaskComplete -> mobileUxTaskComplete = removed(mobileUxTaskComplete, item)
                is InviteSetting -> inviteSettings = removed(inviteSettings, item)
                is Gig -> interviews = removed(interviews, item)
                is Contract -> surveys = removed(surveys, item)
                is Announcement -> announcements = removed(announcements, item)
            }
        }

        fun <T : KmmParseObject> upsertItem(item: T) {
            when (item) {
                is BuildSetting -> buildSetting = replaced(buildSetting, item)
                is MobileUx -> mobileUx = replaced(mobileUx, item)
                is MobileUxTask -> mobileUxTasks = replaced(mobileUxTasks, item)
                is MobileUxTaskComplete -> mobileUxTaskComplete = replaced(mobileUxTaskComplete, item)
                is InviteSetting -> inviteSettings = replaced(inviteSettings, item)
                is Gig -> interviews = replaced(interviews, item)
                is Contract -> surveys = replaced(surveys, item)
                is Announcement -> announcements = replaced(announcements, item)
            }
        }

        fun updateParticipant(value: CampaignParticipant?) {
            participant = value
        }

        @Suppress("UNCHECKED_CAST")
        inline fun <reified T : KmmParseObject> getItems(): List<T> {
            // T's class is matched by equality, so only these exact classes select a list. Any
            // other class, including a subclass, gets an empty list. The cast to List<T> is
            // unchecked.
            val items: List<*>? = when (T::class) {
                BuildSetting::class -> buildSetting
                MobileUx::class -> mobileUx
                MobileUxTask::class -> mobileUxTasks
                MobileUxTaskComplete::class -> mobileUxTaskComplete
                InviteSetting::class -> inviteSettings
                Gig::class -> interviews
                Contract::class -> surveys
                Announcement::class -> announcements
                else -> null
            }
            return (items ?: emptyList<T>()) as List<T>
        }
    }
}
