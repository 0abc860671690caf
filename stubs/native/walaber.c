/*
 * Stand-in for the game engine libwalaber.so (the real one is a native C++ engine that
 * can't be had here). It serves every native method of com.evtetec.GameLib.Bridge.*:
 * it keeps the bridge objects it is handed, records each call with its arguments so
 * that a test can read what reached the engine (EngineLog.drain), writes and reads back
 * the files of BridgeFileEncrypter (scrambled with the key), answers localised text for
 * a key, and answers the Back key and the exit confirmation as the game does: Back asks
 * Java for the China Mobile exit dialog, a confirmed exit sends game-flow event 3 (quit).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LINE 512
#define BRIDGES 12
#define GAME_FLOW 0
#define DISMO_MIGS 4

static jobject bridges[BRIDGES];
static char calls[1 << 16];
static size_t used;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void record(const char *line)
{
    pthread_mutex_lock(&lock);
    size_t n = strlen(line);
    if (used + n + 2 < sizeof calls) {
        memcpy(calls + used, line, n);
        used += n;
        calls[used++] = '\n';
        calls[used] = 0;
    }
    pthread_mutex_unlock(&lock);
}

static void add(char *b, const char *s)
{
    size_t n = strlen(b);
    snprintf(b + n, LINE - n, " %s", s);
}

static void addI(char *b, int v)
{
    char s[32];
    snprintf(s, sizeof s, "%d", v);
    add(b, s);
}

static void addF(char *b, double v)
{
    char s[32];
    snprintf(s, sizeof s, "%.2f", v);
    add(b, s);
}

static void addS(JNIEnv *env, char *b, jstring v)
{
    if (v == NULL) {
        add(b, "null");
        return;
    }
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    add(b, s);
    (*env)->ReleaseStringUTFChars(env, v, s);
}

static void addA(JNIEnv *env, char *b, jarray v)
{
    addI(b, v == NULL ? -1 : (*env)->GetArrayLength(env, v));
}

/* touch arrays: the first slot, the one a single touch fills */
static void addFA(JNIEnv *env, char *b, jfloatArray v)
{
    jfloat f = 0;
    if (v != NULL && (*env)->GetArrayLength(env, v) > 0)
        (*env)->GetFloatArrayRegion(env, v, 0, 1, &f);
    addF(b, f);
}

static void addIA(JNIEnv *env, char *b, jintArray v)
{
    jint i = 0;
    if (v != NULL && (*env)->GetArrayLength(env, v) > 0)
        (*env)->GetIntArrayRegion(env, v, 0, 1, &i);
    addI(b, i);
}

static void bridgeInit(JNIEnv *env, jobject self, int i, const char *name)
{
    char b[LINE];
    if (bridges[i] != NULL)
        (*env)->DeleteGlobalRef(env, bridges[i]);
    bridges[i] = (*env)->NewGlobalRef(env, self);
    snprintf(b, LINE, "%s.jniBridgeInit", name);
    record(b);
}

static void bridgeDone(JNIEnv *env, jobject self, int i, const char *name)
{
    char b[LINE];
    if (bridges[i] != NULL && (*env)->IsSameObject(env, bridges[i], self)) {
        (*env)->DeleteGlobalRef(env, bridges[i]);
        bridges[i] = NULL;
    }
    snprintf(b, LINE, "%s.jniBridgeDone", name);
    record(b);
}

static void callBack(JNIEnv *env, int i, const char *method, const char *sig, ...)
{
    if (bridges[i] == NULL)
        return;
    jclass c = (*env)->GetObjectClass(env, bridges[i]);
    jmethodID m = (*env)->GetMethodID(env, c, method, sig);
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, bridges[i], m, ap);
    va_end(ap);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}

/* What reached the engine since the last call, one line a call. */
JNIEXPORT jstring JNICALL Java_com_evtetec_GameLib_Bridge_EngineLog_drain(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    jstring s = (*env)->NewStringUTF(env, calls);
    used = 0;
    calls[0] = 0;
    pthread_mutex_unlock(&lock);
    return s;
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeKeyboardHandling_jniBackKeyPressed(JNIEnv *env, jobject self)
{
    record("BridgeKeyboardHandling.jniBackKeyPressed");
    callBack(env, DISMO_MIGS, "YidongGameExit", "()V");
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniYidongGameExitConfirm(JNIEnv *env, jclass cls, jboolean exit)
{
    char b[LINE] = "BridgeTouchHandling.jniYidongGameExitConfirm";
    addI(b, exit);
    record(b);
    if (exit)
        callBack(env, GAME_FLOW, "jniGameFlowEvent", "(I)V", 3);
}

JNIEXPORT jfloat JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberVideoView_requestVideoVolume(JNIEnv *env, jobject self)
{
    return 1.0f;
}

JNIEXPORT jstring JNICALL Java_com_evtetec_GameLib_Bridge_Text_BridgeTextL18Ning_jniGetLocalizedText(JNIEnv *env, jobject self, jstring key)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    jstring text = (*env)->NewStringUTF(env, strcmp(k, "CINEMATIC_SKIP_PROMPT") == 0 ? "Tap again to skip" : k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return text;
}

static FILE *openFile(JNIEnv *env, jstring dir, jstring file, const char *mode)
{
    char path[1024];
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    const char *f = (*env)->GetStringUTFChars(env, file, NULL);
    snprintf(path, sizeof path, "%s/%s", d, f);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    (*env)->ReleaseStringUTFChars(env, file, f);
    return fopen(path, mode);
}

static void scramble(JNIEnv *env, jbyte *data, jsize n, jstring key)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t kn = strlen(k);
    for (jsize i = 0; kn > 0 && i < n; i++)
        data[i] ^= k[i % kn];
    (*env)->ReleaseStringUTFChars(env, key, k);
}

JNIEXPORT jboolean JNICALL Java_com_evtetec_GameLib_Bridge_FileEncrypt_BridgeFileEncrypter_WriteAndEncrypt(JNIEnv *env, jclass cls, jbyteArray data, jint size, jstring dir, jstring file, jstring key)
{
    if (data == NULL || dir == NULL || file == NULL || key == NULL || size > (*env)->GetArrayLength(env, data))
        return JNI_FALSE;
    FILE *out = openFile(env, dir, file, "wb");
    if (out == NULL)
        return JNI_FALSE;
    jbyte *bytes = malloc(size > 0 ? size : 1);
    (*env)->GetByteArrayRegion(env, data, 0, size, bytes);
    scramble(env, bytes, size, key);
    size_t written = fwrite(bytes, 1, size, out);
    free(bytes);
    return fclose(out) == 0 && written == (size_t) size;
}

JNIEXPORT jbyteArray JNICALL Java_com_evtetec_GameLib_Bridge_FileEncrypt_BridgeFileEncrypter_ReadAndDecrypt(JNIEnv *env, jclass cls, jstring dir, jstring file, jstring key)
{
    if (dir == NULL || file == NULL || key == NULL)
        return NULL;
    FILE *in = openFile(env, dir, file, "rb");
    if (in == NULL)
        return NULL;
    fseek(in, 0, SEEK_END);
    long n = ftell(in);
    fseek(in, 0, SEEK_SET);
    jbyte *bytes = malloc(n > 0 ? n : 1);
    size_t got = fread(bytes, 1, n, in);
    fclose(in);
    jbyteArray result = NULL;
    if (got == (size_t) n) {
        scramble(env, bytes, n, key);
        result = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, result, 0, n, bytes);
    }
    free(bytes);
    return result;
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeGameFlowEvents_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 0, "BridgeGameFlowEvents"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_AppEvents_BridgeGameFlowEvents_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 0, "BridgeGameFlowEvents"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeKeyboardHandling_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 1, "BridgeKeyboardHandling"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeKeyboardHandling_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 1, "BridgeKeyboardHandling"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeSensorHandling_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 2, "BridgeSensorHandling"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeSensorHandling_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 2, "BridgeSensorHandling"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 3, "BridgeTouchHandling"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 3, "BridgeTouchHandling"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 4, "BridgeDisMoMigs"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 4, "BridgeDisMoMigs"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberCustomLayout_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 5, "BridgeWalaberCustomLayout"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberCustomLayout_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 5, "BridgeWalaberCustomLayout"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberVideoView_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 6, "BridgeWalaberVideoView"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberVideoView_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 6, "BridgeWalaberVideoView"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_BridgeNetGeneral_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 7, "BridgeNetGeneral"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Net_BridgeNetGeneral_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 7, "BridgeNetGeneral"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 8, "BridgeRendering"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 8, "BridgeRendering"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 9, "BridgeSocial_Facebook"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 9, "BridgeSocial_Facebook"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Text_BridgeTextL18Ning_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 10, "BridgeTextL18Ning"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Text_BridgeTextL18Ning_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 10, "BridgeTextL18Ning"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniBridgeInit(JNIEnv *env, jobject self) { bridgeInit(env, self, 11, "WalaberNativeChassis"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniBridgeDone(JNIEnv *env, jobject self) { bridgeDone(env, self, 11, "WalaberNativeChassis"); }

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeSensorHandling_jniAccelerometerChanged(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
    char b[LINE] = "BridgeSensorHandling.jniAccelerometerChanged";
    addF(b, x);
    addF(b, y);
    addF(b, z);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniTouchBegan(JNIEnv *env, jobject self, jint id, jfloatArray xs, jfloatArray ys, jintArray wheres)
{
    char b[LINE] = "BridgeTouchHandling.jniTouchBegan";
    addI(b, id);
    addFA(env, b, xs);
    addFA(env, b, ys);
    addIA(env, b, wheres);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniTouchMoved(JNIEnv *env, jobject self, jint id, jfloatArray xs, jfloatArray ys, jfloatArray txs, jfloatArray tys, jintArray wheres)
{
    char b[LINE] = "BridgeTouchHandling.jniTouchMoved";
    addI(b, id);
    addFA(env, b, xs);
    addFA(env, b, ys);
    addFA(env, b, txs);
    addFA(env, b, tys);
    addIA(env, b, wheres);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DeviceIO_BridgeTouchHandling_jniTouchEnded(JNIEnv *env, jobject self, jint id, jfloatArray xs, jfloatArray ys, jintArray wheres)
{
    char b[LINE] = "BridgeTouchHandling.jniTouchEnded";
    addI(b, id);
    addFA(env, b, xs);
    addFA(env, b, ys);
    addIA(env, b, wheres);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsProfile(JNIEnv *env, jobject self, jstring jsonMigsUserStatsAndProfile)
{
    char b[LINE] = "BridgeDisMoMigs.jniUpdateGameWithMigsProfile";
    addS(env, b, jsonMigsUserStatsAndProfile);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsGiftItems(JNIEnv *env, jobject self, jstring jsonMigsGiftItems)
{
    char b[LINE] = "BridgeDisMoMigs.jniUpdateGameWithMigsGiftItems";
    addS(env, b, jsonMigsGiftItems);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsStoreItems(JNIEnv *env, jobject self, jstring jsonMigsStoreItemsInfo)
{
    char b[LINE] = "BridgeDisMoMigs.jniUpdateGameWithMigsStoreItems";
    addS(env, b, jsonMigsStoreItemsInfo);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniUpdateGameWithMigsNewsItems(JNIEnv *env, jobject self, jstring jsonMigsNewsItems)
{
    char b[LINE] = "BridgeDisMoMigs.jniUpdateGameWithMigsNewsItems";
    addS(env, b, jsonMigsNewsItems);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreProductPurchased(JNIEnv *env, jobject self, jboolean success, jboolean recorded, jstring productId)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductPurchased";
    addI(b, success);
    addI(b, recorded);
    addS(env, b, productId);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreProductToRestore(JNIEnv *env, jobject self, jobjectArray restoredProductIds)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreProductToRestore";
    addA(env, b, restoredProductIds);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoRewardsConsumed(JNIEnv *env, jobject self, jint rewardsNewBalance)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoRewardsConsumed";
    addI(b, rewardsNewBalance);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoGiftConsumed(JNIEnv *env, jobject self, jint eachGiftId)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoGiftConsumed";
    addI(b, eachGiftId);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoRewardsBalance(JNIEnv *env, jobject self, jint rewardsBalance)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoRewardsBalance";
    addI(b, rewardsBalance);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoCustCareEmailResult(JNIEnv *env, jobject self, jboolean success)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoCustCareEmailResult";
    addI(b, success);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoLeaderboard(JNIEnv *env, jobject self, jstring leaderboardInfo)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoLeaderboard";
    addS(env, b, leaderboardInfo);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_DisMoLibs_BridgeDisMoMigs_jniNotifyNewMigsInfoStoreSingleItemInfoResult(JNIEnv *env, jobject self, jstring jsonStoreProduct)
{
    char b[LINE] = "BridgeDisMoMigs.jniNotifyNewMigsInfoStoreSingleItemInfoResult";
    addS(env, b, jsonStoreProduct);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Display_BridgeWalaberCustomLayout_notifyMovieFinished(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeWalaberCustomLayout.notifyMovieFinished";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderInit(JNIEnv *env, jobject self, jint width, jint height, jfloat widthMm, jfloat heightMm)
{
    char b[LINE] = "BridgeRendering.jniRenderInit";
    addI(b, width);
    addI(b, height);
    addF(b, widthMm);
    addF(b, heightMm);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaCreated(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeRendering.jniRenderAreaCreated";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaResized(JNIEnv *env, jobject self, jint width, jint height)
{
    char b[LINE] = "BridgeRendering.jniRenderAreaResized";
    addI(b, width);
    addI(b, height);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaReload(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeRendering.jniRenderAreaReload";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderAreaDestroyed(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeRendering.jniRenderAreaDestroyed";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderDrawPreDraw(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeRendering.jniRenderDrawPreDraw";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Rendering_BridgeRendering_jniRenderDrawFrame(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeRendering.jniRenderDrawFrame";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookSendEnergy(JNIEnv *env, jobject self, jboolean success, jstring facebookId, jstring socialCallId)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookSendEnergy";
    addI(b, success);
    addS(env, b, facebookId);
    addS(env, b, socialCallId);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookSendTicket(JNIEnv *env, jobject self, jboolean success, jstring facebookId, jstring socialCallId)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookSendTicket";
    addI(b, success);
    addS(env, b, facebookId);
    addS(env, b, socialCallId);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookRequestEnergy(JNIEnv *env, jobject self, jboolean success, jstring facebookId, jstring socialCallId)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookRequestEnergy";
    addI(b, success);
    addS(env, b, facebookId);
    addS(env, b, socialCallId);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookRequestTicket(JNIEnv *env, jobject self, jboolean success, jstring facebookId, jstring socialCallId)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookRequestTicket";
    addI(b, success);
    addS(env, b, facebookId);
    addS(env, b, socialCallId);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookRequests(JNIEnv *env, jobject self, jobjectArray requestIdArray, jobjectArray gidArray)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookRequests";
    addA(env, b, requestIdArray);
    addA(env, b, gidArray);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookRequestsForUser(JNIEnv *env, jobject self, jobjectArray requestIdArray, jobjectArray gidArray)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookRequestsForUser";
    addA(env, b, requestIdArray);
    addA(env, b, gidArray);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookFriends(JNIEnv *env, jobject self, jobjectArray friendsNames, jobjectArray friendsIdentifiers, jobjectArray friendsPictureUrls)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookFriends";
    addA(env, b, friendsNames);
    addA(env, b, friendsIdentifiers);
    addA(env, b, friendsPictureUrls);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookPicture(JNIEnv *env, jobject self, jstring socialCallId, jbyteArray pictureData)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookPicture";
    addS(env, b, socialCallId);
    addA(env, b, pictureData);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookLoginStatus(JNIEnv *env, jobject self, jboolean isLoggedIn)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookLoginStatus";
    addI(b, isLoggedIn);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookId(JNIEnv *env, jobject self, jstring id)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookId";
    addS(env, b, id);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookError(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookError";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookMIGSLoggedIn(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookMIGSLoggedIn";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyFacebookMIGSError(JNIEnv *env, jobject self)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyFacebookMIGSError";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_Social_BridgeSocial_1Facebook_jniNotifyCyledorOffLine(JNIEnv *env, jclass self)
{
    char b[LINE] = "BridgeSocial_Facebook.jniNotifyCyledorOffLine";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisStartup(JNIEnv *env, jobject self, jstring path, jstring udid, jint jniPurchaseVendorSKU, jstring backupPath, jstring saveGameFileName, jstring serverConfFileURL, jstring imageCacheFolder, jstring storedCredsFileURL, jstring languagePackFileName)
{
    char b[LINE] = "WalaberNativeChassis.jniWalaberChassisStartup";
    addS(env, b, path);
    addS(env, b, udid);
    addI(b, jniPurchaseVendorSKU);
    addS(env, b, backupPath);
    addS(env, b, saveGameFileName);
    addS(env, b, serverConfFileURL);
    addS(env, b, imageCacheFolder);
    addS(env, b, storedCredsFileURL);
    addS(env, b, languagePackFileName);
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisShutdown(JNIEnv *env, jobject self)
{
    char b[LINE] = "WalaberNativeChassis.jniWalaberChassisShutdown";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisAppPause(JNIEnv *env, jobject self)
{
    char b[LINE] = "WalaberNativeChassis.jniWalaberChassisAppPause";
    record(b);
}

JNIEXPORT void JNICALL Java_com_evtetec_GameLib_Bridge_WalaberNativeChassis_jniWalaberChassisAppResume(JNIEnv *env, jobject self)
{
    char b[LINE] = "WalaberNativeChassis.jniWalaberChassisAppResume";
    record(b);
}

