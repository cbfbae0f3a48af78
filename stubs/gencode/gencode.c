/*
 * Stand-in for the native unlock-code library "gencode" (JNI, class com.ralvalor.unlockcode.UnlockCode),
 * which can't be had. Built by the Maven build into target/native/libgencode.so and loaded through
 * java.library.path. It computes its outputs from its inputs:
 *   - a USN (14 characters) is the UID (10 hex characters) followed by a 4-hex-digit check value of
 *     the UID, so a USN maps to one UID and back (UID2USN / USN2UID; a wrong check value gives 4);
 *   - the dynamic code (GenDCode) and the encrypted static code (GetEnSCode) are 32 hex characters
 *     hashed from the UID (or card id) and the key.
 * Return codes as the Java declarations list them: 0 success, 1 failure (bad input).
 * CID2UID, GenNowpass and GetSCode are not reached by PMC and are not provided.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define UID_LEN 10
#define USN_LEN 14
#define CODE_LEN 32

static int is_hex(const char *s, int n) {
    for (int i = 0; i < n; i++) {
        char c = s[i];
        if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F'))) {
            return 0;
        }
    }
    return 1;
}

/* check value of a UID: sum of (position + 1) * character, modulo 65536 */
static unsigned check_value(const char *uid) {
    unsigned sum = 0;
    for (int i = 0; i < UID_LEN; i++) {
        sum += (unsigned) (i + 1) * (unsigned char) uid[i];
    }
    return sum & 0xFFFF;
}

/* 32 hex characters hashed (FNV-1a, two seeds) from two byte strings */
static void hash_code(const jbyte *a, jsize alen, const jbyte *b, jsize blen, char *out) {
    uint64_t h[2] = {1469598103934665603ULL, 1099511628211ULL * 7919ULL};
    for (int k = 0; k < 2; k++) {
        for (jsize i = 0; i < alen; i++) {
            h[k] = (h[k] ^ (uint8_t) a[i]) * 1099511628211ULL;
        }
        h[k] = (h[k] ^ 0x7C) * 1099511628211ULL;
        for (jsize i = 0; i < blen; i++) {
            h[k] = (h[k] ^ (uint8_t) b[i]) * 1099511628211ULL;
        }
    }
    char buf[CODE_LEN + 1];
    snprintf(buf, sizeof buf, "%016llX%016llX", (unsigned long long) h[0], (unsigned long long) h[1]);
    memcpy(out, buf, CODE_LEN);
}

JNIEXPORT jint JNICALL Java_com_ralvalor_unlockcode_UnlockCode_UID2USN(JNIEnv *env, jobject self, jbyteArray uid, jbyteArray usn) {
    if (uid == NULL || usn == NULL || (*env)->GetArrayLength(env, uid) != UID_LEN || (*env)->GetArrayLength(env, usn) < USN_LEN) {
        return 1;
    }
    char in[UID_LEN], out[USN_LEN + 1];
    (*env)->GetByteArrayRegion(env, uid, 0, UID_LEN, (jbyte *) in);
    if (!is_hex(in, UID_LEN)) {
        return 1;
    }
    memcpy(out, in, UID_LEN);
    snprintf(out + UID_LEN, 5, "%04X", check_value(in));
    (*env)->SetByteArrayRegion(env, usn, 0, USN_LEN, (jbyte *) out);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralvalor_unlockcode_UnlockCode_USN2UID(JNIEnv *env, jobject self, jbyteArray usn, jbyteArray uid) {
    if (usn == NULL || uid == NULL || (*env)->GetArrayLength(env, usn) != USN_LEN || (*env)->GetArrayLength(env, uid) < UID_LEN) {
        return 1;
    }
    char in[USN_LEN + 1], check[5];
    (*env)->GetByteArrayRegion(env, usn, 0, USN_LEN, (jbyte *) in);
    if (!is_hex(in, USN_LEN)) {
        return 1;
    }
    snprintf(check, sizeof check, "%04X", check_value(in));
    if (memcmp(check, in + UID_LEN, 4) != 0) {
        return 4;
    }
    (*env)->SetByteArrayRegion(env, uid, 0, UID_LEN, (jbyte *) in);
    return 0;
}

/* dynamic unlock code of a terminal: from its USN (hence its UID) and its static unlock code */
JNIEXPORT jint JNICALL Java_com_ralvalor_unlockcode_UnlockCode_GenDCode(JNIEnv *env, jobject self, jbyteArray usn, jbyteArray keyNo, jbyteArray dCode) {
    if (usn == NULL || keyNo == NULL || dCode == NULL || (*env)->GetArrayLength(env, usn) < UID_LEN
            || (*env)->GetArrayLength(env, keyNo) == 0 || (*env)->GetArrayLength(env, dCode) < CODE_LEN) {
        return 1;
    }
    jbyte uid[UID_LEN];
    (*env)->GetByteArrayRegion(env, usn, 0, UID_LEN, uid);
    jsize keyLen = (*env)->GetArrayLength(env, keyNo);
    jbyte *key = (*env)->GetByteArrayElements(env, keyNo, NULL);
    char out[CODE_LEN];
    hash_code(uid, UID_LEN, key, keyLen, out);
    (*env)->ReleaseByteArrayElements(env, keyNo, key, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, dCode, 0, CODE_LEN, (jbyte *) out);
    return 0;
}

/* encrypted static unlock code of a USB Key: from its card id and its static unlock code */
JNIEXPORT jint JNICALL Java_com_ralvalor_unlockcode_UnlockCode_GetEnSCode(JNIEnv *env, jobject self, jbyteArray uid, jint keyIndex,
        jbyteArray key, jint keyLen, jbyteArray dCode) {
    if (uid == NULL || key == NULL || dCode == NULL || (*env)->GetArrayLength(env, uid) == 0
            || (*env)->GetArrayLength(env, key) == 0 || (*env)->GetArrayLength(env, dCode) < CODE_LEN) {
        return 1;
    }
    jsize idLen = (*env)->GetArrayLength(env, uid), codeLen = (*env)->GetArrayLength(env, key);
    jbyte *id = (*env)->GetByteArrayElements(env, uid, NULL);
    jbyte *code = (*env)->GetByteArrayElements(env, key, NULL);
    char out[CODE_LEN];
    hash_code(id, idLen, code, codeLen, out);
    (*env)->ReleaseByteArrayElements(env, uid, id, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, key, code, JNI_ABORT);
    (*env)->SetByteArrayRegion(env, dCode, 0, CODE_LEN, (jbyte *) out);
    return 0;
}
