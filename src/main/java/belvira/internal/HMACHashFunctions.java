/*
 * Maps each supported HMAC hash function to the integer code returned by getValue.
 */
package belvira.internal;

/** Specifies HMAC hash function.*/
enum HMACHashFunctions  {

    SHA1(1),
    SHA256(256),
    SHA512(512) ;
    private int value;
    HMACHashFunctions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
