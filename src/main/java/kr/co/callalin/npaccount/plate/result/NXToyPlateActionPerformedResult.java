package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A value the base plate hands to the game: the meta string of the recipe (or page) the user picked.
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {
    public String result;
}
