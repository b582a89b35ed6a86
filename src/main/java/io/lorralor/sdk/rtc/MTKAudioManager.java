package io.lorralor.sdk.rtc;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Puts the device audio in communication mode for a call and routes it to the wired headset when
 * one is plugged in, else to the speaker; release() restores what was set before.
 */
public class MTKAudioManager {

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE }

    public interface DeviceChangeListener {
        void onAudioDeviceChanged(AudioDevice selected, Set<AudioDevice> available);
    }

    private final AudioManager audioManager;
    private final int savedMode;
    private final boolean savedSpeakerphoneOn;

    private MTKAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public static MTKAudioManager create(Context context) {
        return new MTKAudioManager(context);
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        boolean headset = audioManager.isWiredHeadsetOn();
        audioManager.setSpeakerphoneOn(!headset);
        listener.onAudioDeviceChanged(headset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE,
                headset ? EnumSet.of(AudioDevice.WIRED_HEADSET) : EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE));
    }

    public void release() {
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedMode);
    }
}
