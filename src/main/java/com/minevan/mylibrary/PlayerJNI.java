/*
 * Wraps a native audio player. The constructor loads the native library, reads the device's output
 * sample rate and frames-per-buffer, and passes them to native code before setting up and starting
 * the stream. After that, raw WAV resources can be loaded into numbered tracks and played or
 * stopped by track index. The stored context is used later to open those raw resources.
 */
package com.minevan.mylibrary;

import android.content.Context;
import android.media.AudioManager;

import java.io.DataInputStream;
import java.io.InputStream;

public class PlayerJNI
{
    public native void setupAudioStreamNative(int streamMode);

    public native void startAudioStreamNative();

    public native boolean loadWavAssetNative(byte[] bytes, int trackIndex, float rate, int wavFlags);

    public native void unloadWavAssetsNative();

    public native void trigger(int trackIndex);

    public native void triggerStop(int trackIndex);

    public native void setDefaultStreamValues(int sampleRate, int framesPerBuffer);

    public native void setGain(int trackIndex, float gain);

    Context context;
    /**
     * The constructor replaces both defaults. streamMode goes to stream setup, and wavFlags is
     * passed on each loadWavResource call.
     */
    int streamMode = 2;
    int wavFlags = 1;

    public void triggerSound(int num)
    {
        trigger(num);
    }

    public void stopTriggerSound(int num)
    {
        triggerStop(num);
    }

    public PlayerJNI(Context context, int streamMode, int wavFlags)
    {
        this.context = context;

        // This must run before any native method below is called.
        System.loadLibrary("libraryplayer");

        this.streamMode = streamMode;
        this.wavFlags = wavFlags;

        AudioManager myAudioMgr = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        String nativeSampleRateStr = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // Integer.parseInt throws if the property is null or not numeric, so construction then
        // fails before the stream starts.
        int nativeSampleRate  = Integer.parseInt(nativeSampleRateStr);
        String nativeSampleBufferSizeStr = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int nativeSampleBufferSize = Integer.parseInt(nativeSampleBufferSizeStr);
        setDefaultStreamValues(nativeSampleRate, nativeSampleBufferSize);
        setupAudioStreamNative(this.streamMode);
        startAudioStreamNative();
    }

    public boolean loadWavResource(int resid, int trackIndex, float rate)
    {
        boolean result = false;
        try (InputStream is = context.getResources().openRawResource(resid)) {
            int size = is.available();
            // The buffer is sized from available(). readFully throws if fewer bytes arrive, which
            // leaves the result false.
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer, 0, size);
            result = loadWavAssetNative(buffer, trackIndex, rate, this.wavFlags);
        } catch (Exception ex) {
            // load failures are reported as false
        }
        return result;
    }
}
