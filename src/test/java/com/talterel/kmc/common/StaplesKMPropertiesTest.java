/*
 * Tests reading, editing and configuring the client configuration file through
 * StaplesKMProperties, using files in a temporary directory. Most edits are checked by loading the
 * file again with a new instance, so the tests show that changes reach the disk.
 * configureProperties is expected to add 16-character passwords when lockbox and a disk cache are
 * on. It is expected to add none when the password line is commented out and the cache file
 * already exists.
 */
package com.talterel.kmc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client configuration file. */
class StaplesKMPropertiesTest {

   /**
    * Writes the text with the default charset and returns the path as a String, the form that
    * StaplesKMProperties takes.
    */
   private static String write(Path file, String text) throws Exception {
      return Files.write(file, text.getBytes()).toString();
   }

   @Test
   void propertiesAreLoadedSetRemovedAndConfigured(@TempDir Path dir) throws Exception {
      String file = write(dir.resolve("kmclient.properties"), "client.lockbox=true\n# client.app_name=x\n"
         + "cache.mode=DiskAndMemory\ncache.file=" + dir.resolve("cache.db") + "\nstub.key_classes=A\n");
      StaplesKMProperties props = new StaplesKMProperties(file);
      assertEquals("A", props.loadProperty("stub.key_classes"));
      // hasLine is expected to find the commented-out line, which is not a property.
      assertTrue(props.hasLine(Pattern.compile("#\\s+client.app_name")));

      props.configureProperties();
      String lockbox = props.loadProperty("client.lockbox_admin_password");
      // The pattern matches what PasswordGenerator makes: 16 letters and digits.
      assertTrue(lockbox.matches("[A-Za-z0-9]{16}"));
      assertTrue(props.loadProperty("cache.password").matches("[A-Za-z0-9]{16}"));
      props.setProperty("client.app_name", "payroll");
      props.removeProperty("stub.key_classes");

      // A new instance rereads the file, so the generated password, the setProperty and the
      // removeProperty must all have been written to it.
      StaplesKMProperties reread = new StaplesKMProperties(file);
      assertEquals(lockbox, reread.loadProperty("client.lockbox_admin_password"));
      assertEquals("payroll", reread.loadProperty("client.app_name"));
      assertNull(reread.loadProperty("stub.key_classes"));
      assertThrows(StaplesKMException.class, () -> new StaplesKMProperties(dir.resolve("missing").toString()));
   }

   @Test
   void configureLeavesACommentedPasswordAndAnExistingCacheAlone(@TempDir Path dir) throws Exception {
      // The cache file exists before configureProperties runs, and the password line is commented
      // out; the test expects neither password to be added.
      Path cache = Files.createFile(dir.resolve("cache.db"));
      String file = write(dir.resolve("kmclient.properties"), "client.lockbox=true\n"
         + "# client.lockbox_admin_password=\ncache.mode=DiskAndMemory\ncache.file=" + cache + "\n");
      StaplesKMProperties props = new StaplesKMProperties(file);
      props.configureProperties();
      assertNull(props.loadProperty("client.lockbox_admin_password"));
      assertNull(props.loadProperty("cache.password"));
   }

   @Test
   void addPasswordPropertyKeepsOnePasswordThroughLaterRewrites(@TempDir Path dir) throws Exception {
      String file = write(dir.resolve("kmclient.properties"), "client.app_name=payroll");
      StaplesKMProperties props = new StaplesKMProperties(file);
      props.addPasswordProperty("client.keystore_password");
      String password = props.loadProperty("client.keystore_password");
      assertTrue(password.matches("[A-Za-z0-9]{16}"));
      // A second addPasswordProperty for the same name, and a later setProperty, are both expected
      // to keep the first password in the file.
      props.addPasswordProperty("client.keystore_password");
      props.setProperty("client.app_name", "ledger");
      assertEquals(password, new StaplesKMProperties(file).loadProperty("client.keystore_password"));
   }
}
