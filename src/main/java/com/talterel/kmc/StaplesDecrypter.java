package com.talterel.kmc;

import com.rsa.kmc.Decrypter;
import com.rsa.kmc.KMException;
import com.talterel.kmc.common.StaplesKMException;

import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * Class StaplesDecrypter creates a decrypter object which is used to
 * decrypt encrypted data.
 * See the class method descriptions.
 */
public class StaplesDecrypter {
   /** The decrypter. */
   private Decrypter decrypter = null;

   /**
    * This is the sole constructor.<br>
    * <br>
    * Constructs a decrypter object from the specified arguments.
    *
    * @param decrypter the decrypter - must not be null.
    */
   public StaplesDecrypter(Decrypter decrypter){
      // The decrypter is stored as given. Every method dereferences it, so a null argument
      // surfaces only on first use as a NullPointerException.
      this.decrypter = decrypter;
   }

   /**
    * Clears sensitive data (e.g., the encrypted key) from the decrypter.
    */
   public void clearSensitiveData() {
      // reset() does not clear key material, so call this separately once the decrypter is no
      // longer needed.
      this.decrypter.clearSensitiveData();
   }

   /**
    * This function decrypts the previously passed in encrypted byte array.
    * Decrypts the final block of a multi-part decrypt operation and the
    * resulting byte array is returned.
    * For - some - algorithms (e.g., AES) the output may be padded if shorter
    * in length than the block size so the output must be parsed based on
    * the content.<br>
    * <br>
    * The decrypter must have been initialized and previously called update()
    * one or more times to provide the encrypted byte arrays.
    *
    * @return an array of bytes containing the decrypted data.
    * @throws StaplesKMException
    * @throws BadPaddingException
    * @throws IllegalBlockSizeException
    */
   public byte[] doFinal() throws StaplesKMException,
      BadPaddingException, IllegalBlockSizeException {
      // Only KMException is translated. BadPaddingException and IllegalBlockSizeException
      // propagate with their own types, so callers can still catch a padding failure specifically.
      try {
         return this.decrypter.doFinal();
      } catch (KMException ex) {
         // The wrapper takes the KMException's message and its cause. The KMException object
         // itself is not attached.
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * This function decrypts the supplied byte array parameter 'input' as the
    * final block of a multi-part decrypt operation and the resulting byte
    * array is returned. For - some - algorithms (e.g., AES) the output may
    * be padded if shorter in length than the block size so the output must be
    * parsed based on the content.
    *
    * @param input the byte array containing the data to be decrypted.
    * @return an array of bytes containing the decrypted data.
    * @throws StaplesKMException
    * @throws BadPaddingException
    * @throws IllegalBlockSizeException
    */
   public byte[] doFinal(byte[] input) throws StaplesKMException,
      BadPaddingException, IllegalBlockSizeException {
      try {
         return this.decrypter.doFinal(input);
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * This function decrypts the previously passed in encrypted byte array into
    * the supplied byte array parameter 'output' along with the offset of where
    * to start writing into the output byte array.<br>
    * <p>
    * Decrypts the final block of a multi-part decrypt operation. For - some -
    * algorithms (e.g., AES) the output may be padded if shorter in length than
    * the block size so the output must be parsed based on the content.<br>
    * The decrypter must have been initialized and previously called update()
    * one or more times to provide the encrypted byte arrays.
    * </p>
    * @param output the byte array which receives the decrypted output.
    * @param outputOffset the offset in the byte array where to begin writing
    * output.
    * @return the number of bytes written to the output buffer.
    * @throws IllegalBlockSizeException
    * @throws BadPaddingException
    * @throws StaplesKMException
    * @throws ShortBufferException
    */
   public int doFinal(byte[] output, int outputOffset)
      throws StaplesKMException, ShortBufferException, BadPaddingException,
      IllegalBlockSizeException {
      try {
         // ShortBufferException propagates unchanged when output has too little room from
         // outputOffset onward.
         return this.decrypter.doFinal(output, outputOffset);
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * This function decrypts the final block of a multi-part decrypt
    * operation and the resulting byte array is returned. For - some -
    * algorithms (e.g., AES) the output may be padded if shorter in length
    * than the block size so the output must be parsed based on the content.
    *
    * @param input the byte array containing the data to be decrypted.
    * @param inputOffset the offset within the input array where to start
    * copying the data to be decrypted.
    * @param inputLength the length of the data in the input array to decrypt.
    * @return the resulting decrypted array of bytes.
    * @throws StaplesKMException
    * @throws BadPaddingException
    * @throws IllegalBlockSizeException
    */
   public byte[] doFinal(byte[] input, int inputOffset, int inputLength)
      throws StaplesKMException, BadPaddingException,
      IllegalBlockSizeException {
      try {
         // The input range runs from inputOffset for inputLength bytes. For example, offset 4 and
         // length 16 read bytes 4 to 19.
         return this.decrypter.doFinal(input, inputOffset, inputLength);
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * This function decrypts the given range of the input byte array into
    * the supplied byte array parameter 'output' along with the offset of where
    * to start writing into the output byte array.<br>
    * <p>
    * Decrypts the final block of a multi-part decrypt operation. For - some -
    * algorithms (e.g., AES) the output may be padded if shorter in length than
    * the block size so the output must be parsed based on the content.
    * </p>
    * @param input the byte array containing the data to be decrypted.
    * @param inputOffset the offset within the input array where to start
    * copying the data to be decrypted.
    * @param inputLength the length of the data in the input array to decrypt.
    * @param output the array into which to return the decrypted data.
    * @param outputOffset the offset within the output array where to start
    * copying the decrypted data.
    * @return the number of bytes copied to the output buffer.
    * @throws StaplesKMException
    * @throws IllegalBlockSizeException
    * @throws BadPaddingException
    * @throws ShortBufferException
    */
   public int doFinal(byte[] input, int inputOffset, int inputLength,
      byte[] output, int outputOffset) throws StaplesKMException,
      ShortBufferException, BadPaddingException, IllegalBlockSizeException {
      try {
         // Both the range limits and the output room apply. ShortBufferException is not wrapped.
         return this.decrypter.doFinal(input, inputOffset, inputLength, output,
            outputOffset);
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * This function decrypts the data by taking it from the input ByteBuffer
    * and putting the result into the output ByteBuffer.<br>
    * <br>
    * Decrypts the final block of a multi-part decrypt operation. For - some -
    * algorithms (e.g., AES) the output may be padded if shorter in length than
    * the block size so the output must be parsed based on the content.
    *
    * @param inputBuffer the byte buffer containing the data to be decrypted.
    * @param outputBuffer the byte buffer receiving the decrypted data
    * @return the number of bytes copied to the output buffer.
    * @throws StaplesKMException
    * @throws IllegalBlockSizeException
    * @throws BadPaddingException
    * @throws ShortBufferException
    */
   public int doFinal(ByteBuffer inputBuffer, ByteBuffer outputBuffer)
      throws StaplesKMException, ShortBufferException, BadPaddingException,
      IllegalBlockSizeException {
      try {
         // Only KMException is translated here. The buffer exceptions reach the caller as thrown
         // by the underlying decrypter.
         return this.decrypter.doFinal(inputBuffer, outputBuffer);
      } catch (KMException ex) {
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * This method takes the supplied cipher data and returns the KM Key
    * object it belongs to.
    *
    * @param data - The supplied cipher data.
    * @return the KM key object
    * @throws StaplesKMException
    */
   public StaplesKMKey getKeyByCipherData(byte[] data)
      throws StaplesKMException {
      try {
         // A new StaplesKMKey wrapper is built on every call, so results of separate calls are
         // never the same object.
         return new StaplesKMKey(this.decrypter.getKeyByCipherData(data));
      } catch (KMException e) {
         throw new StaplesKMException(e.getMessage(), e.getCause());
      }
   }

   /**
    * This method returns the KM key object used by the decrypter.
    *
    * @return the KM key object
    */
   public StaplesKMKey getKMKey() {
      // A new wrapper is created per call, as in getKeyByCipherData.
      return new StaplesKMKey(this.decrypter.getKMKey());
   }

   /**
    * This function intializes the decrypter for use.
    */
   public void init() {
      // Unlike StaplesEncrypter.init(), this declares no checked exception.
      this.decrypter.init();
   }
   /**
    * This function resets the state of the decrypter back to the state before
    * init() was called. reset() does NOT clear sensitive data.
    */
   public void reset() {
      // Key material survives reset(), so a reset decrypter can be initialized and used again.
      this.decrypter.reset();
   }

   /**
    * This function takes a block of encrypted data and processes it in some
    * manner according to the configuration of the decrypter object. This
    * function is used in a multi-part operation.
    * <p>The function update() may be called successively for byte arrays of
    * arbitrary lengths and the decrypter's state is automatically advanced
    * to accommodate the successive calls. The final operation must be called
    * using: doFinal()</p>
    * @param input the block of data to decrypt.
    * @return an array of bytes containing the decrypted block of data.
    * @throws StaplesKMException
    */
   public byte[] update(byte[] input) throws StaplesKMException {
      try {
         // Each update() call continues the same multi-part operation. The sequence ends only with
         // a doFinal() variant.
         return this.decrypter.update(input);
      } catch (KMException e) {
         throw new StaplesKMException(e.getMessage(), e.getCause());
      }
   }

   /**
    * This function takes a block of encrypted data and processes it in some
    * manner according to the configuration of the decrypter object. This
    * function is used in a multi-part operation.
    * <p>The function update() may be called successively for byte arrays of
    * arbitrary lengths and the decrypter's state is automatically advanced
    * to accommodate the successive calls. The final operation must be called
    * using: doFinal()</p>
    * @param input the block of data to decrypt.
    * @param inputOffset the offset within the input array where to start
    * copying the encrypted data.
    * @param inputLength the length of the data in the input array to decrypt.
    * @return an array of bytes containing the decrypted block of data
    * @throws StaplesKMException
    */
   public byte[] update(byte[] input, int inputOffset, int inputLength)
      throws StaplesKMException {
      try {
         return this.decrypter.update(input, inputOffset, inputLength);
      } catch (KMException e) {
         throw new StaplesKMException(e.getMessage(), e.getCause());
      }
   }


   /**
    * This function takes a block of encrypted data and processes it in some
    * manner according to the configuration of the decrypter object. This
    * function is used in a multi-part operation.
    * <p>The function update() may be called successively for byte arrays of
    * arbitrary lengths and the decrypter's state is automatically advanced
    * to accommodate the successive calls. The final operation must be called
    * using: doFinal()</p>
    * @param input the block of data to decrypt.
    * @param inputOffset the offset within the input array where to start
    * copying the encrypted data.
    * @param inputLength the length of the data in the input array to decrypt.
    * @param output the array into which to return the decrypted data.
    * @param outputOffset the offset within the output array where to start
    * copying the decrypted data.
    * @return the number of bytes written to the output array
    * @throws StaplesKMException
    * @throws ShortBufferException
    */
   public int update(byte[] input, int inputOffset, int inputLength,
      byte[] output, int outputOffset) throws StaplesKMException,
      ShortBufferException {
      try {
         // ShortBufferException is passed through as-is, while KMException becomes
         // StaplesKMException.
         return this.decrypter.update(input, inputOffset, inputLength, output,
            outputOffset);
      } catch (KMException e) {
         throw new StaplesKMException(e.getMessage(), e.getCause());
      }
   }

   /**
    * This function takes a block of encrypted data and processes it in some
    * manner according to the configuration of the decrypter object. This
    * function is used in a multi-part operation.
    * <p>The function update() may be called successively for ByteBuffers of
    * arbitrary lengths and the decrypter's state is automatically advanced
    * to accommodate the successive calls. The final operation must be called
    * using: doFinal()</p>
    * @param inputBuffer the buffer containing the data to be decrypted.
    * @param outputBuffer the buffer into which the decrypted data is written.
    * @return the number of bytes written to the output buffer.
    * @throws StaplesKMException
    * @throws ShortBufferException
    */
   public int update(ByteBuffer inputBuffer, ByteBuffer outputBuffer)
      throws StaplesKMException, ShortBufferException {
      try {
         // Same translation rule as the array variants. Only KMException is wrapped.
         return this.decrypter.update(inputBuffer, outputBuffer);
      } catch (KMException e) {
         throw new StaplesKMException(e.getMessage(), e.getCause());
      }
   }
}
