/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/** A client configuration file; its property stub.key_classes lists the key classes served. */
public class KMConfig {

    private final String file;
    final Set<String> keyClasses = new TreeSet<String>();
    private volatile boolean shutDown;

    public KMConfig(char[] clientKSPassword, char[] cachePassword, String file) throws KMException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException ex) {
            throw new KMException("Cannot read the configuration file " + file + ": " + ex.getMessage(), ex);
        }
        this.file = file;
        for (String keyClass : props.getProperty("stub.key_classes", "").split(",")) {
            if (!keyClass.trim().isEmpty()) {
                keyClasses.add(keyClass.trim());
            }
        }
    }

    public KMContext newKMContext() throws KMException {
        check();
        return new KMContext(this);
    }

    public void shutdown() throws KMException {
        check();
        shutDown = true;
    }

    /** Refuses work once this configuration is shut down. */
    void check() throws KMException {
        if (shutDown) {
            throw new KMException("The configuration " + file + " is shut down.");
        }
    }

    @Override
    public String toString() {
        return "KMConfig[file=" + file + ", key classes=" + keyClasses + "]";
    }
}
