/*
 * Holds the state of one survey session in a single shared object: the loaded section, the ordered
 * list of questions and info assets shown for it, the completion record and the section timer. The
 * network methods pick a transport by KmmIdentityManager.systemType and then feed the returned
 * JSON object to parseSection, parseQuestions and parseCompletion, in that order. The section has
 * to be parsed before the questions, because parseQuestions reads its layouts from currentSection.
 * Screen-facing mutators edit a KmmSurveyQuestion and then call replaceQuestion to swap it into
 * items by key. getAnswersByQuestion and resolveAnswer read the answers back to pick the next
 * section, while the upload methods push files through KmmUploader and then register them with the
 * backend.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.model.KmmRecording
import io.lorralor.sharedmodule.model.KmmSection
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import io.lorralor.sharedmodule.model.SurveyPack
import io.lorralor.sharedmodule.model.SurveyQuestion
import io.lorralor.sharedmodule.model.SurveyQuestionType
import io.lorralor.sharedmodule.model.UserImageUpload
import io.lorralor.sharedmodule.utils.KmmUploader
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.Serializable

object KmmSurveyDataManager {
	/**
	 * Reset to false by reset, parseSection and parseQuestions; within this object only setLoaded
	 * sets it to true.
	 */
	private var loaded = false
	private var survey: SurveyPack? = null
	/**
	 * Set from the survey in resetWithSurvey or directly by setNavigable, and read together with
	 * the layout count in hasNavigableSections.
	 */
	private var navigable = false
	/**
	 * Mixed list of KmmSurveyQuestion and KmmSectionAsset in layout order, built by
	 * parseQuestions; setItems and createSampleQuestion can also replace it wholesale.
	 */
	private var items: List<Any>? = null
	/**
	 * Unknown keys are ignored so that extra server fields absent from the models do not make
	 * decoding fail.
	 */
	private val json = Json { ignoreUnknownKeys = true }
	private var currentSection: KmmSection? = null
	private var completion: KmmSurveyCompletion? = null
	private var activeItemId: String? = null
	/**
	 * Restarted each time a section arrives from a response; reset does not clear it, so only a
	 * new section or setSectionDuration replaces it.
	 */
	private var sectionDuration: SurveyTimeDuration? = null

	/**
	 * Fetches the next section. APP goes through parseCloudKMM with converted params, the two test
	 * types unwrap the result field of the response wrapper, and any other type takes the body as
	 * is. The non-APP calls append a locale entry, and because Map plus lets the right side win,
	 * it replaces any locale the caller passed.
	 */
	suspend fun getSurveySection(params: Map<String, Any>?, apiKey: String?, fn: (Throwable?) -> Unit) {
		try {
			var result: Any? = null
			when (KmmIdentityManager.systemType) {
				KmmSystemType.APP -> {
					result = KmmNetworkManager.parseCloudKMM("getSurveySection", KmmParseCloud.toJsonMap(params), KmmParseResponseType.JSON_OBJECT)
				}
				KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> {
					val obj = KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>("/getSurveySection", (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.toyLocale))
					result = obj.result
				}
				else -> {
					result = KmmNetworkManager.sdkCall<Any>("/getSurveySection", (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.toyLocale))
				}
			}

			// A null result or a result that is not a JSON object is reported through fn as an
			// error, not thrown.
			val obj = result as? JsonObject
			if (obj != null) {
				(obj["section"] as? JsonObject)?.let {
					// The section is parsed before the questions below, so that parseQuestions
					// matches against this section's layouts rather than the previous one's.
					parseSection(it)

					// The timer starts when the section arrives; surveySectionCompletion later
					// stops it and sends the elapsed time.
					sectionDuration = SurveyTimeDuration(
						sectionId = currentSection?.sectionId,
						startTime = DateTimeProvider.Default.getDateTime().epochMillis
					)
				}

				(obj["questions"] as? JsonArray)?.let {
					// When "questions" is absent this is skipped, and items keeps whatever the
					// previous section left.
					parseQuestions(it, obj["assets"] as? JsonArray)
				}

				(obj["completion"] as? JsonObject)?.let {
					parseCompletion(it)
				}

				// Success is signalled even if the object held none of the three keys.
				fn(null)
			}
			else
			{
				fn(Throwable("getSurveySection - no result"))
			}
		} catch (e: Throwable) {
			// Failures from the transport, from decoding or from the parse helpers all end up
			// here, where they are logged and handed to fn.
			KmmParseCloud.logError(e)
			fn(e)
		}
	}

	/**
	 * Clears the section state, but navigable and sectionDuration keep their values.
	 */
	fun reset() {
		items = null
		loaded = false
		survey = null
		currentSection = null
		completion = null
		activeItemId = null
	}

	fun parseSection(rawSection: JsonElement) {
		// A decoding failure propagates to the caller; on success loaded drops back to false until
		// setLoaded is called.
		currentSection = json.decodeFromJsonElement<KmmSection>(rawSection)
		loaded = false
	}

	fun parseCompletion(surveyCompletion: JsonElement) {
		completion = json.decodeFromJsonElement<KmmSurveyCompletion>(surveyCompletion)
	}

	/**
	 * Rebuilds items from the current section's layouts. If currentSection or its layouts are
	 * null, items is left untouched. A null raw array means no question can match, but assets can
	 * still be added.
	 */
	fun parseQuestions(raw: JsonArray?, assets: JsonArray?) {
		loaded = false

		val questions = raw
			?.map { json.decodeFromJsonElement<SurveyQuestion>(it) }

		//ASSETS TO TYPED ARRAY
		val assets_ = assets
			?.map { json.decodeFromJsonElement<KmmSectionAsset>(it) }

		// only add items that are in the section layouts
		currentSection?.sectionLayouts?.let { layouts ->
			val dataObjects = mutableListOf<Any>()
			// Each layout can add up to three entries in this order: a single question, one grid
			// group and one asset. Questions that no layout references never reach items.
			for (layout in layouts) {
				//SINGLE QUESTION
				layout.question?.let { questionId ->
					//LOOKUP QUESTION BY KEY IN THE CURRENT SECTION QUESTION LIST
					val question = questions?.firstOrNull{ it.key == questionId }
					// A single question is picked as the first one with the key and is then
					// dropped if it is not selectable. The grid lookup below instead picks the
					// first selectable match, so with duplicate keys the two lookups can differ.
					if (question != null && question.isSelectable) {
						dataObjects.add(KmmSurveyQuestion(question, null))
					}
				}

				//GRID QUESTION
				layout.grids?.let { questionIds ->
					val grids = mutableListOf<SurveyQuestion>()
					for (questionId in questionIds) {
						//LOOKUP QUESTION BY KEY IN THE CURRENT SECTION QUESTION LIST
						val question = questions?.firstOrNull{ it.key == questionId && it.isSelectable }
						if (question != null) grids.add(question)
					}

					// A grid whose questions all failed to match adds nothing, rather than an
					// empty group.
					if (grids.isNotEmpty()) {
						dataObjects.add(KmmSurveyQuestion(null, grids))
					}
				}

				//INFO ASSET LOOKUP
				layout.item?.let { assetId ->
					//LOOKUP ASSET BY KEY IN THE SECTION ASSETS
					val obj = assets_?.firstOrNull { it.objectId == assetId }
					obj?.let { dataObjects.add(obj) }
				}
			}

			items = dataObjects.toMutableList()

			KmmUtility.printLog("!!!DATA OBJECTS UPDATED: " + (items?.size ?: 0))

			// Numbering pass: sortOrder is the index in the whole list, assets included, while
			// position counts questions only, starting at 1. For [asset, Q, Q] the asset gets
			// indexInDataObjects 0, and the questions get sortOrder 1 and 2 with position 1 and 2.
			items = items?.let {
				var index = 0
				var dataIndex = 1
				val dataObjects2 = mutableListOf<Any>()
				for (item in it) {
					if (item is KmmSurveyQuestion) {
						item.sortOrder = index
						item.position = dataIndex

						dataIndex++
					} else if (item is KmmSectionAsset) {
						item.indexInDataObjects = index
					}
					index++
					dataObjects2.add(item)
				}

				dataObjects2
			}
		}
	}

	/**
	 * A grid group counts as one question. Null items gives 0.
	 */
	fun countQuestions(): Int = items?.count { it is KmmSurveyQuestion } ?: 0

	// Only the last required non-info question decides the result
	fun isAnswered(): Boolean = items?.reversed()?.let {
		for (item in it) {
			if (item is KmmSurveyQuestion && item.questionType != "info" && item.required) {
				if (item.answers != null && item.answers?.isNotEmpty() == true) return@let true
				else if (item.validationRules != null && item.validationRules?.isNotEmpty() == true) return@let true

				// the last required question is not answered
				return@let false
			}
		}

		true
	} ?: true

	fun getLabel(q: KmmSurveyQuestion?): String {
		// When description is null this falls back to title.toString(), which yields the text
		// "null" if the title or q itself is null.
		return q?.description?: q?.title.toString()
	}

	fun isLoaded(): Boolean = loaded

	/**
	 * A question whose answers list is present but empty still counts as selected here.
	 */
	fun hasSelectedAnswers(): Boolean {
		return items?.takeIf { it.isNotEmpty() }?.let {
			for (item in it) {
				if (item is KmmSurveyQuestion && item.answers != null) return@let true
			}

			false
		} ?: false
	}

	fun getQuestionList(): List<KmmSurveyQuestion>? {
		// Same content as getQuestions, but null rather than empty when items is null.
		return items?.filterIsInstance<KmmSurveyQuestion>()?.filterIsInstance<KmmSurveyQuestion>()
	}

	fun getQuestions(): List<KmmSurveyQuestion> {
		return items?.filterIsInstance<KmmSurveyQuestion>() ?: listOf()
	}

	/** The question of the current section with that objectId. */
	fun findQuestion(objectId: String?): KmmSurveyQuestion? =
		items?.firstOrNull { it is KmmSurveyQuestion && it.objectId == objectId } as? KmmSurveyQuestion

	/**
	 * Tries a direct key match first, then a grid member's key. For a grid hit it returns the
	 * wrapping grid question, not the member.
	 */
	fun getQuestionByKey(key: String?): KmmSurveyQuestion? {
		if (key == null) return null

		items?.firstOrNull { it is KmmSurveyQuestion && it.key == key }?.let {
			return it as KmmSurveyQuestion
		}

		// Falls back to the grid question that contains the key
		items?.forEach { item ->
			if (item is KmmSurveyQuestion) {
				item.gridQuestions?.forEach { grid ->
					if (grid.key == key) return item
				}
			}
		}

		return null
	}

	/**
	 * Builds a key-to-answers map. For grids, each validationRules entry is copied under its own
	 * key, and a later grid reusing a key overwrites the earlier one. For other questions the
	 * answers go under the question's key, which must be non-null, since a null key throws.
	 */
	fun getAnswersByQuestion(): Map<String, List<Any>> {
		val data: MutableMap<String, List<Any>> = mutableMapOf()

		items?.let {
			for (item in it) {
				if (item is KmmSurveyQuestion) {
					// Questions with neither answers nor grid rules contribute no entry at all, so
					// their key is absent from the map.
					if (item.answers == null && item.validationRules == null) continue

					if (item.questionType == "grid") {
						item.validationRules?.forEach { (key, value) ->
							data[key] = value
						}
					} else {
						item.answers?.let { ans ->
							var answers = ans.filter { (it !is String) || !it.isBlank() }
							if (item.question?.isBranchingEnabled == true) {
								//READ TRANSCRIPTION TEXT ONLY
								answers = answers.map { if (it is String) extractTranscription(it) else it }
							}

							data[item.key!!] = answers
						}
					}
				}
			}
		}

		return data.toMap()
	}

	/**
	 * Returns the text between the first "(" and the first ")". For example, "a (b) c" gives "b",
	 * while "x)(y" has the ")" first and comes back unchanged.
	 */
	fun extractTranscription(answer: String): String {
		val start = answer.indexOf("(")
		val end = answer.indexOf(")")

		if (start > -1 && end > -1 && start < end) {
			return answer.substring(start + 1, end)
		}

		return answer
	}

	/**
	 * A question handle is returned as is. Otherwise the search runs backward from the handle,
	 * then forward: in [Q1, asset, Q2] the asset resolves to Q1, and in [asset, Q] it resolves to
	 * Q.
	 */
	fun findNearestQuestion(handle: Any): KmmSurveyQuestion? {
		if (handle is KmmSurveyQuestion) {
			return handle
		}

		// For a handle not in items, indexOf gives -1, so the backward loop is skipped and the
		// forward loop starts at 0 and returns the first question.
		var index = items?.indexOf(handle) ?: 0
		while (index > 0) {
			index--
			val obj = items?.get(index)
			if (obj is KmmSurveyQuestion) return obj
		}

		index = items?.indexOf(handle) ?: 0
		while (++index < (items?.size ?: 0)) {
			val obj = items?.get(index)
			if (obj is KmmSurveyQuestion) return obj
		}

		return null
	}

	fun setQuestionAnswer(question: KmmSurveyQuestion?, code: String?, answer: Any?): KmmSurveyQuestion? {
		question?.let {
			// A non-Int answer leaves type null; code is stored as questionTitle.
			it.answerType = SurveyQuestionType(type = answer as? Int, questionTitle = code)
		}

		replaceQuestion(question)
		return question
	}

	fun markOpenEnd(question: KmmSurveyQuestion?): KmmSurveyQuestion? {
		// resetQuestion already replaced the question once through clearQuestion, and the replace
		// below stores it again after the type change.
		resetQuestion(question)
		question?.questionType = "openEnd"

		replaceQuestion(question)
		return question
	}

	/**
	 * Clears answers, grid rules, type and options; the only replace into items happens inside
	 * clearQuestion.
	 */
	fun resetQuestion(question: KmmSurveyQuestion?): KmmSurveyQuestion? {
		clearQuestion(question)
		question?.type = null
		question?.options = emptyList()

		return question
	}

	fun clearQuestion(question: KmmSurveyQuestion?) {
		question?.answers = null
		question?.validationRules = null
		question?.type = null
		question?.options = emptyList()

		replaceQuestion(question)
	}

	fun updateQuestionRows(question: KmmSurveyQuestion?, rows: List<Map<String, Any>>?): KmmSurveyQuestion? {
		// A null rows list becomes an empty list, so options is never null after this call.
		question?.let { it.options = rows ?: emptyList() }

		replaceQuestion(question)
		return question
	}

	fun updateQuestionAnswers(question: KmmSurveyQuestion?, answers: MutableList<Any>?): KmmSurveyQuestion? {
		// A null question returns null without touching items.
		if (question == null) return null

		question.answers = answers
		replaceQuestion(question)
		return question
	}

	fun updateQuestionGrid(question: KmmSurveyQuestion?, rules: MutableMap<String, List<Any>>?): KmmSurveyQuestion? {
		// A null question returns null without touching items.
		if (question == null) return null

		question.validationRules = rules
		replaceQuestion(question)
		return question
	}

	// Swaps the stored question having the same key for the given one
	fun replaceQuestion(r: KmmSurveyQuestion?) {
		// Every question whose key equals the given key is replaced, not only the first. Null
		// items stays null, and a null key matches questions whose key is null.
		r?.let { e1 ->
			items = items?.map {
				if (it is KmmSurveyQuestion && it.key == e1.key) {
					e1
				} else {
					it
				}
			}
		}
	}

	/**
	 * Builds a three-point smiley question, parses it into a SurveyQuestion and makes it the only
	 * item. currentSection is cleared, so later parseQuestions calls leave items alone until a
	 * section is set.
	 */
	fun createSampleQuestion(context: Any): KmmSurveyQuestion {
		val sampleQ = KmmNetworkManager.toJsonObject(mapOf(
			"objectId" to "sample",
			"questionType" to "smiley",
			"rangeRule" to mapOf(
				"scale" to 3
			),
			"text" to StringLookup.getString(context, "common_msg_sample_smiley_question_text")
		))

		// The converted map is asserted non-null, so a failed conversion throws here.
		val question = KmmNetworkManager.json.decodeFromJsonElement<SurveyQuestion>(sampleQ!!)
		val surveyQuestion = KmmSurveyQuestion(question, null).apply {
			position = 1
		}

		// Inject sample question into items
		items = listOf(surveyQuestion)
		currentSection = null

		return surveyQuestion
	}

	/**
	 * Removes the stored progress only when its packId matches. Since the map is either emptied
	 * entirely or kept whole, a non-matching entry is written back unchanged.
	 */
	fun clearSectionInProgress(context: Any?, packId: String?) {
		if (packId == null) return

		val saved = Platform.getPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.userId)
		if (saved != null) {
			val remaining = saved.toMutableMap()
			if (remaining["packId"] == packId) remaining.clear()
			if (remaining.isNotEmpty()) {
				Platform.savePreferenceMap(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.userId, remaining)
			} else {
				Platform.clearPreference(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.userId)
			}
		}
	}

	/**
	 * Keeps a single progress record per user key; the sequence is stored as a string because the
	 * saved map holds strings.
	 */
	fun saveSectionInProgress(context: Any?, packId: String?, sectionId: String, sequence: Int) {
		if (packId == null) return

		// If another pack's progress is stored, clearSectionInProgress writes it back, and the
		// save below then overwrites it anyway.
		clearSectionInProgress(context, packId)
		val progress = mapOf(
			"packId" to packId,
			"sectionId" to sectionId,
			"sequence" to sequence.toString()
		)
		Platform.savePreferenceMap(context, "MTK_SURVEY_SECTION_IN_PROGRESS", KmmIdentityManager.userId, progress)
	}

	/**
	 * True when the loaded completion is this survey's.
	 */
	fun isSurveyParticipated(survey: SurveyPack): Boolean =
		survey.objectId != null && completion?.surveyPack?.objectId == survey.objectId

	/**
	 * A missing survey or missing due date counts as not expired, and the current time must be
	 * strictly after the due date.
	 */
	fun isSurveyExpired(survey: SurveyPack?): Boolean {
		if (survey == null) return false

		val dueDate = survey.dueDate
		return dueDate != null && DateTimeProvider.Default.getDateTime().epochMillis > dueDate.time
	}

	fun setSurvey(survey: SurveyPack?) {
		this.survey = survey
	}

	fun resetWithSurvey(survey: SurveyPack?) {
		reset()
		this.survey = survey
		// Only an explicit true on the survey enables navigation; a null survey gives false.
		navigable = survey?.isNavigable == true
	}

	fun setNavigable(doWhen: Boolean) {
		navigable = doWhen
	}

	fun getNavigable(): Boolean = navigable

	/**
	 * Calls resolveAnswer for every question and keeps only the last result, so a later null
	 * overwrites an earlier id. For [Q1 gives "s2", Q2 gives null] the summary becomes null and
	 * then falls back to the title.
	 */
	fun getAnswerSummary(): String? {
		var summary: String? = null
		items?.forEach {
			if (it is KmmSurveyQuestion) summary = resolveAnswer(it)
		}

		// Falls back to the section title
		summary = summary ?: currentSection?.title

		return summary
	}

	/**
	 * Returns the id of the next section, or the sTrue/sFalse value, for this question's answer.
	 * It needs non-null sequences and at least one answer. Otherwise, or when no rule applies, it
	 * returns null, and so does a multipleChoice question whose branching flag is null.
	 */
	fun resolveAnswer(question: KmmSurveyQuestion?): String? {
		if (question == null) return null

		val questionType = question.questionType
		val answers = getAnswersByQuestion()[question.key]

		if (question.question?.sequences != null && answers?.isNotEmpty() == true) {
			if (questionType == "multipleChoice" && question.question?.branching?.isEnabled == true) {
				//GET TRUE VALUE
				val sequences = question.question?.sequences.orEmpty()
				val first = if (sequences.isNotEmpty()) sequences[0] else null

				first?.let {
					val items = it.items
					val condition = it.condition
					val sTrue = it.sTrue
					val sFalse = it.sFalse

					// With sequence items [a, b] and answers [a], "and" returns sFalse because the
					// counts differ, while "or" returns sTrue. If items is null, both sizes are
					// null and compare equal, so "and" returns sTrue. Any other condition falls
					// through to null.
					val option = items?.filter { v -> answers.contains(v) }
					if (condition == "and") {
						return if (items?.size != option?.size) sFalse else sTrue
					} else if (condition == "or") {
						return if (option.isNullOrEmpty()) sFalse else sTrue
					}
				}
			} else if (questionType == "multipleChoice" && question.question?.branching?.isEnabled == false) {
				question.question?.sequences?.takeIf { it.isNotEmpty() }?.let {
					for (item in it) {
						// Only the first answer is compared, and the first sequence containing it
						// wins.
						if (item.items?.contains(answers[0]) == true) {
							return item.sectionId
						}
					}
				}
			} else if (questionType == "range" || questionType == "smiley") {
				question.question?.sequences?.takeIf { it.isNotEmpty() }?.let {
					for (item in it) {
						if (item.items?.contains(answers[0]) == true) {
							return item.sectionId
						}
					}
				}
			}
		}

		return null
	}

	/**
	 * Stops the section timer and reports the section as done. Only the APP branch sends options,
	 * which carries sectionDuration; the other branches build their body from the original params
	 * plus locale.
	 */
	suspend fun surveySectionCompletion(params: Map<String, Any>?, apiKey: String?, fn: (KmmSurveyCompletion?, Throwable?) -> Unit) {
		try {
			val options = params?.toMutableMap() ?: mutableMapOf()
			sectionDuration?.let {
				// The timer object is kept and mutated, so getSectionDuration now returns it with
				// its end time set.
				it.markEndTime()
				options["sectionDuration"] = it.elapsed()
			}

			val participantId: String? = params?.get("participantId") as? String

			var result: Any? = null
			when(KmmIdentityManager.systemType) {
				KmmSystemType.APP -> {
					result = KmmNetworkManager.parseCloudKMM("surveySectionCompletion", KmmParseCloud.toJsonMap(options), KmmParseResponseType.JSON_OBJECT)
				}
				KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> {
					val reqBody = KmmNetworkManager.toJsonObject(KmmParseCloud.toJsonMap((params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.toyLocale)))
					val resp = KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>("/surveySectionCompletion", reqBody)
					result = resp.result
				}
				else -> {
					val reqBody = KmmNetworkManager.toJsonObject(KmmParseCloud.toJsonMap((params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.toyLocale)))
					result = KmmNetworkManager.sdkCall<Any>("/surveySectionCompletion", reqBody)
				}
			}

			val obj = result as? JsonObject
			// A null or non-object result is reported through fn and stops here.
			if (obj == null) {
				fn(null, Throwable("surveySectionCompletion - no result"))
				return
			}

			obj["section"]?.let {
				// Here any element under "section" is passed on without a JsonObject check, and
				// parseSection throws if it does not decode.
				parseSection(it)

				sectionDuration = SurveyTimeDuration(
					sectionId = currentSection?.sectionId,
					startTime = DateTimeProvider.Default.getDateTime().epochMillis
				)
			}

			// Runs even when "questions" is absent; in that case items is rebuilt from the layouts
			// with assets only.
			parseQuestions(obj["questions"] as? JsonArray, obj["assets"] as? JsonArray)

			obj["completion"]?.let { cmp ->
				val decoded = KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(cmp)
				completion = decoded

				// The survey is marked finished only on APP and only with a participantId, and any
				// exception from that call is ignored.
				if (decoded.isFinished && KmmIdentityManager.systemType == KmmSystemType.APP && participantId != null) {
					try {
						KmmParseCloud.markSurveyFinished(participantId) { }
					} catch (e: Throwable) {
						// a failure to mark the survey finished is ignored
					}
				}
			}

			// The response itself may be the completion object
			if (obj["className"] != null) {
				// This branch marks the survey finished without checking systemType.
				val decoded = KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(obj)
				completion = decoded

				if (decoded.isFinished && participantId != null) {
					try {
						KmmParseCloud.markSurveyFinished(participantId) { }
					} catch (e: Throwable) {
						// a failure to mark the survey finished is ignored
					}
				}
			}

			// If the response held neither a completion nor a className, this passes on whatever
			// completion was stored before.
			fn(completion, null)
		} catch (e: Throwable) {
			KmmParseCloud.logError(e)
			fn(null,  e)
		}
	}

	fun setCurrentSection(section: KmmSection?) {
		currentSection = section
	}

	fun getCurrentSection(): KmmSection? = currentSection

	fun getScrollType(typeInt: Int?): KmmSurveyScrollType {
		// Maps by enum ordinal, so reordering KmmSurveyScrollType changes which stored ints map to
		// which type. Null or unknown values fall back to HORIZONTAL_PAGING.
		return when(typeInt) {
			KmmSurveyScrollType.HORIZONTAL_PAGING.ordinal -> {
				KmmSurveyScrollType.HORIZONTAL_PAGING
			}
			KmmSurveyScrollType.VERTICAL_SCROLL.ordinal -> {
				KmmSurveyScrollType.VERTICAL_SCROLL
			}
			KmmSurveyScrollType.SINGLE.ordinal -> {
				KmmSurveyScrollType.SINGLE
			}
			else -> KmmSurveyScrollType.HORIZONTAL_PAGING
		}
	}

	// Removes the answers that are not valid for the question from the given list
	fun filterAnswers(answers: MutableList<String>?, q: KmmSurveyQuestion?): MutableList<String> {
		// A null question or null list returns a new empty list and leaves the caller's list
		// alone. Otherwise the caller's list is edited in place.
		if (q == null) return arrayListOf()
		if (answers == null) return arrayListOf()

		// Iterating over a copy lets removals hit the original list. Each pass removes one
		// occurrence, so invalid duplicates all go, and when validAnswers is null every answer is
		// removed.
		for (answer in answers.toMutableList()) {
			if (q.question?.validAnswers?.contains(answer) == true) continue
			answers.remove(answer)
		}

		return answers
	}

	fun setSectionDuration(duration: SurveyTimeDuration?) {
		sectionDuration = duration
	}

	@Serializable
	data class SurveyTimeDuration(
		val sectionId: String? = null,
		val startTime: Long = -1
	) {
		var endTime: Long = 0

		/**
		 * Returns milliseconds, or 0 unless start, end and their difference are all positive. For
		 * start 1000 and end 4500 it gives 3500, while the default start of -1 gives 0.
		 */
		fun elapsed(): Int {
			val duration = endTime - startTime

			if (endTime > 0 && duration > 0 && startTime > 0) {
				return duration.toInt()
			}
			return 0
		}

		fun markEndTime() {
			endTime = DateTimeProvider.Default.getDateTime().epochMillis
		}
	}

	fun hasNavigableSections(): Boolean {
		// A null section counts as zero layouts, so this needs at least two layouts as well as
		// navigation being enabled.
		val layoutCount = currentSection?.layoutCount ?: 0
		return layoutCount > 1 && navigable
	}

	fun getSurvey(): SurveyPack? = survey

	fun getItems(): List<Any>? = items

	// True when obj is the last of the items; sections never match
	fun containsItem(obj: Any?): Boolean {
		// Uses equals against the last element only; null and any KmmSection always give false.
		return when (obj) {
			null -> false
			is KmmSection -> false
			else -> items?.lastOrNull() == obj
		}
	}

	fun getCompletion(): KmmSurveyCompletion? = completion

	fun setCompletion(completion: KmmSurveyCompletion?) {
		this.completion = completion
	}

	fun setLoaded(loaded: Boolean) {
		this.loaded = loaded
	}

	fun setItems(items: List<Any>?) {
		this.items = items
	}

	fun getActiveItemId(): String? = activeItemId

	fun setActiveItemId(activeItemId: String?) {
		this.activeItemId = activeItemId
	}

	fun getSectionDuration(): SurveyTimeDuration? {
		return sectionDuration
	}

	fun clearCompletion() {
		completion = null
	}

	/**
	 * Uses the same transport choice and locale handling as getSurveySection, but reads its
	 * payload nested under "goTo". A missing "goTo" still counts as success.
	 */
	suspend fun getPrevSection(params: Map<String, Any>?, apiKey: String?, fn: (Throwable?) -> Unit) {
		try {
			var result: Any? = null
			when (KmmIdentityManager.systemType) {
				KmmSystemType.APP -> {
					result = KmmNetworkManager.parseCloudKMM("getPrevSection", KmmParseCloud.toJsonMap(params), KmmParseResponseType.JSON_OBJECT)
				}
				KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> {
					val obj = KmmNetworkManager.sdkCall<ParseCloudCallObjectResponse>("/getPrevSection", (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.toyLocale))
					result = obj.result
				}
				else -> {
					result = KmmNetworkManager.sdkCall<Any>("/getPrevSection", (params ?: emptyMap()) + mapOf("locale" to KmmIdentityManager.toyLocale))
				}
			}

			val obj = result as? JsonObject
			if (obj != null) {
				(obj["goTo"] as? JsonObject)?.let { prevSection ->
					(prevSection["section"] as? JsonObject)?.let {
						parseSection(it)

						sectionDuration = SurveyTimeDuration(
							sectionId = currentSection?.sectionId,
							startTime = DateTimeProvider.Default.getDateTime().epochMillis
						)
					}

					(prevSection["questions"] as? JsonArray)?.let {
						parseQuestions(it, prevSection["assets"] as? JsonArray)
					}

					(prevSection["completion"] as? JsonObject)?.let {
						parseCompletion(it)
					}
				}

				fn(null)
			} else {
				fn(Throwable("getPrevSection - no result"))
			}
		} catch (e: Throwable) {
			KmmParseCloud.logError(e)
			fn(e)
		}
	}

	/**
	 * A null questionId returns null before anything is uploaded. Otherwise the file goes up first
	 * and the returned upload info is then registered with the backend, with the progress callback
	 * forwarded to the uploader.
	 */
	suspend fun makeUserUploadImage(
		questionId: String?,
		mediaType: String,
		localPath: String,
		size: List<Int>?,
		EXIFData: Map<String, String>?,
		sequence: Int,
		apiKey: String? = "",
		useingFile: ((writeBytes: Long, totalBytes: Long) -> Unit) = { _, _ -> }
	): UserImageUpload? {
		if (questionId == null) return null

		val uploadResponse = KmmUploader.uploadFileToS3(
			path = localPath,
			destination = "surveyAnswer",
			onProgress = useingFile
		)

		val reqBody = KmmParseCloud.toParseMap(mapOf(
			"questionId" to questionId,
			"mediaType" to mediaType,
			"s3Info" to uploadResponse,
			"size" to size,
			"EXIFData" to EXIFData,
			"sequence" to sequence
		))

		var result: JsonObject? = null

		when (KmmIdentityManager.systemType) {
			KmmSystemType.APP -> {
				result = KmmNetworkManager.parseCloudKMM("makeUserUploadS3Image", reqBody, KmmParseResponseType.JSON_OBJECT) as? JsonObject
			}
			// TOY_SDK treats the response body as the object itself, whereas other non-APP types
			// unwrap its result field. A non-String response throws a ClassCastException that this
			// method does not catch.
			KmmSystemType.TOY_SDK -> {
				val obj = KmmRemoteAppTestNetwork.sendHttpRequest("makeUserUploadS3Image", reqBody)
				result = KmmNetworkManager.json.parseToJsonElement(obj as String).jsonObject
			}
			else -> {
				val obj = KmmRemoteAppTestNetwork.sendHttpRequest("makeUserUploadS3Image", reqBody)
				result = KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(obj as String).result
			}
		}

		// A null backend result yields null. Both results are handed back through a block posted
		// with Platform.runOnMainThread.
		val uploadRes = result ?: return suspendCoroutine<UserImageUpload?> { continuation ->
			Platform.runOnMainThread {
				continuation.resume(null)
			}
		}

		return suspendCoroutine { continuation ->
			Platform.runOnMainThread {
				continuation.resume(KmmNetworkManager.json.decodeFromJsonElement<UserImageUpload>(uploadRes))
			}
		}
	}

	/**
	 * Uploads a recording and registers it together with a transcription text, which is either
	 * prefixed or replaced by a fixed placeholder when empty. Every failure is logged and rethrown
	 * through resumeWithException inside a main-thread block.
	 */
	suspend fun makeRecordingObject(
		questionId: String,
		type: String,
		localPath: String,
		duration: Double,
		deviceType: String,
		transcription: String?,
		apiKey: String?,
		useingFile: ((bytes: Long, totalBytes: Long) -> Unit) = { _, _ -> }
	): KmmRecording {
		return try {
			val t = if (!transcription.isNullOrEmpty()) "(Transcription) $transcription" else "NO TRANSCRIPTION AVAILABLE"
			val path = "surveyAnswer"
			val uploadAudioResp = KmmUploader.uploadFileToS3(localPath, path, true)

			val reqBody = KmmParseCloud.toParseMap(mapOf(
				"questionId" to questionId,
				"type" to type,
				"duration" to duration,
				"deviceType" to deviceType,
				"transcription" to t,
				"s3Info" to uploadAudioResp
			))

			var result: JsonObject? = null
			when(KmmIdentityManager.systemType) {
				KmmSystemType.APP -> {
					result = KmmNetworkManager.parseCloudKMM("makeRecordingS3Object", KmmParseCloud.toJsonMap(reqBody), KmmParseResponseType.JSON_OBJECT) as? JsonObject
				}
				else -> {
					val obj = KmmRemoteAppTestNetwork.sendHttpRequest("makeRecordingS3Object", reqBody)
					// A response that is not a String leaves result null, which then triggers the
					// throw below.
					result = (obj as? String)?.let {
						KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(it).result
					}
				}
			}

			val uploadRes = result ?: throw Throwable("makeUserUploadImage - no result")

			suspendCoroutine<KmmRecording> { continuation ->
				Platform.runOnMainThread {
					continuation.resume(KmmNetworkManager.json.decodeFromJsonElement<KmmRecording>(uploadRes))
				}
			}
		} catch (e: Throwable) {
			KmmParseCloud.logError(e)
			suspendCoroutine<KmmRecording> { continuation ->
				Platform.runOnMainThread {
					continuation.resumeWithException(e)
				}
			}
		}
	}
}
