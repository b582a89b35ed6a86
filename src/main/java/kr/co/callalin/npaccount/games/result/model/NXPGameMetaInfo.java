package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * The meta info of one character: its world, its id and the game's key/value pairs.
 */
public class NXPGameMetaInfo extends NXClassInfo {
    public String worldId;
    public String characterId;
    public Map<String, String> metaInfo;
}
