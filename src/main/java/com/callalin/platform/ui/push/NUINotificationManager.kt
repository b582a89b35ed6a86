/*
 * Posts and cancels app notifications and keeps one summary notification for each group that has
 * several active entries. getChannelId picks a channel from an optional raw sound name and has
 * NUIFcmUtil create it. notify and cancel go to the system NotificationManager and then cancel
 * summaries of groups that have emptied; after a post, a summary is added once the group has
 * grown. Each group name is tied to a summary id in 1..999 through a map persisted by
 * NUINotificationSharedPreferenceUtils, which is read again and written back on these steps. Group
 * handling only runs on Android N and later, and group names containing the banner keyword never
 * get a summary.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import java.util.Locale

object NUINotificationManager {

    /**
     * A sound name of "default" keeps the default channel; each of the four sound names below maps
     * to the postfix at the same position, which is appended to the service id.
     */
    private const val NOTIFICATION_CHANNEL_DEFAULT = "default"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_ONE = "_general_default_one"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_TWO = "_general_default_two"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_THREE = "_general_default_three"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE = "custom_sound_1"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO = "custom_sound_2"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE = "custom_sound_3"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound"

    const val NOTIFICATION_DEFAULT_ID = 1001
    const val NOTIFICATION_DEFAULT_GROUP_ID = 1
    /**
     * Summary ids run from 1 to NOTIFICATION_GROUP_LIMIT - 1. That keeps them below
     * NOTIFICATION_DEFAULT_ID and below 1002, the first id handed out by
     * NUINotificationSharedPreferenceUtils.getCurrentNotificationId.
     */
    const val NOTIFICATION_GROUP_LIMIT = 1000

    /**
     * Any group name containing this text counts as a banner: notify skips summary handling for
     * it, and its notifications are never counted toward a group.
     */
    const val NOTIFICATION_BANNER_KEYWORD = ".banner"

    /**
     * Returns the channel id to post with, after passing it to channel creation, or null below
     * Android O. The id is the default from NUIFcmUtil unless soundFileName names an existing raw
     * resource that matches a custom name. For example, "custom_sound_2" with service id "svc"
     * gives "svc_general_default_two" with sound "custom_sound_2".
     */
    fun getChannelId(context: Context, soundFileName: String?): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }
        var nxpApplicationConfigManager: NXPApplicationConfigManager
        try {
            nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance(true)
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. $e"
            )
            // If getInstance(true) throws, the manager is fetched without the flag and initialized
            // with the application manager before its service id is read.
            nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance().apply {
                initialize(NXPApplicationManager.getInstance())
            }
        }

        val serviceId = nxpApplicationConfigManager.serviceId
        var channelId = NUIFcmUtil.getDefaultChannelId()
        var customChannelSound = ""
        // An unknown name, a name with no raw resource, or "default" all leave the default channel
        // id and an empty sound.
        if (!soundFileName.isNullOrEmpty() && isExistSoundFile(context, soundFileName)) {
            when (soundFileName.lowercase(Locale.getDefault())) {
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE -> {
                    customChannelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_ONE

                }
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO -> {
                    customChannelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_TWO
                }
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE -> {
                    customChannelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_THREE
                }
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT -> {
                    customChannelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT
                }
                NOTIFICATION_CHANNEL_DEFAULT -> {
                    customChannelSound = ""
                }
            }
        }

        // Reached on every path from Android O on, including the default channel with an empty
        // sound.
        NUIFcmUtil.createNotificationChannel(context, channelId, "General Notifications", customChannelSound)

        return channelId
    }

    /**
     * Posts under notificationID, replacing any notification shown with the same id. For
     * non-banner groups it then cancels summaries of emptied groups and posts or refreshes this
     * group's summary.
     */
    fun notify(context: Context, notification: Notification, notificationID: Int) {

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(notificationID, notification)

        if (notification.group.contains(NOTIFICATION_BANNER_KEYWORD).not()) {
            cancelInvalidGroupNotification(context, notificationManager)
            notifyGroupNotification(context, notification)
        }
    }

    /**
     * Cancels one notification, then checks each stored group and cancels its summary if none of
     * its notifications remain active.
     */
    fun cancel(context: Context, notificationID: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationID)
        cancelInvalidGroupNotification(context, notificationManager)
    }

    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, soundFileName: String): Boolean {
        val rawResourceId =
            context.resources.getIdentifier(soundFileName, "raw", context.packageName)
        return rawResourceId != 0
    }

    /**
     * Returns the id already stored for the notification's group, or claims the lowest free id
     * from 1 to 999, persists the map and returns it. Returns null when all ids are taken. For
     * example, with {1:"a", 3:"b"} stored, a new group "c" gets 2.
     */
    private fun generateNotificationGroupIfNeeded(
        context: Context,
        notification: Notification
    ): Int? {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
        for (id in groupsInfo.keys) {
            if (notification.group == groupsInfo[id]) {
                return id
            }
        }

        for (id in 1 until NOTIFICATION_GROUP_LIMIT) {
            if (groupsInfo.containsKey(id).not()) {
                groupsInfo[id] = notification.group
                NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupsInfo)
                return id
            }
        }

        return null
    }

    /**
     * Returns 0 below Android N. Because the summary is excluded by id, a group showing only its
     * summary counts 0, which is what lets cancelInvalidGroupNotification remove that summary.
     */
    private fun getCurrentActivatedNotificationCount(
        context: Context,
        notificationManager: NotificationManager,
        groupName: String
    ): Int {

        var count = 0
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val notifications = notificationManager.activeNotifications
            val groupId = getNotificationGroupId(context, groupName)

            // Counts active notifications of the group, skipping its summary and banners
            notifications?.forEach {
                // A null groupId means no summary id is stored yet, so nothing is excluded. Any
                // notification whose id equals the summary id is skipped, whatever its group.
                if (groupId == null || it.id != groupId) {
                    val notificationGroupName = it.notification.group
                    // The group name set on the notification is matched exactly.
                    if (notificationGroupName == groupName &&
                        !groupName.contains(NOTIFICATION_BANNER_KEYWORD)
                    ) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * Reverse lookup in the persisted map: returns the first key whose group equals groupName, or
     * null if the group never got a summary id.
     */
    private fun getNotificationGroupId(context: Context, groupName: String): Int? {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
        for (item in groupsInfo) {
            if (item.value == groupName) {
                return item.key
            }
        }
        return null
    }

    /**
     * Errors anywhere in building or posting the summary are logged and not rethrown.
     */
    private fun notifyGroupNotification(context: Context, notification: Notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {

            var notificationGroupId = getNotificationGroupId(context, notification.group)
            val notificationGroup = notification.group

            val currentActivatedNotificationCount = getCurrentActivatedNotificationCount(
                context,
                notificationManager,
                notificationGroup
            )

            // Both branches need at least two active items. A group without an id gets one only
            // then: for example, the second active "news" item with an empty map gets id 1, while
            // a lone item posts no summary.
            if (notificationGroupId == null) {
                if (currentActivatedNotificationCount > 1) {
                    notificationGroupId = generateNotificationGroupIfNeeded(context, notification)
                } else {
                    return
                }
            } else {
                if (currentActivatedNotificationCount < 2) {
                    return
                }
            }

            // From Android O the empty channel id is replaced below by the default channel; below
            // O getChannelId returns null and the empty id stays.
            val builder = NotificationCompat.Builder(context, "")
                .setSmallIcon(notification.icon)
                .setGroup(notificationGroup)
                .setGroupSummary(true)

            val summary = NXPApplicationConfigManager.getInstance().notificationGroupSummary

            // The configured text, when present, becomes the summary line of the big-text style.
            if (summary.isNullOrEmpty()) {
                ToyLog.d(Push.PUSH, "Summary string is empty or null.")
            } else {
                builder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(summary))
            }

            val channelId = getChannelId(context, null)

            if (!channelId.isNullOrEmpty()) {
                builder.setChannelId(channelId)
            }

            // Nothing is posted when all 999 ids were taken. Posting again with the same id
            // updates an existing summary.
            notificationGroupId?.let { notificationManager.notify(it, builder.build()) }
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "In notifyGroupNotification, posting the group summary failed. $e"
            )
        }
    }

    /**
     * Below Android N it returns at once and leaves the stored map untouched.
     */
    fun cancelInvalidGroupNotification(
        context: Context,
        notificationManager: NotificationManager
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        // Removes group summaries whose group has no active notifications left
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
        val entries = groupsInfo.entries
        // Removing through the entries view edits groupsInfo itself, so setGroupsInfo persists
        // only the surviving groups. For example, with {1:"news", 2:"event"}, where only the
        // "news" summary is left and "event" still has items, id 1 is cancelled and {2:"event"} is
        // stored.
        entries.removeIf { item ->
            val count =
                getCurrentActivatedNotificationCount(context, notificationManager, item.value)
            if (count == 0) {
                notificationManager.cancel(item.key)
                true
            } else {
                false
            }
        }

        NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupsInfo)
    }
}
