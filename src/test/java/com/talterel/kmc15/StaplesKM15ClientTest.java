/*
 * Tests the Key Manager 1.5 client on its own. Built straight from a file naming two key classes,
 * it encrypts, decrypts and HMACs with a boolean flag, and it hands out keys whose data and id can
 * be changed. It also stops working after shutdown.
 */
package com.talterel.kmc15;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talterel.kmc.common.StaplesKMException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Key Manager 1.5 client. */
class StaplesKM15ClientTest {

   @Test
   void km15ClientEncryptsMacsAndGivesKeys(@TempDir Path dir) throws Exception {
      String config = Files.write(dir.resolve("kmclient.properties"),
         "stub.key_classes=Km15Key,Km15Other\n".getBytes()).toString();
      StaplesKM15Client client = new StaplesKM15Client(config);
      byte[] plain = "Invoice 2291, 318.40 USD".getBytes();

      assertArrayEquals(plain, client.decryptData("Km15Key", client.encryptData("Km15Key", plain, false)));
      // Output made with the flag set to true still decrypts through decryptData.
      assertArrayEquals(plain, client.decryptData("Km15Key", client.encryptData("Km15Key", plain, true)));
      byte[] mac = client.hmacData("Km15Key", plain, false);
      // hmacData with true is expected to be exactly the Base64 encoding of the bytes it gives
      // with false.
      assertArrayEquals(Base64.getEncoder().encode(mac), client.hmacData("Km15Key", plain, true));

      // A null id gives the class's key; asking again with that key's id gives the same key data.
      StaplesKM15Key key = client.getKey("Km15Key", null);
      assertEquals(256, key.getKeyLength());
      assertArrayEquals(key.getKeyData(), client.getKey("Km15Key", key.getKeyID()).getKeyData());
      key.setKeyData(new byte[16]);
      key.setKeyID("renamed");
      // Worked case: the length is in bits, so after setKeyData with 16 bytes it reads 16 × 8 =
      // 128.
      assertEquals(128, key.getKeyLength());
      assertEquals("renamed", key.getKeyID());

      StaplesKM15Client second = new StaplesKM15Client(config, "ks-password");
      byte[] encrypted = second.encryptData("Km15Key", plain, true);
      // Data encrypted under Km15Key is refused when decrypted under Km15Other.
      assertThrows(StaplesKMException.class, () -> second.decryptData("Km15Other", encrypted));
      client.shutdown();
      assertThrows(StaplesKMException.class, () -> client.encryptData("Km15Key", plain, false));
   }
}
