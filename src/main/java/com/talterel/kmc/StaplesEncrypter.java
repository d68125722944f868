package com.talterel.kmc;

import com.rsa.kmc.Encrypter;
import com.rsa.kmc.KMException;
import com.talterel.kmc.common.StaplesKMException;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * Class StaplesEncrypter creates an encrypter object which is used to
 * encrypt data using a KMC key.<br>
 * <br>
 * See the class method descriptions.
 */
public class StaplesEncrypter {
   /** The encrypter. */
   private Encrypter encrypter = null;

   /**
    * This is the sole constructor.<br>
    * <br>
    * Constructs a encrypter object from the specified arguments.
    *
    * @param encrypter the encrypter - must not be null.
    */
   public StaplesEncrypter(Encrypter encrypter){
      // The encrypter is stored as given. A null argument surfaces as a NullPointerException on
      // the first method call.
      this.encrypter = encrypter;
   }

   /**
    * Clears sensitive data from the encrypter.<br>
    * <br>
    */
   public void clearSensitiveData() {
      // reset() leaves key material in place, so this has to be called separately when the
      // encrypter is no longer needed.
      this.encrypter.clearSensitiveData();
   }

   /**
    * Encrypts the final block of a multi-part encrypt operation and
    * returns the encrypted data to the caller.
    * @return the encrypted data
    * @throws IllegalBlockSizeException
    */
   public byte[] doFinal() throws IllegalBlockSizeException {
      // Unlike the decrypter's doFinal variants, none of the encrypter's doFinal or update
      // variants translate exceptions. Only getOutputSize and setHeaderFormat produce
      // StaplesKMException.
      return this.encrypter.doFinal();
   }

   /**
    * Encrypts a byte array.<br>
    * <br>
    * Encrypts the supplied byte array as the final block of a multi-part
    * encrypt operation and returns the encrypted data.
    * @param input the byte array to be encrypted.
    * @return the encrypted data
    * @throws IllegalBlockSizeException
    */
   public byte[] doFinal(byte[] input) throws IllegalBlockSizeException {
      return this.encrypter.doFinal(input);
   }

   /**
    * Encrypts the final block of a multi-part encrypt operation.<br>
    * <br>
    * The encrypted data is copied into the output array starting
    * at the position supplied by outputOffset.
    * @param output the byte array which receives the encrypted data.
    * @param outputOffset the offset within output to start copying the data.
    * @return the number of bytes stored in the encrypted data byte array.
    * @throws IllegalBlockSizeException
    * @throws ShortBufferException
    */
   public int doFinal(byte[] output, int outputOffset)
      throws ShortBufferException, IllegalBlockSizeException {
      // ShortBufferException is thrown when output lacks room from outputOffset onward.
      // getOutputSize gives the length to allocate.
      return this.encrypter.doFinal(output, outputOffset);
   }

   /**
    * Encrypts a byte array.<br>
    * <br>
    * Encrypts the final block of a multi-part encrypt operation. This
    * signature allows an offset and length of a message to be encrypted.
    * @param input the byte array to be encrypted.
    * @param inputOffset the offset within input to start copying the data.
    * @param length the length of data in input to be encrypted.
    * @return The resulting encrypted byte array.
    * @throws IllegalBlockSizeException
    */
   public byte[] doFinal(byte[] input, int inputOffset, int length)
      throws IllegalBlockSizeException {
      // The range runs from inputOffset for length bytes. For example, offset 2 and length 10
      // encrypt bytes 2 to 11.
      return this.encrypter.doFinal(input, inputOffset, length);
   }

   /**
    * Encrypts the final block of a multi-part encrypt operation.<br>
    * <br>
    * The encrypted data is copied into the output array starting
    * at the position supplied by outputOffset.
    * @param input the byte array to be encrypted.
    * @param inputOffset the offset within input to start copying the data.
    * @param length the length of data in input to be encrypted.
    * @param output the byte array to contain the encrypted data.
    * @param outputOffset the offset within output to start copying the data.
    * @return the number of bytes stored in the encrypted data byte array.
    * @throws IllegalBlockSizeException
    * @throws ShortBufferException
    */
   public int doFinal(byte[] input, int inputOffset, int length,
	  byte[] output, int outputOffset) throws ShortBufferException,
      IllegalBlockSizeException {
      return this.encrypter.doFinal(input, inputOffset, length, output,
         outputOffset);
   }

   /**
    * Encrypts the final block of a multi-part encrypt operation.
    * <br>
    * The data in the input buffer is encrypted and the result is copied into
    * the output buffer.
    * @param inputBuffer the buffer to copy for encryption.
    * @param outputBuffer the buffer to copy results of encryption.
    * @return the number of bytes stored in the output buffer.
    * @throws ShortBufferException
    * @throws IllegalBlockSizeException
    */
   public int doFinal(ByteBuffer inputBuffer, ByteBuffer outputBuffer)
      throws ShortBufferException, IllegalBlockSizeException {
      return this.encrypter.doFinal(inputBuffer, outputBuffer);
   }

   /**
    * Returns the associated KM key object.<br>
    * <br>
    * @return the KM key object used by the encrypter.
    */
   public StaplesKMKey getKMKey() {
      // A new StaplesKMKey wrapper is built on every call, so separate calls never return the same
      // object.
      return new StaplesKMKey(this.encrypter.getKMKey());
   }

   /**
    * Returns the maximum length of a byte array for a multiple-part encryption
    * operation given the length of the input data.
    *
    * @param length - the length of the data intended for encryption.
    * @return the length of the array of bytes required for the multi-part
    * encryption operation given the 'length' bytes of input data.
    * @throws StaplesKMException
    */
   public int getOutputSize(int length) throws StaplesKMException {
      try {
         // Use this before allocating the output array for the offset variants of update() and
         // doFinal(). A KMException here becomes StaplesKMException.
         return this.encrypter.getOutputSize(length);
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Initializes the encrypter for use.
    * @throws InvalidKeyException
    */
   public void init() throws InvalidKeyException {
      // InvalidKeyException reaches the caller unwrapped.
      this.encrypter.init();
   }

   /**
    * Resets the state of the encrypter back to the state before init() was
    * called. reset() does NOT clear sensitive data.
    */
   public void reset() {
      // Key material survives reset(), so the encrypter can be initialized and used again
      // afterwards.
      this.encrypter.reset();
   }

   /**
    * Sets the header format of the cipher data produced by the encrypter.
    * @param headerFormat the header format identifier from StaplesHeaderFormat
    * @throws StaplesKMException
    * @deprecated Use setHeaderFormat(StaplesHeaderFormatEnum)
    */
   @Deprecated
   public void setHeaderFormat(int headerFormat) throws StaplesKMException {
      try {
         // The int identifiers 0, 1 and 2 pick specific formats. Every other value, including
         // typos, yields HeaderFormat.DEFAULT without an error. VERSION_2_5 and VERSION_2_7 can
         // only be set through the enum overload.
         this.encrypter.setHeaderFormat(
            StaplesHeaderFormat.getHeaderFormat(headerFormat));
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Sets the header format of the cipher data produced by the encrypter.
    * @param headerFormat the header format to use
    * @throws StaplesKMException
    */
   public void setHeaderFormat(StaplesHeaderFormatEnum headerFormat)
      throws StaplesKMException {
      try {
         // A null headerFormat throws NullPointerException inside the try. It is not caught,
         // because only KMException is translated.
         this.encrypter.setHeaderFormat(headerFormat.getHeaderFormat());
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Encrypts a byte array.<br>
    * <br>
    * Encrypts a block of a multi-part encrypt operation and returns the
    * array of encrypted data to the caller.
    * @param messageToEncrypt the byte array to process
    * @return the result of the encryption operation in a byte array
    */
   public byte[] update(byte[] messageToEncrypt) {
      // Each update() call continues the operation started by init(). The last block goes through
      // a doFinal() variant.
      return this.encrypter.update(messageToEncrypt);
   }

   /**
    * Encrypts a byte array.<br>
    * <br>
    * Encrypts a block of a multi-part encrypt operation. The supplied array
    * is copied starting at inputOffset for length inputLength and, once
    * encrypted, is copied into the output array beginning at outputOffset.
    * @param input the array containing the user data to encrypt
    * @param inputOffset the offset within input array to start copying data
    * @param inputLength the length of the data in the array to use
    * @param output the array containing the result of the update() operation.
    * @param outputOffset the offset within the output array to write the data.
    * @return the number of bytes in the output array.
    * @throws ShortBufferException
    */
   public int update(byte[] input, int inputOffset, int inputLength,
      byte[] output, int outputOffset) throws ShortBufferException {
      // ShortBufferException is thrown when output lacks room from outputOffset onward. It is not
      // wrapped.
      return this.encrypter.update(input, inputOffset, inputLength, output,
         outputOffset);
   }

   /**
    * Encrypts a byte array.<br>
    * <br>
    * Takes the data from the inputBuffer ByteBuffer, encrypts it and copies
    * the result into the outputBuffer ByteBuffer.
    * @param inputBuffer the user data to encrypt
    * @param outputBuffer the buffer receiving the encrypted data.
    * @return the number of encrypted bytes in the outputBuffer.
    * @throws ShortBufferException
    */
   public int update(ByteBuffer inputBuffer, ByteBuffer outputBuffer)
      throws ShortBufferException {
      // The encrypted bytes go into outputBuffer. Only ShortBufferException is declared.
      return this.encrypter.update(inputBuffer, outputBuffer);
   }

   /**
    * Encrypts a byte array.<br>
    * <br>
    * Encrypts a block of a multi-part encrypt operation. The supplied array
    * is copied starting at inputOffset for length inputLength.
    * @param input the array containing the user data to encrypt
    * @param inputOffset the offset within input array to start copying data
    * @param inputLength the length of the data in the array to use
    * @return the result of the encrypt operation as a byte array.
    */
   public byte[] update(byte[] input, int inputOffset, int inputLength) {
      return this.encrypter.update(input, inputOffset, inputLength);
   }
}
