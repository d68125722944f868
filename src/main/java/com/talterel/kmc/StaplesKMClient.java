package com.talterel.kmc;

import com.rsa.kmc.KMConfig;
import com.rsa.kmc.KMException;
import com.talterel.kmc.common.StaplesKMException;

import java.util.HashMap;

/**
 * Class StaplesKMClient<br>
 * <br>
 * This class is the gateway object to obtain an actual StaplesKMInterface
 * context object which can then be used to encrypt or decrypt data.
 *
 */
public class StaplesKMClient {

   /** A single KM configuration is kept for each properties file referenced. */
   private static HashMap<String,KMConfig> kmClientConfig =
      new HashMap<String,KMConfig>();

   /**
    * Gets an instance of StaplesKMClient using the given filename.<br>
    * <br>
    * The client keystore password and cache password are set to null.
    *
    * @param fileName - {String}
    * @return (StaplesKMClient) the StaplesKMClient instance.
    *
    * @throws StaplesKMException
    */
   public static synchronized StaplesKMClient getInstance(String fileName)
      throws StaplesKMException {
      // The config map is static and shared across all callers. Both getInstance overloads are
      // static synchronized, so access to it is serialized on the class.
      KMConfig kmConfig = null;
      try {
         // Each call returns a new StaplesKMClient, but every client for the same fileName wraps
         // the same KMConfig. Shutting down one of them acts on that shared config.
         if (kmClientConfig.containsKey(fileName)) {
            kmConfig = kmClientConfig.get(fileName);
         } else {
            // This overload builds the config with null keystore and cache passwords.
            kmConfig = new KMConfig(null, null, fileName);
            // The entry is stored only after KMConfig construction succeeds. A failed file is not
            // cached, and the next call tries again.
            kmClientConfig.put(fileName, kmConfig);
         }
      } catch (Exception ex) {
         // Any exception, runtime ones included, becomes StaplesKMException carrying only its
         // message and cause.
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
      return new StaplesKMClient(kmConfig);
   }

   /**
    * Gets an instance of StaplesKMClient.<br>
    * <br>
    * The passwords are only used when no configuration exists yet for the
    * given file.
    *
    * @param clientKSPassword - {String} client keystore password
    * @param cachePassword - {String} cache password
    * @param fileName - {String}
    * @return (StaplesKMClient) the StaplesKMClient instance.
    *
    * @throws StaplesKMException
    */
   public static synchronized StaplesKMClient getInstance(String clientKSPassword,
      String cachePassword,
                                                          String fileName)
      throws StaplesKMException {
      KMConfig kmConfig = null;
      try {
         if (kmClientConfig.containsKey(fileName)) {
            kmConfig = kmClientConfig.get(fileName);
         } else {
            // The passwords are used only when fileName is not cached yet. After a first call for
            // the same file, they are ignored. A null password throws inside the try and is
            // reported as StaplesKMException.
            kmConfig = new KMConfig(clientKSPassword.toCharArray(),
               cachePassword.toCharArray(), fileName);
            kmClientConfig.put(fileName, kmConfig);
         }
      } catch (Exception ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
      return new StaplesKMClient(kmConfig);
   }

   /** The KM configuration. */
   private KMConfig kmConfig = null;

   /**
    * Constructs a StaplesKMClient object<br>
    * <br>
    * using the given KMConfig.
    *
    * @param kmConfig
    */
   private StaplesKMClient(KMConfig kmConfig) {
      this.kmConfig = kmConfig;
   }

   /**
    * Creates a new KM context.<br>
    * <br>
    *
    * @return (StaplesKMInterface) the new KM context.
    *
    * @throws StaplesKMException
    */
   public StaplesKMInterface newStaplesKMContext() throws StaplesKMException {
      try {
         // Each call creates a fresh context from the shared KMConfig.
         return new StaplesKMContext(this.kmConfig.newKMContext());
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Shuts down the KMC client.
    *
    * @throws StaplesKMException
    */
   public synchronized void shutdown() throws StaplesKMException {
      // This locks this client instance. The map entry is dropped under the class lock, so a later
      // getInstance call for the same file builds a new KMConfig.
      synchronized (StaplesKMClient.class) {
         kmClientConfig.values().remove(this.kmConfig);
      }
      try {
         this.kmConfig.shutdown();
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Returns the string form of the KM client configuration.
    *
    * @return the KM client configuration as a string.
    */
   @Override
   public String toString() {
      return this.kmConfig.toString();
   }
}
