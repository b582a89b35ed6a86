package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;

/**
 * enterToy: the SDK's start on the Bolt server, with the network's country codes and the terms and
 * policy versions the device knows.
 */
public class NXToyEnterToyRequest extends NXToyBoltRequest {
    private static final String PATH = "/sdk/enterToy.nx";

    public NXToyEnterToyRequest(int mnc, int mcc) {
        super();
        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        addPathToHttpURL(PATH);
        Map<String, Object> body = new HashMap<>();
        body.put("mcc", mcc);
        body.put("mnc", mnc);
        body.put("termsApiVer", prefs.getTermsApiVer());
        body.put("policyApiVer", prefs.getPolicyApiVer());
        setMessageBody(body);
        setMethod(NXToyRequestMethod.POST);
        setResultClass(EnterToyResult.class);
    }
}
