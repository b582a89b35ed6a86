/*
 * Builds the instruction text shown with a survey question, choosing it by the question's title
 * string, which acts as the type key. Each branch fills the text from that type's settings through
 * StringLookup, so a missing resource falls back to the key name. The object also reports whether
 * the current section from KmmSurveyDataManager has a title, a description or navigation links.
 * Both members are stateless, and getHintText needs a non-null question.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

object QuestionHints {
    /**
     * True when the current section has a title or description that is neither empty nor the
     * literal text "null", or has a next or previous id; false when no section is current.
     */
    fun hasAnswerConstraints(): Boolean {
        val section = KmmSurveyDataManager.getCurrentSection() ?: return false
        val hasHeader = !section.title.isNullOrEmpty() && section.title != "null"
        val hasBody = !section.description.isNullOrEmpty() && section.description != "null"
        val hasFooter = section.nextId != null || section.prevId != null
        return hasHeader || hasBody || hasFooter
    }

    fun getHintText(context: Any?, question: KmmSurveyQuestion?): String {
        // The question must be non-null; a null title gives an empty hint, as does any
        // unrecognized type in the else branch.
        val type = question!!.title ?: return ""
        return when (type) {
            "multipleChoice" -> {
                val settings = question.question?.multipleChoiceSettings
                if (settings?.multiSelect == true) {
                    val limits = settings.limits
                    print(limits)
                    // A missing limit counts as 0, so a multi-select with only one bound, e.g. at
                    // least 2 and no upper limit, falls through to the select-all-that-apply text.
                    val min = limits?.get("at least") ?: 0
                    val max = limits?.get("up to") ?: 0
                    val hint = when {
                        // Equal bounds, e.g. 3 and 3, give the exact-count message with one
                        // argument; unequal bounds, e.g. 1 and 4, pass both min and max.
                        min > 0 && max > 0 -> if (min == max) {
                            StringLookup.formatString(context, "android_msg_select_exact_num_answers", listOf(min.toString()))
                        } else {
                            StringLookup.formatString(
                                context,
                                "android_msg_select_atleast_upto_answers",
                                listOf(min.toString(), max.toString())
                            )
                        }

                        else -> StringLookup.getString(context, "common_msg_select_all_that_apply")
                    }
                    print(hint)
                    hint
                } else {
                    StringLookup.getString(context, "common_text_select_one_answer")
                }
            }

            "voice" -> {
                // The duration is converted with toInt; without recording settings or a duration,
                // the text uses 30.
                val duration = question.question?.recordingSettings?.durationSeconds?.toInt()
                if (duration != null) {
                    StringLookup.formatString(context, "common_msg_audio_record_response", listOf(duration.toString()))
                } else {
                    StringLookup.formatString(context, "common_msg_audio_record_response", listOf("30"))
                }
            }

            "video" -> {
                // Follows the same rule as voice, with the video message.
                val duration = question.question?.recordingSettings?.durationSeconds?.toInt()
                if (duration != null) {
                    StringLookup.formatString(context, "common_msg_video_record_response", listOf(duration.toString()))
                } else {
                    StringLookup.formatString(context, "common_msg_video_record_response", listOf("30"))
                }
            }

            "range" -> StringLookup.getString(context, "common_msg_move_head_to_rate")
            "grid" -> {
                // Reads multiSelect from question.branching; any value other than true, including
                // null, gives the one-per-row text.
                val settings = question.branching
                if (settings?.multiSelect == true) {
                    StringLookup.getString(context, "common_msg_select_all_per_row")
                } else {
                    StringLookup.getString(context, "common_msg_select_1_per_row")
                }
            }

            "smiley" -> StringLookup.getString(context, "common_msg_tap_to_select")
            "likert" -> StringLookup.getString(context, "common_msg_tap_to_select")
            "fillBlank" -> {
                val settings = question.question?.fillBlankSettings
                // For the decimal value type the sum is formatted as a Double, e.g. 10 shows as
                // "10.0"; any other or missing type formats it as an integer, and a missing sum
                // shows 0.
                if (settings?.valueType == "decimal") {
                    val value = settings.sumValue?.toDouble() ?: 0.0
                    return StringLookup.formatString(context, "common_aos_msg_constant_sum", listOf(value.toString()))
                }
                val value = settings?.sumValue?.toInt() ?: 0
                return StringLookup.formatString(context, "common_aos_msg_constant_sum", listOf(value.toString()))
            }

            "rankOrder", "imageRankOrder" -> {
                val settings = question.question?.rankSettings
                val minRank = settings?.minRank
                val maxRank = settings?.maxRank
                // Both bounds are needed for a count message; otherwise the generic tap-in-order
                // text is used, and equal bounds, e.g. 2 and 2, use the exact-number message.
                if (settings != null && minRank != null && maxRank != null) {
                    if (minRank != maxRank) {
                        return StringLookup.formatString(
                            context, "android_msg_rank_atleast_upto", listOf(
                                maxRank.toString(),
                                minRank.toString()
                            )
                        )
                    }
                    return StringLookup.formatString(context, "android_msg_rank_exact_num", listOf(minRank.toString()))
                }
                return StringLookup.getString(context, "common_msg_tap_in_order")
            }

            "openEnd" -> {
                val settings = question.question?.openEndSettings
                // Missing or disabled open-end settings return the plain type-your-answer text.
                if (settings?.isEnabled == true) {
                    // Missing counts default to 0, so only explicit values reach the single-answer
                    // or more-than-one branches.
                    val minAnswers = settings.minAnswers ?: 0
                    val answerCount = settings.answerCount ?: 0
                    val maxValue = settings.maxValue
                    val minValue = settings.minValue
                    val inputType = settings.inputType

                    // Branches are tried in order: one answer field with one required answer picks
                    // a numeric range, email or plain single-line text; otherwise a numeric range
                    // wins, then more than one required answer, then a default of one answer. For
                    // example, minAnswers 2, answerCount 3, no range and text input give the
                    // at-least-2 message.
                    val base = when {
                        minAnswers == 1 && answerCount == 1 -> when {
                            maxValue != null && minValue != null -> StringLookup.formatString(
                                context,
                                "android_msg_single_line_answer_number_between",
                                listOf(minValue.toString(), maxValue.toString())
                            )

                            inputType == "email" -> StringLookup.getString(context, "common_msg_enter_valid_email")
                            else -> StringLookup.getString(context, "common_msg_single_line_answer")
                        }

                        maxValue != null && minValue != null -> StringLookup.formatString(
                            context, "android_msg_single_line_answers_numbers_between", listOf(
                                minValue.toString(),
                                maxValue.toString()
                            )
                        )

                        minAnswers > 1 -> if (inputType == "email") {
                            StringLookup.getString(context, "common_msg_enter_valid_email")
                        } else {
                            StringLookup.formatString(context, "android_msg_enter_at_least_answers", listOf(minAnswers.toString()))
                        }

                        else -> if (inputType == "email") {
                            StringLookup.getString(context, "common_msg_enter_valid_email")
                        } else {
                            StringLookup.formatString(context, "android_msg_enter_at_least_answer", listOf("1"))
                        }
                    }

                    var hint = base
                    // The no-duplicates line is added on a new line only when there are several
                    // answer fields, e.g. answerCount 3 with allowDuplicates false.
                    if (!settings.allowDuplicates && answerCount > 1) {
                        hint = "${hint}\n${StringLookup.getString(context, "common_msg_no_duplicate_allowed")}"
                    }
                    return hint
                }
                return StringLookup.getString(context, "common_msg_type_your_answer")
            }

            "imageUpload" -> StringLookup.getString(context, "common_msg_upload_from_device")
            else -> ""
        }
    }
}
