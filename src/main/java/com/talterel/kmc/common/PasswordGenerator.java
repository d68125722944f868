package com.talterel.kmc.common;

import java.security.SecureRandom;

/**
 * Class PasswordGenerator<br>
 * <br>
 * Generates the passwords that StaplesKMProperties writes into the client
 * configuration file.
 */
public class PasswordGenerator {

   /** The characters of a password: letters and digits only. */
   private static final String CHARACTERS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

   /** The length of a password. */
   private static final int LENGTH = 16;

   /** The source of randomness. */
   private static final SecureRandom RANDOM = new SecureRandom();

   /**
    * Generates a fresh random password of 16 letters and digits, which a
    * properties file holds as it is.
    *
    * @return (String) the new password.
    */
   public static String generatePassword() {
      StringBuilder password = new StringBuilder(LENGTH);
      for (int i = 0; i < LENGTH; i++) {
         password.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
      }
      return password.toString();
   }
}
