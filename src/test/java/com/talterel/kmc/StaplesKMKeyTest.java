/*
 * Tests key management and the objects that work with a single key, on one context made once from
 * a file naming ManagedKey and OneKey. The first test creates keys with aliases and attributes,
 * finds them by alias, id and key class, and moves one key through deactivate and destroy. The
 * second expects invalid names and unknown aliases to throw. The third drives one key's own
 * encrypter, decrypter, MAC and sign-verifier, and checks what they make against the context's
 * verify methods.
 */
package com.talterel.kmc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talterel.kmc.common.StaplesKMException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Key management, and working with one key. */
class StaplesKMKeyTest {

   @TempDir
   static Path dir;

   static StaplesKMInterface context;

   final byte[] plain = "Quarterly payroll batch 2026-12".getBytes();

   @BeforeAll
   static void start() throws Exception {
      Path config = Files.write(dir.resolve("kmclient.properties"),
         "stub.key_classes=ManagedKey,OneKey\n".getBytes());
      context = StaplesKMClient.getInstance(config.toString()).newStaplesKMContext();
   }

   @Test
   void keysAreCreatedFoundUpdatedAndChangeState() throws Exception {
      StaplesKeyAlias payroll = new StaplesKeyAlias("payroll");
      // Sixteen bytes of 7 are given as the key data, so the created key's data and encoded key
      // can be compared to them byte for byte.
      byte[] secret = new byte[16];
      Arrays.fill(secret, (byte) 7);
      StaplesKMKey created = context.createKey(new StaplesKMKeySpec(new StaplesKeyAlias[] {payroll},
         "ManagedKey", new StaplesAttribute[] {new StaplesAttribute("owner", "hr")}, secret, new Date()));
      // This spec gives no key data. Created second, this key is the one getKeyByKeyClassName
      // returns below.
      StaplesKMKey other = context.createKey(new StaplesKMKeySpec(
         new StaplesKeyAlias[] {new StaplesKeyAlias("ledger")}, "ManagedKey", new StaplesAttribute[0], new Date()));

      assertEquals(created.getId(), context.getKeyByAlias(payroll).getId());
      // The keys come back in the order of the alias array, ledger then payroll, not in the order
      // they were created.
      StaplesKMKey[] keys = context.getKeysByAliases(new String[] {"ledger", "payroll"});
      assertEquals(other.getId(), keys[0].getId());
      assertEquals(created.getId(), keys[1].getId());
      assertEquals("ManagedKey", context.getKeyById(created.getId()).getKeyClassName());
      assertArrayEquals(secret, created.getKeyData());
      assertArrayEquals(secret, created.getKey().getEncoded());
      assertTrue(created.toString().contains("payroll"));

      // Deactivating the newest key of a class rotates the class to another key.
      assertEquals(other.getId(), context.getKeyByKeyClassName("ManagedKey").getId());
      other.changeState(StaplesStateActionEnum.DEACTIVATE);
      // updateKey is expected to return the same key id, and the lookup by class after it must no
      // longer give this key.
      assertEquals(other.getId(), context.updateKey(other).getId());
      assertNotEquals(other.getId(), context.getKeyByKeyClassName("ManagedKey").getId());
      other.changeState(StaplesStateActionEnum.DESTROY);
      // After DESTROY, ACTIVATE is expected to throw.
      assertThrows(StaplesKMException.class, () -> other.changeState(StaplesStateActionEnum.ACTIVATE));
   }

   @Test
   void keyManagementMistakes() {
      // An empty alias, attribute name or key class name is refused with StaplesKMException,
      // already in the constructors.
      assertThrows(StaplesKMException.class, () -> new StaplesKeyAlias(""));
      assertThrows(StaplesKMException.class, () -> new StaplesAttribute("", "value"));
      assertThrows(StaplesKMException.class, () -> new StaplesKMKeySpec(new StaplesKeyAlias[0], "",
         new StaplesAttribute[0], new Date()));
      // Looking up an alias that no key holds throws rather than returning null, both for one
      // alias and for an array.
      assertThrows(StaplesKMException.class, () -> context.getKeyByAlias(new StaplesKeyAlias("nobody")));
      assertThrows(StaplesKMException.class, () -> context.getKeysByAliases(new String[] {"nobody"}));
   }

   @Test
   void oneKeyEncryptsDecryptsMacsAndSigns() throws Exception {
      StaplesKMKey key = context.getKeyByKeyClassName("OneKey");
      StaplesEncrypter encrypter = key.getEncrypter();
      encrypter.init();
      encrypter.setHeaderFormat(StaplesHeaderFormatEnum.VERSION_2_7);
      // getOutputSize sizes out for the whole input. doFinal returns how many bytes it wrote, and
      // copyOf trims out to that count.
      byte[] out = new byte[encrypter.getOutputSize(plain.length)];
      // Worked case: the first 4 bytes go through update and the rest through doFinal at offset 4
      // for plain.length - 4 bytes, so the whole input is covered exactly once.
      encrypter.update(plain, 0, 4);
      int length = encrypter.doFinal(plain, 4, plain.length - 4, out, 0);
      byte[] cipher = Arrays.copyOf(out, length);
      // The context decrypts with no key class, so VERSION_2_7 output must carry what it needs to
      // find OneKey.
      assertArrayEquals(plain, context.decrypt(cipher));

      StaplesDecrypter decrypter = key.getDecrypter();
      decrypter.init();
      // The ciphertext is split at byte 10 between update and doFinal, and the two pieces must
      // still decrypt as one.
      decrypter.update(cipher, 0, 10);
      assertArrayEquals(plain, decrypter.doFinal(cipher, 10, cipher.length - 10));
      // With NONE the ciphertext has no header, yet the key's own decrypter is still expected to
      // decrypt it, unlike the context in StaplesKMContextTest. The same decrypter is reused after
      // its last doFinal.
      encrypter.setHeaderFormat(StaplesHeaderFormatEnum.NONE);
      assertArrayEquals(plain, decrypter.doFinal(encrypter.doFinal(plain)));

      StaplesKMMac mac = key.getMac();
      mac.update(plain);
      // A MAC built by hand with update and computeFinal must verify through the context.
      assertTrue(context.verifyMAC(plain, mac.computeFinal()));

      StaplesKMSignVerifier signer = key.getSignVerifier(StaplesDigestAlgorithmEnum.RSA_WITH_SHA384);
      // Signing needs initSign first. Verifying uses a separate verifier, got without a digest,
      // where initVerify takes the signature before update feeds the data.
      signer.initSign();
      byte[] signature = signer.sign(plain);
      assertTrue(context.verifySignedData(plain, signature));
      StaplesKMSignVerifier verifier = key.getSignVerifier();
      verifier.initVerify(signature);
      verifier.update(plain);
      assertTrue(verifier.verify());
   }
}
