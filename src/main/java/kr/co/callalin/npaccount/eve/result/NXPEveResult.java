package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * How an Eve page ended: result.linkType says which path (NXPEveLinkInfo.NXPEveLinkType value), with the
 * meta (and for a purchase the product id) of a META link.
 */
public class NXPEveResult extends NXToyResult {
    public final ResultSet result = new ResultSet();

    public NXPEveResult() {
        super();
    }

    public NXPEveResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet {
        public int linkType;
        public String meta;
        public String pid;
    }
}
