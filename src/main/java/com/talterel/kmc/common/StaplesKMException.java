package com.talterel.kmc.common;

/**
 * Class StaplesKMException<br>
 * <br>
 * The checked exception that the library's classes throw when a key management or
 * encryption request fails.
 */
public class StaplesKMException extends Exception {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 4139205867322154421L;

   /**
    * Constructs a StaplesKMException with the given message.
    *
    * @param message - {String} the detail message
    */
   public StaplesKMException(String message) {
      super(message);
   }

   /**
    * Constructs a StaplesKMException with the given message and cause.
    *
    * @param message - {String} the detail message
    * @param cause - {Throwable} the cause, may be null
    */
   public StaplesKMException(String message, Throwable cause) {
      super(message, cause);
   }
}
