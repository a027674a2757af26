/*
 * Stand-in for the app's missing native library hello-jni (com.example.hellojni.HelloJni).
 * The real library hides the phone-lookup address; this one knows no address and gives an
 * empty string, so the lookup fails and the app takes its own failure path (the login screen).
 * The build compiles it with the machine's gcc for the machine's own architecture.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_example_hellojni_HelloJni_stringFromJNI(JNIEnv *env, jobject self, jstring pkg)
{
	return (*env)->NewStringUTF(env, "");
}
