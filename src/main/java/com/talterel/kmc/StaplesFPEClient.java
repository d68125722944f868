package com.talterel.kmc;

import com.rsa.fpe.client.FPEClient;
import com.rsa.fpe.client.exception.FPEException;
import com.rsa.fpe.client.exception.FPEInvalidDataException;
import com.talterel.kmc.common.StaplesKMException;

/**
 * Class StaplesFPEClient.<br>
 * <br>
 * Uses FPEClient to encrypt and decrypt data.<br>
 * <br>
 * The typical sequence of operation is as follows:
 * <ul>
 * <li>init(StaplesKMContext, String)
 * <li>encrypt/decrypt as many times as necessary
 * <li>shutdown()
 * </ul>
 */
public class StaplesFPEClient {

   /** FPEClient. */
   private FPEClient fpe;

   /**
    * This is the sole constructor.<br>
    * <br>
    * Initializes the fpe field using passed FPEClient.
    *
    * @param fpeClient - the FPEClient
    */
   public StaplesFPEClient(FPEClient fpeClient) {
      // The client is stored as given. init(StaplesKMContext, String) has to run before encrypt or
      // decrypt, and shutdown() ends its use.
      this.fpe = fpeClient;
   }

   /**
    * Decrypt data request on the data using FPEClient.<br>
    * <br>
    * @param keyClass - {String} key class name to use for FPE
    * @param data - {String} data to be decrypted
    * @param prefixLength - {int} length of prefix data to be preserved
    * @param suffixLength - {int} length of suffix data to be preserved
    *
    * @return (String) decrypted data
    *
    * @throws StaplesKMException when decryption failed
    */
   public String decrypt(String keyClass,
                         String data,
                         int prefixLength,
                         int suffixLength)
   throws StaplesKMException {
      try {
         // FPEException and FPEInvalidDataException both become StaplesKMException, so callers
         // cannot tell invalid data from other failures by type. Only the message and cause are
         // carried over.
         return this.fpe.decrypt(keyClass, data, prefixLength, suffixLength);
      } catch (FPEException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      } catch (FPEInvalidDataException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Encrypt data request on the data using FPEClient.<br>
    * <br>
    * @param keyClass - {String} key class name to use for FPE
    * @param data - {String} data to be encrypted
    * @param length - {int} length of data to be encrypted
    * @param prefixLength - {int} length of prefix to be preserved
    * @param suffixLength - {int} length of suffix to be preserved
    *
    * @return (String) an encrypted version of the data
    *
    * @throws StaplesKMException when encryption failed
    */
   public String encrypt(String keyClass,
                         String data,
                         int length,
                         int prefixLength,
                         int suffixLength)
   throws StaplesKMException {
      try {
         // length is passed third, ahead of prefixLength and suffixLength. In decrypt, by
         // contrast, prefixLength is the third argument, so the positions do not line up between
         // the two methods.
         return this.fpe.encrypt(keyClass, data, length, prefixLength,
            suffixLength);
      } catch (FPEException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      } catch (FPEInvalidDataException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Initialize FPEClient.<br>
    * <br>
    * This will initialize the FPEClient library with the given KM context.
    *
    * @param kmContext - the KM context
    * @param hmacKeyClass - name of HMAC key class
    * @throws StaplesKMException when initialization failed
    */
   public void init(StaplesKMContext kmContext, String hmacKeyClass)
   throws StaplesKMException {
      try {
         // The underlying KM context is taken from the wrapper. A null kmContext throws
         // NullPointerException, which is not translated.
         this.fpe.init(kmContext.getKmContext(), hmacKeyClass);
      } catch (FPEException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Shutdown FPEClient.
    *
    * @throws StaplesKMException when shutdown failed
    */
   public void shutdown() throws StaplesKMException {
      try {
         // Only FPEException is translated on shutdown.
         this.fpe.shutdown();
      } catch (FPEException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }
}
