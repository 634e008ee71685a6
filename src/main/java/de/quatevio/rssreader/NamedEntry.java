/*
 * A pair of an integer ID and a name, with a text form and a byte form for record storage.
 */
package de.quatevio.rssreader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *  A simple id/name entry for record storage.
 **/
final class NamedEntry {
    private final boolean debugMode = false;
    int id;
    String name;

    // type constants
    static final int TYPE_1 = 1;
    static final int TYPE_2 = 2;
    static final int TYPE_3 = 3;
    static final int TYPE_4 = 4;
    static final int TYPE_5 = 5;
    static final int TYPE_6 = 6;
    static final int TYPE_7 = 7;
    static final int TYPE_8 = 8;

    public NamedEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Joins the ID and name with one space; for example, id 7 and name "News" give "7 News".
     */
    public String toString() {
        return new String(id + " " + name);
    }

    /**
     * Writes the ID as a four-byte int followed by the name in modified UTF-8, so a reader must
     * call readInt and then readUTF. Returns null if writing fails.
     */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeInt(id);
            out.writeUTF(name);

            out.close();
            out = null;
            return baos.toByteArray();
        }
        catch (IOException ioe) {
            return null;
        }
    }
}
