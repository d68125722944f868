/*
 * Exercises one context across data protection: encrypt and decrypt in each header format, as
 * bytes and as Base64, decryption tied to an expected key class, MACs, signatures and a few
 * utilities. A single context, made once in @BeforeAll from a file naming DataKey and OtherKey,
 * serves every test, so no test may rely on state another test leaves. Header formats and digest
 * algorithms are given both as enum constants and as int codes from StaplesHeaderFormat and
 * StaplesDigestAlgorithm. Each pairing is expected to round-trip through the calls that take no
 * key class.
 */
package com.talterel.kmc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talterel.kmc.common.StaplesKMException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Encryption, Base64, key class checks, MACs, signatures, utilities. */
@SuppressWarnings("deprecation")
class StaplesKMContextTest {

   @TempDir
   static Path dir;

   static StaplesKMInterface context;

   /**
    * An instance field, built again for each test, so no test sees bytes that another test could
    * have changed.
    */
   final byte[] plain = "4111 1111 1111 1111, exp 12/29".getBytes();

   @BeforeAll
   static void start() throws Exception {
      Path config = Files.write(dir.resolve("kmclient.properties"),
         "stub.key_classes=DataKey,OtherKey\n".getBytes());
      context = StaplesKMClient.getInstance(config.toString()).newStaplesKMContext();
   }

   @Test
   void encryptDecryptsBackInEveryHeaderFormat() throws Exception {
      // decrypt gets no key class, so the output of encrypt in its default form must carry what
      // decrypt needs to find the key.
      assertArrayEquals(plain, context.decrypt(context.encrypt("DataKey", plain)));
      // NONE is left out of this loop, because headerless data is expected to fail decrypt, as
      // headerlessDataIsNotDecryptedByTheContext checks.
      for (StaplesHeaderFormatEnum format : new StaplesHeaderFormatEnum[] {StaplesHeaderFormatEnum.DEFAULT,
         StaplesHeaderFormatEnum.VERSION_1_5, StaplesHeaderFormatEnum.VERSION_1_5_BASE64,
         StaplesHeaderFormatEnum.VERSION_2_5, StaplesHeaderFormatEnum.VERSION_2_7}) {
         assertArrayEquals(plain, context.decrypt(context.encrypt("DataKey", plain, format)));
      }
      // 7 is no header code: it falls back to DEFAULT.
      for (int format : new int[] {StaplesHeaderFormat.VERSION_1_5, StaplesHeaderFormat.VERSION_1_5_BASE64, 7}) {
         assertArrayEquals(plain, context.decrypt(context.encrypt("DataKey", plain, format)));
      }
   }

   @Test
   void encryptRefusesEmptyDataAndUnservedKeyClass() {
      // Empty input is refused with a fixed message rather than giving back an empty ciphertext.
      StaplesKMException ex = assertThrows(StaplesKMException.class,
         () -> context.encrypt("DataKey", new byte[0]));
      assertEquals("ERROR - Data could not be processed", ex.getMessage());
      // NoSuchKey is not among the file's key classes, so encrypt is expected to fail.
      assertThrows(StaplesKMException.class, () -> context.encrypt("NoSuchKey", plain));
   }

   @Test
   void headerlessDataIsNotDecryptedByTheContext() throws Exception {
      // decrypt takes no key class, and the test expects it to fail on data made with NONE.
      byte[] data = context.encrypt("DataKey", plain, StaplesHeaderFormatEnum.NONE);
      assertThrows(StaplesKMException.class, () -> context.decrypt(data));
   }

   @Test
   void encryptBase64DecryptsBack() throws Exception {
      // The two-argument and format-taking encryptBase64 calls, both enum and int forms, must all
      // decode through decryptBase64 with no format given.
      assertArrayEquals(plain, context.decryptBase64(context.encryptBase64("DataKey", plain)));
      assertArrayEquals(plain, context.decryptBase64(
         context.encryptBase64("DataKey", plain, StaplesHeaderFormatEnum.VERSION_2_7)));
      assertArrayEquals(plain, context.decryptBase64(
         context.encryptBase64("DataKey", plain, StaplesHeaderFormat.VERSION_1_5)));
      String text = context.encryptBase64("DataKey", plain, StaplesHeaderFormatEnum.VERSION_1_5_BASE64);
      // Line-broken Base64 still decodes.
      assertArrayEquals(plain, context.decryptBase64(" " + text.replaceAll("(.{20})", "$1\r\n") + "\n"));
   }

   @Test
   void badBase64EndsInStaplesKMException() {
      // The string has a character after its '=' padding, so it is not valid Base64. Each Base64
      // entry point is expected to turn that into StaplesKMException.
      assertThrows(StaplesKMException.class, () -> context.decryptBase64("S00=x"));
      assertThrows(StaplesKMException.class, () -> context.decryptBase64("S00=x", "DataKey"));
      assertThrows(StaplesKMException.class, () -> context.verifyMACBase64("data", "S00=x"));
   }

   @Test
   void decryptUnderTheExpectedKeyClassOnly() throws Exception {
      byte[] data = context.encrypt("DataKey", plain);
      // getKeyClass reads the key class back from the encrypted bytes alone.
      assertEquals("DataKey", context.getKeyClass(data));
      assertArrayEquals(plain, context.decrypt(data, "DataKey"));
      // VERSION_1_5_BASE64 text comes back as produced: its bytes are the Base64 form itself.
      String text = context.encryptBase64("DataKey", plain, StaplesHeaderFormatEnum.VERSION_1_5_BASE64);
      assertEquals("DataKey", context.getKeyClass(text));
      assertArrayEquals(plain, context.decryptBase64(text, "DataKey"));

      // Decrypting under the wrong expected class fails, with a message naming the expected class,
      // for both the byte form and the Base64 form.
      StaplesKMException ex = assertThrows(StaplesKMException.class, () -> context.decrypt(data, "OtherKey"));
      assertEquals("ERROR - The data is not encrypted with OtherKey.", ex.getMessage());
      ex = assertThrows(StaplesKMException.class, () -> context.decryptBase64(text, "OtherKey"));
      assertEquals("ERROR - The data is not encrypted with OtherKey.", ex.getMessage());
   }

   @Test
   void macVerifiesAndAlteredDataDoesNot() throws Exception {
      // verifyMAC gets only the data and the MAC, with no key class, yet it is expected to accept
      // the MAC made under DataKey.
      byte[] mac = context.computeMAC("DataKey", plain);
      assertTrue(context.verifyMAC(plain, mac));
      assertFalse(context.verifyMAC("altered".getBytes(), mac));
      assertTrue(context.verifyMAC(plain,
         context.computeMAC("DataKey", plain, StaplesHeaderFormatEnum.VERSION_2_7)));
      assertTrue(context.verifyMAC(plain, context.computeMAC("DataKey", plain, StaplesHeaderFormat.DEFAULT)));

      // new String(plain) uses the same default charset as getBytes did, so text stands for the
      // same bytes that were MACed.
      String text = new String(plain);
      assertTrue(context.verifyMACBase64(text, context.computeMACBase64("DataKey", plain)));
      assertTrue(context.verifyMACBase64(text,
         context.computeMACBase64("DataKey", plain, StaplesHeaderFormatEnum.VERSION_1_5_BASE64)));
      assertFalse(context.verifyMACBase64("altered",
         context.computeMACBase64("DataKey", plain, StaplesHeaderFormatEnum.VERSION_1_5)));

      // Worked case: the MAC is copied into an array 5 bytes longer, at offset 3, leaving 3 bytes
      // before it and 2 after. So getMac must read exactly mac.length bytes from offset 3.
      byte[] framed = new byte[mac.length + 5];
      System.arraycopy(mac, 0, framed, 3, mac.length);
      StaplesKMMac kmMac = context.getMac(framed, 3, mac.length);
      kmMac.update(plain);
      assertTrue(kmMac.verifyFinal());
      // Empty input to computeMAC is refused, as it is for encrypt.
      assertThrows(StaplesKMException.class, () -> context.computeMAC("DataKey", new byte[0]));
   }

   @Test
   void signatureVerifiesAndAlteredDataDoesNot() throws Exception {
      // verifySignedData gets neither a key class nor a digest, yet it must verify SHA-512 and
      // SHA-256 signatures alike.
      byte[] signature = context.signData("DataKey", plain, StaplesDigestAlgorithmEnum.RSA_WITH_SHA512);
      assertTrue(context.verifySignedData(plain, signature));
      assertFalse(context.verifySignedData("altered".getBytes(), signature));
      assertTrue(context.verifySignedData(plain, context.signData("DataKey", plain,
         StaplesDigestAlgorithmEnum.RSA_WITH_SHA256, StaplesHeaderFormatEnum.VERSION_2_7)));
      // 3 and unknown codes map to RSA_WITH_NONE.
      for (int digest : new int[] {StaplesDigestAlgorithm.RSA_WITH_MD5, StaplesDigestAlgorithm.RSA_WITH_SHA1, 9}) {
         // Every code here, known or not, is expected to give a signature that verifies.
         assertTrue(context.verifySignedData(plain, context.signData("DataKey", plain, digest)));
      }
      // The four-argument int overload takes a digest code together with a header format code.
      assertTrue(context.verifySignedData(plain, context.signData("DataKey", plain,
         StaplesDigestAlgorithm.RSA_WITH_MD2, StaplesHeaderFormat.VERSION_1_5_BASE64)));
   }

   @Test
   void contextUtilities() throws Exception {
      byte[] data = context.encrypt("DataKey", plain);
      // The context's decrypter is expected to name the key class from the cipher data alone.
      assertEquals("DataKey", context.getDecrypter().getKeyByCipherData(data).getKeyClassName());
      assertTrue(context.isServerAvailable());
      // Data encrypted before purgeCache is expected to decrypt after it.
      context.purgeCache();
      assertArrayEquals(plain, context.decrypt(data));
   }
}
