/*
 * Keeps one process-wide set of game identifiers (game server code, command server ID, character,
 * channel and world) and tells registered observers when one of them changes. The instance is
 * built once, on the first getInstance call, by the JVM's class-initialization rules for
 * LazyHolder. The channel, character, command server and world setters compare the old and new
 * values after passing both through NXStringUtil.getOrEmpty. They store the new value and only
 * then call each observer with this instance, so observers read the updated value through the
 * getters. Setting the game server code stores it without notifying anyone.
 */
package com.callalin.platform.games;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Games implements GameIdentifiers{

    /**
     * Resets every identifier to null and drops all observers by writing the fields directly, so
     * no observer is notified of this reset.
     */
    private final static NXPFinalizer finalizer = () -> {
        Games instance = LazyHolder.INSTANCE;
        instance.gameServerCode = null;
        instance.nxCommandServerID = null;
        instance.characterID = null;
        instance.channelID = null;
        instance.worldID = null;
        instance.observerList.clear();
    };

    private static class LazyHolder {
        private static final Games INSTANCE = new Games();
    }

    public static Games getInstance() {
        return LazyHolder.INSTANCE;
    }

    private String gameServerCode;

    private String nxCommandServerID;

    private String characterID;

    private String channelID;

    private String worldID;

    /**
     * A copy-on-write list lets notifyDataSetChanged iterate a snapshot, so an observer may add or
     * remove observers inside onChange without breaking the loop.
     */
    private final List<GameIdentifiersObserver> observerList = new CopyOnWriteArrayList<>();

    /**
     * Runs on the caller's thread and calls observers in the order they were added.
     */
    private void notifyDataSetChanged () {
        for(GameIdentifiersObserver observer : observerList) {
            observer.onChange(this);
        }
    }

    /**
     * Duplicates are detected by equals, so registering the same observer twice still yields one
     * onChange per change.
     */
    public void addGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer) {
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    @Override
    @Nullable
    public String getChannelID() {
        return channelID;
    }

    @Override
    @Nullable
    public String getCharacterID() {
        return characterID;
    }

    @Nullable
    public String getGameServerCode() {
        return gameServerCode;
    }

    @Override
    @Nullable
    public String getNXCMDServerID() {
        return nxCommandServerID;
    }

    @Override
    @Nullable
    public String getWorldID() {
        return worldID;
    }

    public void removeGameIdentifiersChangeObserver(@NonNull GameIdentifiersObserver observer) {
        observerList.remove(observer);
    }

    /**
     * 채널 아이디(channelID)를 설정합니다.
     *
     * @param channelID 채널 아이디
     */
    public void setChannelID(@Nullable String channelID) {
        // Both sides are normalised before comparing; for example, going from "a" to "b" notifies
        // once, while setting "a" again stores it without notifying.
        String currentChannelID = NXStringUtil.getOrEmpty(this.channelID);
        String newChannelID = NXStringUtil.getOrEmpty(channelID);
        boolean isChange = !currentChannelID.equals(newChannelID);

        this.channelID = channelID;

        if (isChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * 캐릭터 아이디(characterID)를 설정합니다.
     *
     * @param characterID 캐릭터 아이디
     */
    public void setCharacterID(@Nullable String characterID) {
        String currentCharacterID = NXStringUtil.getOrEmpty(this.characterID);
        String newCharacterID = NXStringUtil.getOrEmpty(characterID);
        boolean isChange = !currentCharacterID.equals(newCharacterID);

        this.characterID = characterID;

        if (isChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * 게임 서버 코드(gameServerCode)를 설정합니다.
     *
     * @param gameServerCode SDK에서 관리되는 gameServerCode
     */
    public void setGameServerCode(@NonNull String gameServerCode) {
        this.gameServerCode = gameServerCode;
    }

    /**
     * NX command 서버 ID(nxCommandServerID)를 설정합니다.
     *
     * @param nxCommandServerID NX command 서버 ID
     */
    public void setNXCMDServerID(@Nullable String nxCommandServerID) {
        String currentNXCMDServerID = NXStringUtil.getOrEmpty(this.nxCommandServerID);
        String newNXCMDServerID = NXStringUtil.getOrEmpty(nxCommandServerID);
        boolean isChange = !currentNXCMDServerID.equals(newNXCMDServerID);

        this.nxCommandServerID = nxCommandServerID;

        if (isChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * 월드 아이디(worldID)를 설정합니다.
     *
     * @param worldID 월드 아이디
     */
    public void setWorldID(@Nullable String worldID) {
        String currentWorldID = NXStringUtil.getOrEmpty(this.worldID);
        String newWorldID = NXStringUtil.getOrEmpty(worldID);
        boolean isChange = !currentWorldID.equals(newWorldID);

        this.worldID = worldID;

        if (isChange) {
            notifyDataSetChanged();
        }
    }
}
