package kr.co.callalin.npaccount.auth.result.model;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPUserActivityDataPushNotification;

/**
 * The service configuration enterToy answers: flags are 1 for on.
 */
public class NXToyService {
    public String title;
    public String clientId;
    public int loginUIType;
    public String nxkATL;
    public List<Integer> useMemberships;
    public int policyApiVer;
    public int termsApiVer;
    public int buildVer;
    public String appAppAuthLoginIconUrl;
    public String nkMemberAccessCode;
    public int useTPA;
    public int useGbNpsn;
    public int useGbKrpc;
    public int useGbJppc;
    public int useGbArena;
    public int useGamania;
    public int useRegionLock;
    public int useNexonOTP;
    public int useArena2FA;
    public int useToyBanDialog;
    public int useArenaCSByRegion;
    public int usePlayNow;
    public int useCollectUserActivity;
    public int useExactAlarmActivation;
    public float networkCheckSampleRate;
    public NXPUserActivityDataPushNotification userActivityDataPushNotification;
    public NXPLivestreamUsage livestreamUsage;
    public NXPLorralorUsage lorralorUsage;
}
