/*
 * Checks the client's lifecycle. A client built from a temporary file naming one key class hands
 * out contexts, and it refuses new contexts after shutdown. A client built again from the same
 * file, through the three-argument getInstance, is expected to decrypt what the first client
 * encrypted. A second test expects a missing file, and a null first password, to throw
 * StaplesKMException.
 */
package com.talterel.kmc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talterel.kmc.common.StaplesKMException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client and its contexts. */
class StaplesKMClientTest {

   @Test
   void clientGivesContextsAndWorksAgainAfterShutdown(@TempDir Path dir) throws Exception {
      // The file's one property names ClientKey, the key class that encrypt uses below and that
      // toString is expected to mention.
      String config = Files.write(dir.resolve("kmclient.properties"),
         "stub.key_classes=ClientKey\n".getBytes()).toString();
      StaplesKMClient client = StaplesKMClient.getInstance(config);
      assertTrue(client.toString().contains("ClientKey"));
      byte[] plain = "Order 77812 shipped".getBytes();
      byte[] data = client.newStaplesKMContext().encrypt("ClientKey", plain);
      client.shutdown();
      assertThrows(StaplesKMException.class, client::newStaplesKMContext);

      // The test expects data encrypted before shutdown to decrypt under the new instance built
      // from the same file.
      StaplesKMClient again = StaplesKMClient.getInstance("ks-password", "cache-password", config);
      assertArrayEquals(plain, again.newStaplesKMContext().decrypt(data));
   }

   @Test
   void clientRefusesMissingFileAndNullPassword(@TempDir Path dir) throws Exception {
      assertThrows(StaplesKMException.class,
         () -> StaplesKMClient.getInstance(dir.resolve("missing.properties").toString()));
      // The file is empty but exists, so the failure below comes from the null first password and
      // not from a missing file.
      String config = Files.write(dir.resolve("kmclient.properties"), new byte[0]).toString();
      assertThrows(StaplesKMException.class, () -> StaplesKMClient.getInstance(null, "cache-password", config));
   }
}
