/*
 * Tests whether a KmmCommandActionType is SURVEY. The public check delegates to a private helper
 * that uses reference equality, so a null argument yields false.
 */
package io.lorralor.sharedmodule.model;

public final class SurveyCommandChecks {

    private static final boolean isSurveyAction(KmmCommandActionType actionType) {
        return actionType == KmmCommandActionType.SURVEY;
    }

    public static final boolean isSurveyCommand(KmmCommandActionType actionType) {
        return isSurveyAction(actionType);
    }
}
