/*
 * Stand-in for the native library "alipy" (libalipy.so), which the SDK loads in ZHEngyptor and
 * asks for the key of its KX request header. The real library is not available; this one
 * returns a key-shaped value of its own (24 characters, as DESede needs) and ignores its
 * argument. The server stand-in does not check the KX header.
 * Built by the Maven build (pom.xml, antrun) into ${project.build.directory}/native.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_privilin_loginplugin_encrypt_util_ZHEngyptor_alipy(JNIEnv *env, jclass cls, jstring arg)
{
    (void) cls;
    (void) arg;
    return (*env)->NewStringUTF(env, "StandInHeaderKey00000000");
}
