/*
 * Tests format-preserving encryption through contexts of one client. The client is built once from
 * a file naming the HmacKey, FpeKey and LOSEncryptionKey classes. Each test takes a new context
 * and calls initFPEClient before any fpe or los call. The tests cover the kept prefix and suffix,
 * refusal of non-digits, failure after shutdownFPEClient, recovery from a failed init, and card
 * numbers of every length from 13 to 19.
 */
package com.talterel.kmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talterel.kmc.common.StaplesKMException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Format-preserving encryption and card numbers. */
class StaplesKMContextFPETest {

   @TempDir
   static Path dir;

   static StaplesKMClient client;

   @BeforeAll
   static void start() throws Exception {
      Path config = Files.write(dir.resolve("kmclient.properties"),
         "stub.key_classes=HmacKey,FpeKey,LOSEncryptionKey\n".getBytes());
      client = StaplesKMClient.getInstance(config.toString());
   }

   @Test
   void fpeKeepsDigitsPrefixAndSuffix() throws Exception {
      StaplesKMInterface context = client.newStaplesKMContext();
      context.initFPEClient("HmacKey");
      String data = "123456789012345678";
      // Worked case: 18 digits with a prefix of 4 and a suffix of 4 leave 10 middle digits, and
      // len 10 encrypts all of them. So the result keeps 1234 and 5678, with 10 digits between
      // them.
      String encrypted = context.fpeEncrypt("FpeKey", data, 10, 4, 4);
      assertTrue(encrypted.matches("1234\\d{10}5678"));
      assertNotEquals(data, encrypted);
      // fpeDecrypt takes no length, only the same prefix and suffix, 4 and 4.
      assertEquals(data, context.fpeDecrypt("FpeKey", encrypted, 4, 4));

      // The letter makes the data non-numeric, which is expected to reach the caller as
      // StaplesKMException and not as another exception type.
      assertThrows(StaplesKMException.class, () -> context.fpeEncrypt("FpeKey", "1234a67890", 10, 0, 0));
      context.shutdownFPEClient();
      // After shutdownFPEClient, even a decrypt whose arguments worked a moment ago is expected to
      // throw.
      assertThrows(StaplesKMException.class, () -> context.fpeDecrypt("FpeKey", encrypted, 4, 4));
   }

   @Test
   void fpeInitWorksAfterAnInitWithAnUnservedKeyClass() throws Exception {
      StaplesKMInterface context = client.newStaplesKMContext();
      // A failed init with an unserved key class must not leave the context unusable: the next
      // init with HmacKey is expected to work.
      assertThrows(StaplesKMException.class, () -> context.initFPEClient("NoSuchKey"));
      context.initFPEClient("HmacKey");
      // Nine digits with no prefix or suffix, so len 9 covers the whole string.
      assertEquals("987654321", context.fpeDecrypt("FpeKey", context.fpeEncrypt("FpeKey", "987654321", 9, 0, 0), 0, 0));
   }

   @Test
   void losEncryptsEveryLengthFrom13To19() throws Exception {
      StaplesKMInterface context = client.newStaplesKMContext();
      context.initFPEClient("HmacKey");
      String digits = "4000123412341234567";
      // Each leading part of the 19-digit string, from 13 digits up to all 19, must encrypt to the
      // same count of digits and decrypt back.
      for (int length = 13; length <= 19; length++) {
         String card = digits.substring(0, length);
         String encrypted = context.losEncrypt(card);
         assertTrue(encrypted.matches("\\d{" + length + "}"));
         assertEquals(card, context.losDecrypt(encrypted));
      }
   }

   @Test
   void losRefusesWhatIsNot13To19Digits() throws Exception {
      StaplesKMInterface context = client.newStaplesKMContext();
      context.initFPEClient("HmacKey");
      // Twelve digits, twenty digits, and sixteen characters holding a letter: too short, too long
      // and non-numeric all give the same message.
      for (String card : new String[] {"400012341234", "40001234123412345678", "400012341234123a"}) {
         StaplesKMException ex = assertThrows(StaplesKMException.class, () -> context.losEncrypt(card));
         assertEquals("ERROR - data must be numeric and 13 to 19 digits in length.", ex.getMessage());
      }
      // losDecrypt is expected to refuse 12 digits as well.
      assertThrows(StaplesKMException.class, () -> context.losDecrypt("400012341234"));
   }
}
