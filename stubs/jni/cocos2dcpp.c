/* Stand-in for the game's native library libcocos2dcpp (the engine's and the game's native half):
 * it prints each event that Java sends through nativeSetAllCallBack on Java's System.out. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_brirono_guaji_GJGame_nativeSetAllCallBack(JNIEnv *env, jclass cls, jstring name, jstring payload)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *p = (*env)->GetStringUTFChars(env, payload, NULL);
    size_t size = strlen(n) + strlen(p) + 16;
    char *line = malloc(size);
    snprintf(line, size, "[cocos2dcpp] %s %s", n, p);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, payload, p);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
}
