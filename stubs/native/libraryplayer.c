/*
 * Stand-in for the native player library "libraryplayer" that PlayerJNI loads. The real library
 * plays audio through the device; this one only keeps in memory what it is given: the stream
 * settings, the loaded samples per track, their gains and which tracks are playing. Calls on an
 * empty or unknown track do nothing.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jbyte *data;
    jsize length;
    float rate;
    float gain;
    int playing;
} Track;

static Track *tracks;
static int trackCount;
static int sampleRate, framesPerBuffer, streamMode, started;

static Track *track(int index, int grow)
{
    if (index < 0) return NULL;
    if (index >= trackCount) {
        if (!grow) return NULL;
        Track *bigger = realloc(tracks, (size_t)(index + 1) * sizeof(Track));
        if (!bigger) return NULL;
        memset(bigger + trackCount, 0, (size_t)(index + 1 - trackCount) * sizeof(Track));
        tracks = bigger;
        trackCount = index + 1;
    }
    return &tracks[index];
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_setDefaultStreamValues(JNIEnv *env, jobject self, jint rate, jint frames)
{
    sampleRate = rate;
    framesPerBuffer = frames;
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_setupAudioStreamNative(JNIEnv *env, jobject self, jint mode)
{
    streamMode = mode;
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_startAudioStreamNative(JNIEnv *env, jobject self)
{
    started = 1;
}

JNIEXPORT jboolean JNICALL Java_com_minevan_mylibrary_PlayerJNI_loadWavAssetNative(JNIEnv *env, jobject self, jbyteArray bytes, jint index, jfloat rate, jint flags)
{
    jsize length = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
    Track *t = track(index, 1);
    if (!t || length <= 0) return JNI_FALSE;
    jbyte *copy = malloc((size_t)length);
    if (!copy) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, bytes, 0, length, copy);
    free(t->data);
    t->data = copy;
    t->length = length;
    t->rate = rate;
    t->gain = 1.0f;
    t->playing = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_unloadWavAssetsNative(JNIEnv *env, jobject self)
{
    for (int i = 0; i < trackCount; i++) free(tracks[i].data);
    free(tracks);
    tracks = NULL;
    trackCount = 0;
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_trigger(JNIEnv *env, jobject self, jint index)
{
    Track *t = track(index, 0);
    if (t && t->data) t->playing = 1;
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_triggerStop(JNIEnv *env, jobject self, jint index)
{
    Track *t = track(index, 0);
    if (t) t->playing = 0;
}

JNIEXPORT void JNICALL Java_com_minevan_mylibrary_PlayerJNI_setGain(JNIEnv *env, jobject self, jint index, jfloat gain)
{
    Track *t = track(index, 0);
    if (t) t->gain = gain;
}
