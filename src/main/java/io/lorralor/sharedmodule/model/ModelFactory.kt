package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.utils.StringLookup

/**
 * Factory class for creating instances of KMM models
 */
object ModelFactory {
    
    /**
     * Creates a simple openEnd question
     */
    fun createOpenEnd(text: String): KmmSurveyQuestion {
        val question = SurveyQuestion(
            type = SharedConstants.OPEN_END_TYPE,
            text = text
        )
        
        return KmmSurveyQuestion(
            question = question,
            gridQuestions = null
        )
    }
    
    /**
     * Creates an empty User holding the given ids, or null if either is missing
     */
    fun createParseObject(objectId: String?, clientId: String?): KmmParseObject? {
        // Both ids must be present; one without the other gives null rather than a half-filled
        // User.
        return if (objectId != null && clientId != null) {
            User().apply {
                setObjectIdAndClientId(objectId, clientId)
            }
        } else {
            null
        }
    }
    
    /**
     * Creates a business User object
     */
    fun createBusinessObject(context: Any, isPriority: Boolean): User {
        // Priority businesses get sortOrder 0 and others 10, so an ascending sort puts priority
        // first.
        return User(
            name = StringLookup.getString(context, "common_text_admin"),
            type = "business",
            sortOrder = if (isPriority) 0 else 10
        )
    }
    
    /**
     * Creates an empty KmmChatObject
     */
    fun createDefault(): KmmChatObject {
        return KmmChatObject(
            text = ""
        )
    }
}
