package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Told what the base plate did: a recipe's result, a meta value (PlateButtonClick) or its close (PlateClosed).
 */
public interface NPPlateListener {
    void onActionPerformedResult(NXToyResult result);
}
