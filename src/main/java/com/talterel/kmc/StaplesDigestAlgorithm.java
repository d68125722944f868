package com.talterel.kmc;

import com.rsa.kmc.DigestAlgorithm;

/**
 * Class StaplesDigestAlgorithm<br>
 * <br>
 * Use this class to provide a specific Digest Algorithm that will get
 * translated to the actual Digest Algorithm used by the underlying RSA KMC
 * 
 * @deprecated This class is deprecated - Use
 *             com.talterel.kmc.StaplesDigestAlgorithmEnum
 */
@Deprecated
public class StaplesDigestAlgorithm {

   /** The Constant RSA_WITH_MD2. */
   public static final int RSA_WITH_MD2 = 0;

   /** The Constant RSA_WITH_MD5. */
   public static final int RSA_WITH_MD5 = 1;

   /** The Constant RSA_WITH_SHA1. */
   public static final int RSA_WITH_SHA1 = 2;

   /** The Constant RSA_WITH_NONE. */
   public static final int RSA_WITH_NONE = 3;

   /**
    * Gets the digest algorithm associated with the supplied integer
    * identifier. Unknown values map to RSA_WITH_NONE.
    * 
    * @param digestAlgorithm
    *           the integer identifier of the Digest algorithm
    * @return the Digest algorithm
    */
   protected static DigestAlgorithm getDigestAlgorithm(int digestAlgorithm) {
      DigestAlgorithm alg;
      // Only 0, 1 and 2 select a real digest. RSA_WITH_NONE (3), negatives and any other value all
      // take the default branch and yield RSA_WITH_NONE rather than an error. The SHA-2 digests
      // are reachable only through StaplesDigestAlgorithmEnum.
      switch (digestAlgorithm) {
         case RSA_WITH_MD2:
            alg = DigestAlgorithm.RSA_WITH_MD2;
            break;
         case RSA_WITH_MD5:
            alg = DigestAlgorithm.RSA_WITH_MD5;
            break;
         case RSA_WITH_SHA1:
            alg = DigestAlgorithm.RSA_WITH_SHA1;
            break;
         default:
            alg = DigestAlgorithm.RSA_WITH_NONE;
            break;
      }

      return alg;
   }
}
