// Stand-in for the forum cloud functions of the module's Parse Server, which can't be had here. It plugs into
// SharedModuleStandInServer (define) and keeps sections, posts and comments in memory; each function reads its
// parameters and the caller's session user, changes the store as the real functions do and answers with the
// stored objects.
package io.lorralor.sharedmodule

import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

class ForumStandIn(private val server: SharedModuleStandInServer) {
    private val sections = mutableListOf<MutableMap<String, JsonElement>>()
    private val posts = mutableListOf<MutableMap<String, JsonElement>>()
    private val comments = mutableListOf<MutableMap<String, JsonElement>>()
    private val participants = mutableMapOf<String, MutableMap<String, JsonElement>>()
    private var sequence = 0L

    /** A section of the forum, as the campaign's admin would have made it. */
    fun addSection(name: String, description: String): String = newId().also { id ->
        sections += mutableMapOf("objectId" to str(id), "sectionName" to str(name), "sectionDesc" to str(description),
            "sequence" to JsonPrimitive(sections.size), "postCount" to JsonPrimitive(0))
    }

    /** A campaign participant with a forum profile, as the participant record holds it. */
    fun addParticipant(participantId: String, campaignId: String, nickname: String?, emoji: String?) {
        participants[participantId] = mutableMapOf("objectId" to str(participantId), "campaignId" to str(campaignId),
            "userId" to str(participantId), "nickname" to str(nickname), "avatarUrl" to str(emoji))
    }

    /** A post already in the forum, written by participantId. */
    fun addPost(sectionId: String, participantId: String, title: String, content: String): String = newId().also { id ->
        posts += mutableMapOf("objectId" to str(id), "sectionId" to str(sectionId), "title" to str(title), "content" to str(content),
            "creatorId" to str(participantId), "likes" to JsonArray(emptyList()), "attachedMedia" to JsonArray(emptyList()),
            "sortKey" to JsonPrimitive(++sequence), "createdAt" to str(Instant.now().toString()))
    }

    /** A comment already on a post, written by participantId. */
    fun addComment(postId: String, participantId: String, text: String): String = newId().also { id ->
        comments += mutableMapOf("objectId" to str(id), "postId" to str(postId), "text" to str(text), "creatorId" to str(participantId),
            "parentId" to JsonNull, "likes" to JsonArray(emptyList()), "attachedMedia" to JsonArray(emptyList()),
            "sortKey" to JsonPrimitive(++sequence), "createdAt" to str(Instant.now().toString()))
    }

    fun posts(): List<JsonObject> = posts.map { JsonObject(it) }
    fun comments(): List<JsonObject> = comments.map { JsonObject(it) }

    fun install(): ForumStandIn = apply {
        server.define("getForumSections") { _, _ -> JsonArray(sections.map { JsonObject(it) }) }
        server.define("getForumPosts") { p, _ ->
            JsonArray(posts.filter { it["sectionId"] == p["sectionId"] }.map { postJson(it) })
        }
        server.define("getForumPost") { p, _ -> posts.firstOrNull { it["objectId"] == p["postId"] }?.let { postJson(it) } ?: JsonNull }
        server.define("createForumPost") { p, _ ->
            val section = sections.first { it["objectId"] == p["sectionId"] }
            val post = mutableMapOf("objectId" to str(newId()), "sectionId" to p.getValue("sectionId"), "title" to p.getValue("title"),
                "content" to p.getValue("content"), "creatorId" to (p["userId"] ?: JsonNull), "likes" to JsonArray(emptyList()),
                "attachedMedia" to media(p["attachments"]), "sortKey" to JsonPrimitive(++sequence), "createdAt" to str(Instant.now().toString()))
            posts += post
            section["postCount"] = JsonPrimitive(posts.count { it["sectionId"] == section["objectId"] })
            postJson(post)
        }
        server.define("updateForumPost") { p, _ ->
            val post = posts.first { it["objectId"] == p["postId"] }
            post["title"] = p.getValue("title"); post["content"] = p.getValue("content")
            post["attachedMedia"] = JsonArray(post.getValue("attachedMedia").jsonArray + media(p["attachments"]))
            postJson(post)
        }
        server.define("deleteForumPost") { p, _ ->
            posts.removeAll { it["objectId"] == p["postId"] }; comments.removeAll { it["postId"] == p["postId"] }
            JsonObject(emptyMap())
        }
        server.define("likeForumPost") { p, _ ->
            val post = posts.first { it["objectId"] == p["postId"] }
            post["likes"] = toggle(post.getValue("likes"), p.getValue("userId"), p.getValue("liked").jsonPrimitive.boolean)
            postJson(post)
        }
        server.define("getForumComments") { p, _ -> JsonArray(comments.filter { it["postId"] == p["postId"] }.map { commentJson(it) }) }
        server.define("createForumComment") { p, _ ->
            val comment = mutableMapOf("objectId" to str(newId()), "postId" to p.getValue("postId"), "text" to p.getValue("text"),
                "creatorId" to (p["userId"] ?: JsonNull), "parentId" to (p["parentId"] ?: JsonNull), "likes" to JsonArray(emptyList()),
                "attachedMedia" to media(p["attachments"]), "sortKey" to JsonPrimitive(++sequence), "createdAt" to str(Instant.now().toString()))
            comments += comment
            commentJson(comment)
        }
        server.define("updateForumComment") { p, _ ->
            val comment = comments.first { it["objectId"] == p["commentId"] }
            comment["text"] = p.getValue("text")
            commentJson(comment)
        }
        server.define("deleteForumComment") { p, _ ->
            comments.removeAll { it["objectId"] == p["commentId"] }
            JsonObject(emptyMap())
        }
        server.define("likeForumComment") { p, userId ->
            val comment = comments.first { it["objectId"] == p["commentId"] }
            comment["likes"] = toggle(comment.getValue("likes"), str(userId), p.getValue("liked").jsonPrimitive.boolean)
            commentJson(comment)
        }
        server.define("setForumProfile") { p, _ ->
            val participant = participants.getValue(p.getValue("participantId").jsonPrimitive.content)
            participant["nickname"] = p.getValue("nickname"); participant["avatarUrl"] = p.getValue("avatarUrl")
            JsonObject(participant)
        }
    }

    private fun newId() = UUID.randomUUID().toString().take(10)
    private fun str(value: String?): JsonElement = value?.let { JsonPrimitive(it) } ?: JsonNull

    private fun creator(id: JsonElement?) = id?.jsonPrimitive?.contentOrNull?.let { participants[it] }?.let { JsonObject(it) } ?: JsonNull

    private fun postJson(post: Map<String, JsonElement>) = JsonObject(post + mapOf(
        "creator" to creator(post["creatorId"]),
        "section" to (sections.firstOrNull { it["objectId"] == post["sectionId"] }?.let { JsonObject(it) } ?: JsonNull),
        "commentCount" to JsonPrimitive(comments.count { it["postId"] == post["objectId"] })))

    private fun commentJson(comment: Map<String, JsonElement>): JsonObject = JsonObject(comment + mapOf(
        "creator" to creator(comment["creatorId"]),
        "parent" to (comments.firstOrNull { it["objectId"] == comment["parentId"] }?.let { commentJson(it) } ?: JsonNull)))

    private fun media(attachments: JsonElement?): JsonArray = JsonArray((attachments as? JsonArray).orEmpty().map {
        val key = (it as JsonObject)["key"]?.jsonPrimitive?.contentOrNull
        JsonObject(mapOf("objectId" to str(newId()), "url" to str("${server.baseUrl}/$key"), "type" to str("image")))
    })

    private fun toggle(likes: JsonElement, userId: JsonElement, liked: Boolean): JsonArray {
        val list = likes.jsonArray.filter { it != userId }
        return JsonArray(if (liked) list + userId else list)
    }
}
