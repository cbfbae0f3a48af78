/*
 * Abstract base declaring the update-then-doFinal byte digest contract that SM3Digest implements.
 */
package com.ralvalor.pmc.unlock.sm3;

abstract class BaseDigest {

    private int digestSize;

    public int getDigestSize() {
        return digestSize;
    }


    abstract void update(byte[] in);

    abstract byte[] doFinal();

}
