package io.lorralor.sharedmodule

import android.app.AlertDialog
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.manager.KmmFraudDetector
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.manager.KmmTOYManager
import io.lorralor.sharedmodule.manager.ToyActionHandler
import io.lorralor.sharedmodule.model.KmmJob
import io.lorralor.sharedmodule.model.InterviewRequest
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.SurveyPack
import io.lorralor.sharedmodule.model.SurveyQuestion
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.QuestionHints
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedModuleTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = SharedModuleStandInServer("app-id")
    private var invalidSessionCalls = 0

    @Before
    fun setUp() {
        server.start()
        KmmIdentityManager.reset()
        KmmIdentityManager.initialize(KmmPlatformType.MTK, KmmSystemType.APP, KmmEnvironmentType.PROD, null, null, "client")
        KmmIdentityManager.configure("app-id", "rest-key", "client-key", "client", server.baseUrl, false, false, {}, { invalidSessionCalls++ })
    }

    @After
    fun tearDown() = server.stop()

    // Runs a call off the main thread and pumps the main looper, where the module resumes its callers.
    private fun <T> awaitMain(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        while (!call.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { call.await() }
    }

    private fun question(json: String) = KmmSurveyQuestion(KmmNetworkManager.json.decodeFromString(SurveyQuestion.serializer(), json), null)

    @Test
    fun parseCloudCallRunsAgainstTheServer() {
        KmmIdentityManager.sessionToken = server.issueSession("u1")
        server.define("getSurveyCompletion") { params, userId ->
            buildJsonObject {
                put("objectId", "c-$userId")
                put("nextSectionId", params["surveyPackId"]!!.jsonPrimitive.content + "-s2")
            }
        }
        val completion = awaitMain { KmmParseCloud.getSurveyCompletion("pack1", "camp1") }
        assertEquals("c-u1", completion?.objectId)
        assertEquals("pack1-s2", completion?.nextSectionId)
    }

    @Test
    fun invalidSessionTokenFiresCallbackAndFails() {
        KmmIdentityManager.sessionToken = "r:unknown"
        server.define("getSurveyCompletion") { _, _ -> JsonObject(emptyMap()) }
        val result = awaitMain { runCatching { KmmParseCloud.getSurveyCompletion("pack1", "camp1") } }
        assertTrue(result.exceptionOrNull()?.message.orEmpty().contains("Invalid session token"))
        assertEquals(1, invalidSessionCalls)
    }

    @Test
    fun surveySectionLoadsAndAnswersAreValidated() {
        server.define("getSurveySection") { params, _ ->
            val sectionId = params["sectionId"]!!.jsonPrimitive.content
            buildJsonObject {
                putJsonObject("section") {
                    put("sectionId", sectionId)
                    putJsonArray("sectionLayouts") { add(buildJsonObject { put("question", "$sectionId-q") }) }
                }
                putJsonArray("questions") {
                    add(buildJsonObject {
                        put("key", "$sectionId-q"); put("title", "openEnd"); put("isSelectable", true)
                        putJsonObject("openEndSettings") { put("inputType", "email") }
                    })
                }
            }
        }
        var error: Throwable? = Throwable("not called")
        awaitMain { KmmSurveyDataManager.getSurveySection(mapOf("sectionId" to "s1"), null) { error = it } }
        assertNull(error)
        assertEquals("s1", KmmSurveyDataManager.getCurrentSection()?.sectionId)
        val q = KmmSurveyValidationManager.findIncompleteQuestions()!!.single()
        q.answers = listOf("not-an-email")
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(q))
        q.answers = listOf("me@example.com")
        assertTrue(KmmSurveyValidationManager.findIncompleteQuestions()!!.isEmpty())
    }

    @Test
    fun surveySectionReportsServerError() {
        var error: Throwable? = null
        awaitMain { KmmSurveyDataManager.getSurveySection(mapOf("sectionId" to "s1"), null) { error = it } }
        assertTrue(error?.message.orEmpty().contains("Invalid function"))
    }

    @Test
    fun toyLoginFetchesCommandsAndDispatchesMatchingLogs() {
        val token = server.issueSession("sn1")
        server.route("/login") { body, memberSn ->
            buildJsonArray {
                add(KmmNetworkManager.json.parseToJsonElement(
                    """{"commandID":"$memberSn-${body.jsonObject["os"]!!.jsonPrimitive.content}","action":{"type":"survey","option":{"offset":0,"duration":0}},
                    "filter":{"type":"stage_clear","conditions":[{"operator":"greater","valueType":"int64","key":"level","value":"5"}]}}"""))
            }
        }
        val begun = mutableListOf<String>()
        KmmTOYManager.reset()
        KmmTOYManager.setActionHandler(object : ToyActionHandler {
            override fun requestWithCallback(job: KmmJob, callback: (String) -> Unit) {}
            override fun begin(job: KmmJob) { begun += job.commandID }
            override fun cancel(job: KmmJob) {}
            override fun finish(job: KmmJob) {}
        })
        fun login(): Boolean = awaitMain { kotlinx.coroutines.suspendCancellableCoroutine<Boolean> { c -> KmmTOYManager.login { ok, _ -> c.resumeWith(Result.success(ok)) } } }

        KmmIdentityManager.initToySdk("svc", server.baseUrl, "PC", "sn1", null, "NATIVE", "r:unknown", false, false, false)
        assertFalse(login())
        KmmIdentityManager.updateNpToken(token)
        assertTrue(login())
        KmmTOYManager.handleNXLogMessage("""{"type":"stage_clear","stage_clear":{"level":"3"}}""")
        KmmTOYManager.handleNXLogMessage("""{"type":"stage_clear","stage_clear":{"level":"7"}}""")
        KmmTOYManager.handleNXLogMessage("""{"type":"stage_clear","stage_clear":{"level":"8"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("sn1-PC"), begun)
    }

    @Test
    fun appTestQueueServesEventThenSessionThenTimePacks() {
        fun pack(id: String, type: String) = KmmNetworkManager.json.decodeFromString(SurveyPack.serializer(),
            """{"objectId":"$id","triggerRule":{"type":"$type","activationTime":5,"activationSession":1}}""")
        KmmRemoteAppTestDataManager.load(buildJsonObject { put("sessionCount", 1); put("totalSessionTime", 10) })
        listOf(pack("t", "time"), pack("s", "session"), pack("e", "event"), pack("x", "other")).forEach { KmmRemoteAppTestDataManager.addItem(it) }
        val served = generateSequence { KmmRemoteAppTestDataManager.takeNextItem()?.also { KmmRemoteAppTestDataManager.removeItem(it) } }.map { it.id }.toList()
        assertEquals(listOf("e", "s", "t"), served)
    }

    @Test
    fun answerRulesPerQuestionType() {
        val range = question("""{"title":"openEnd","openEndSettings":{"minValue":1,"maxValue":5,"allowDuplicates":false}}""")
        range.answers = listOf("3", "9")
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(range))
        range.answers = listOf("3", "3")
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(range))
        range.answers = listOf("3", "4")
        assertTrue(KmmSurveyValidationManager.isQuestionAnswered(range))

        val sum = question("""{"title":"fillBlank","fillBlankSettings":{"sumValue":100}}""")
        sum.answers = listOf(mapOf("value" to 60), mapOf("value" to 30))
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(sum))
        sum.answers = listOf(mapOf("value" to 60), mapOf("value" to 40))
        assertTrue(KmmSurveyValidationManager.isQuestionAnswered(sum))

        val choice = question("""{"title":"multipleChoice","multipleChoiceSettings":{"limits":{"at least":2}}}""")
        choice.answers = listOf("a")
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(choice))

        val rank = question("""{"title":"rankOrder","rankSettings":{"hasRankLimit":true,"rankLimit":2}}""")
        rank.answers = listOf("a", "b")
        assertTrue(KmmSurveyValidationManager.isQuestionAnswered(rank))

        val optional = question("""{"title":"openEnd","required":false}""")
        assertTrue(KmmSurveyValidationManager.isQuestionAnswered(optional))
    }

    @Test
    fun rangeRejectsFractionsPastItsBounds() {
        val range = question("""{"title":"openEnd","openEndSettings":{"minValue":0,"maxValue":5}}""")
        range.answers = listOf("5.5")
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(range))
        range.answers = listOf("-0.5")
        assertFalse(KmmSurveyValidationManager.isQuestionAnswered(range))
    }

    @Test
    fun codeInputConfirmedEmptyEndsTheWait() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val code = CoroutineScope(Dispatchers.Main).async {
            KmmUtility.showSingleInputAlert(activity, null, "Enter the code", null, null, null, KmmKeyboardType.NUMBER, null, null)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.single() as DialogFragment
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(code.isCompleted)
        assertNull(runBlocking { code.await() })
    }

    @Test
    fun hintsComeFromStringResources() {
        val rank = question("""{"rankSettings":{"minRank":2,"maxRank":4}}""").apply { title = "rankOrder" }
        assertEquals("Rank at least 2 and up to 4 items.", QuestionHints.getHintText(app, rank))
        val email = question("""{"openEndSettings":{"isEnabled":true,"minAnswers":1,"answerCount":1,"inputType":"email"}}""").apply { title = "openEnd" }
        assertEquals("Enter a valid email address.", QuestionHints.getHintText(app, email))
    }

    @Test
    fun surveyExpiryReadsParseDates() {
        fun pack(due: Instant) = KmmNetworkManager.json.decodeFromString(SurveyPack.serializer(),
            """{"objectId":"p","createdAt":"2024-05-01T09:30:00.000Z","dueDate":{"iso":"$due"}}""")
        val past = pack(Instant.now().minusSeconds(60))
        assertEquals(1714555800L, past.createdAtMillis)
        assertTrue(KmmSurveyDataManager.isSurveyExpired(past))
        assertFalse(KmmSurveyDataManager.isSurveyExpired(pack(Instant.now().plusSeconds(3600))))
    }

    @Test
    fun sessionDecidesValidityAndToken() {
        KmmIdentityManager.updateSession("""{"sessionToken":"r:s","objectId":"u9","email":"a@b.c","userType":"BYOU"}""", false)
        assertEquals("u9", KmmIdentityManager.userId)
        assertEquals("a@b.c", KmmIdentityManager.email)
        assertFalse(KmmIdentityManager.isValidSession())
        KmmIdentityManager.updateSession("""{"objectId":"u9","userType":"thinker"}""", true)
        assertTrue(KmmIdentityManager.isValidSession())
        assertTrue(KmmIdentityManager.userSession!!.removeSavedCard)

        KmmIdentityManager.initToySdk("svc", server.baseUrl, "IOS", "sn1", null, "UNITY", "np-token", false, false, false)
        assertEquals("np-token", runBlocking { KmmIdentityManager.getCurrentToken() })
        KmmIdentityManager.systemType = KmmSystemType.APP
        assertNull(runBlocking { KmmIdentityManager.getCurrentToken() })
    }

    @Test
    fun loginAttemptsAreThrottled() {
        repeat(10) { assertTrue(KmmFraudDetector().isWithinLimit(app, false)) }
        assertFalse(KmmFraudDetector().isWithinLimit(app, false))
        assertTrue(KmmFraudDetector().isWithinLimit(app, true))
    }

    @Test
    fun androidIdNeedsAContext() {
        assertNull(Platform.getAndroidId(null))
        assertNull(Platform.getAndroidId("not a context"))
    }

    @Test
    fun interviewStatusFollowsStateAndTime() {
        fun asked(startsIn: Long) = KmmNetworkManager.json.decodeFromString(InterviewRequest.serializer(),
            """{"state":"asked","scheduledStart":{"iso":"${Instant.now().plusSeconds(startsIn)}"}}""")
        val parser = KmmInterviewParser()
        assertEquals(KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT, parser.resolveStatus(asked(3600), "p1", "u1"))
        assertEquals(KmmInterviewStatus.INTERVIEW_EXPIRED, parser.resolveStatus(asked(-1000), "p1", "u1"))
        assertEquals(KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS, parser.resolveStatus(null, "p1", "u1"))
    }
}
