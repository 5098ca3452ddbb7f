/* Stand-in for the Cocos2d-x engine's native library (libcocos2djs), which is not rebuilt.
   It supplies Payment.getPublicKey() and holds no key, so every purchase signature is refused. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_net_dalmetro_pay_Payment_getPublicKey(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}
