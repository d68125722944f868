package com.talterel.kmc;

import com.rsa.kmc.DigestAlgorithm;

/**
 * The Enum StaplesDigestAlgorithmEnum is an enumerator used to associate the
 * DigestAlgorithm with StaplesDigestAlgorithmEnum. The DigestAlgorithm
 * identifies the Digest algorithm that will be used with encryption algorithms.
 */
public enum StaplesDigestAlgorithmEnum {

   /** The Constant RSA_WITH_MD2. */
   RSA_WITH_MD2,

   /** The Constant RSA_WITH_MD5. */
   RSA_WITH_MD5,

   /** The Constant RSA_WITH_NONE. */
   RSA_WITH_NONE,

   /** The Constant RSA_WITH_SHA1. */
   RSA_WITH_SHA1,

   /** The Constant RSA_WITH_SHA224. */
   RSA_WITH_SHA224,

   /** The Constant RSA_WITH_SHA256. */
   RSA_WITH_SHA256,

   /** The Constant RSA_WITH_SHA384. */
   RSA_WITH_SHA384,

   /** The Constant RSA_WITH_SHA512. */
   RSA_WITH_SHA512;

   /**
    * Gets the digest algorithm.<br>
    * <br>
    * 
    * @return the digest algorithm associated with the enumerator.
    */
   protected DigestAlgorithm getDigestAlgorithm() {
      // Every branch below assigns alg, so the null start value is never returned.
      DigestAlgorithm alg = null;

      // The enum's declaration order differs from the deprecated int identifiers. RSA_WITH_NONE
      // has ordinal 2 here, while the int 2 means RSA_WITH_SHA1, so ordinal() cannot stand in for
      // the int form.
      if (this == StaplesDigestAlgorithmEnum.RSA_WITH_MD2) {
         alg = DigestAlgorithm.RSA_WITH_MD2;
      } else if (this == StaplesDigestAlgorithmEnum.RSA_WITH_MD5) {
         alg = DigestAlgorithm.RSA_WITH_MD5;
      } else if (this == StaplesDigestAlgorithmEnum.RSA_WITH_SHA1) {
         alg = DigestAlgorithm.RSA_WITH_SHA1;
      } else if (this == StaplesDigestAlgorithmEnum.RSA_WITH_SHA224) {
         alg = DigestAlgorithm.RSA_WITH_SHA224;
      } else if (this == StaplesDigestAlgorithmEnum.RSA_WITH_SHA256) {
         alg = DigestAlgorithm.RSA_WITH_SHA256;
      } else if (this == StaplesDigestAlgorithmEnum.RSA_WITH_SHA384) {
         alg = DigestAlgorithm.RSA_WITH_SHA384;
      } else if (this == StaplesDigestAlgorithmEnum.RSA_WITH_SHA512) {
         alg = DigestAlgorithm.RSA_WITH_SHA512;
      } else {
         // RSA_WITH_NONE arrives here. A constant added to the enum without its own branch would
         // also map to RSA_WITH_NONE.
         alg = DigestAlgorithm.RSA_WITH_NONE;
      }

      return alg;
   }
}
