/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

/** The digests of RSA signatures, with their JCA names. */
public enum DigestAlgorithm {
    RSA_WITH_MD2("MD2withRSA"),
    RSA_WITH_MD5("MD5withRSA"),
    RSA_WITH_SHA1("SHA1withRSA"),
    RSA_WITH_SHA224("SHA224withRSA"),
    RSA_WITH_SHA256("SHA256withRSA"),
    RSA_WITH_SHA384("SHA384withRSA"),
    RSA_WITH_SHA512("SHA512withRSA"),
    RSA_WITH_NONE("NONEwithRSA");

    final String jcaName;

    DigestAlgorithm(String jcaName) {
        this.jcaName = jcaName;
    }
}
