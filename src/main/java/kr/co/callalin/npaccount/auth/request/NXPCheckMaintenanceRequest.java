package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.platform.games.Games;

import java.util.Collections;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;

/**
 * checkMaintenance for the game server code set in {@link Games}, sent as x-game-server-code.
 */
public class NXPCheckMaintenanceRequest extends NXToyBoltRequest {
    private static final String PATH = "/sdk/checkMaintenance.nx";

    public NXPCheckMaintenanceRequest() {
        super();
        addPathToHttpURL(PATH);
        String gameServerCode = Games.getInstance().getGameServerCode();
        putMessageHeader(Collections.singletonMap("x-game-server-code", gameServerCode == null ? "" : gameServerCode));
        setMessageBody(new HashMap<>());
        setMethod(NXToyRequestMethod.POST);
        setResultClass(CheckMaintenanceResult.class);
    }
}
