/* Stand-in for the speech engine's native binding: JNI glue from cn.talnovex.voice to Debian's pocketsphinx. */
#include <jni.h>
#include <stdint.h>
#include <pocketsphinx.h>

#define JNI(type, cls, name) JNIEXPORT type JNICALL Java_cn_talnovex_voice_##cls##_##name
#define PTR(handle) ((void *) (intptr_t) (handle))

/* Calls cmd_ln_set_<kind>_r with the key, and the value as a string or a number. */
static void set(JNIEnv *env, jlong config, jstring key, jstring str, double number, int kind)
{
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    const char *value = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
    if (kind == 's')
        cmd_ln_set_str_r(PTR(config), name, value);
    else if (kind == 'f')
        cmd_ln_set_float_r(PTR(config), name, number);
    else
        cmd_ln_set_int_r(PTR(config), name, (long) number);
    if (value)
        (*env)->ReleaseStringUTFChars(env, str, value);
    (*env)->ReleaseStringUTFChars(env, key, name);
}

JNI(jlong, Config, create)(JNIEnv *env, jclass cls)
{
    return (jlong) (intptr_t) cmd_ln_init(NULL, ps_args(), TRUE, NULL);
}

JNI(void, Config, free)(JNIEnv *env, jclass cls, jlong config)
{
    cmd_ln_free_r(PTR(config));
}

JNI(void, Config, setString)(JNIEnv *env, jclass cls, jlong config, jstring key, jstring value)
{
    set(env, config, key, value, 0, 's');
}

JNI(void, Config, setFloat)(JNIEnv *env, jclass cls, jlong config, jstring key, jdouble value)
{
    set(env, config, key, NULL, value, 'f');
}

JNI(void, Config, setInt)(JNIEnv *env, jclass cls, jlong config, jstring key, jlong value)
{
    set(env, config, key, NULL, (double) value, 'i');
}

JNI(jlong, Decoder, init)(JNIEnv *env, jclass cls, jlong config)
{
    return (jlong) (intptr_t) ps_init(PTR(config));
}

JNI(void, Decoder, free)(JNIEnv *env, jclass cls, jlong ps)
{
    ps_free(PTR(ps));
}

JNI(jint, Decoder, startUtt)(JNIEnv *env, jclass cls, jlong ps)
{
    return ps_start_utt(PTR(ps));
}

JNI(jint, Decoder, endUtt)(JNIEnv *env, jclass cls, jlong ps)
{
    return ps_end_utt(PTR(ps));
}

JNI(jint, Decoder, processRaw)(JNIEnv *env, jclass cls, jlong ps, jshortArray data, jint size,
        jboolean noSearch, jboolean fullUtt)
{
    jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
    int frames = ps_process_raw(PTR(ps), samples, size, noSearch, fullUtt);
    (*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);
    return frames;
}

JNI(jstring, Decoder, getHyp)(JNIEnv *env, jclass cls, jlong ps)
{
    int32 score;
    const char *hyp = ps_get_hyp(PTR(ps), &score);
    return hyp ? (*env)->NewStringUTF(env, hyp) : NULL;
}
