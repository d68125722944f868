/*
 * Stand-in, written for this project: not the vendor's Key Manager client. It holds only what
 * src/main/java calls, over an in-memory key server (see README.md, "Stand-ins").
 */
package com.rsa.kmc;

import java.nio.ByteBuffer;
import java.util.Base64;

import javax.crypto.ShortBufferException;

/**
 * The header put in front of ciphertext, MACs and signatures: magic "KM", header version, kind
 * ('E', 'M' or 'S'), key id, then the kind's extra bytes. NONE leaves the payload alone.
 */
public enum HeaderFormat {
    NONE(0), DEFAULT(0x15), VERSION_1_5(0x15), VERSION_1_5_BASE64(0x15), VERSION_2_1(0x21), VERSION_2_7(0x27);

    /** Length of the binary header before the extra bytes. */
    static final int LENGTH = 8;

    private final int version;

    HeaderFormat(int version) {
        this.version = version;
    }

    /** Puts this format's header and the extra bytes in front of the payload. */
    byte[] wrap(char kind, int keyId, byte[] extra, byte[] payload) {
        if (this == NONE) {
            return payload;
        }
        ByteBuffer out = ByteBuffer.allocate(LENGTH + extra.length + payload.length);
        out.put((byte) 'K').put((byte) 'M').put((byte) version).put((byte) kind).putInt(keyId);
        out.put(extra).put(payload);
        return this == VERSION_1_5_BASE64 ? Base64.getEncoder().encode(out.array()) : out.array();
    }

    /** The binary form of data, given as binary or as Base64 text, with a header of this kind; else null. */
    static byte[] read(byte[] data, char kind) {
        if (isHeader(data, kind)) {
            return data;
        }
        try {
            byte[] decoded = Base64.getMimeDecoder().decode(data);
            return isHeader(decoded, kind) ? decoded : null;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private static boolean isHeader(byte[] data, char kind) {
        return data.length >= LENGTH && data[0] == 'K' && data[1] == 'M' && data[3] == kind;
    }

    /** The key id in a binary header. */
    static int keyId(byte[] header) {
        return ByteBuffer.wrap(header, 4, 4).getInt();
    }

    /** Writes a result into the caller's buffer, refusing one with too little room. */
    static int put(byte[] result, ByteBuffer out) throws ShortBufferException {
        if (out.remaining() < result.length) {
            throw new ShortBufferException(result.length + " bytes do not fit in " + out.remaining() + ".");
        }
        out.put(result);
        return result.length;
    }
}
