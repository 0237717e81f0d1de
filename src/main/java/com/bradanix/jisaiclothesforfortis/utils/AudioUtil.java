/*
 * Wraps the system AudioManager's music stream in one lazily created instance shared by the whole
 * process, so every caller reads and sets the same stream. Values are the platform's volume steps,
 * from 0 up to getMediaMaxVolume.
 */
package com.bradanix.jisaiclothesforfortis.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Media (STREAM_MUSIC) volume of the device, shared by the settings and video screens.
 */
public class AudioUtil {
    private static AudioUtil instance;
    private AudioManager audioManager;

    private AudioUtil(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioUtil getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; a context passed to later calls is ignored.
            instance = new AudioUtil(context);
        }
        return instance;
    }

    public int getMediaMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMediaVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMediaVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
