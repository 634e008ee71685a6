/*
 * Holds one stored RSS entry, including the ID of the feed it belongs to, and turns itself into
 * bytes for a record store.
 */
package de.quatevio.rssreader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FeedItem {

    static final boolean DEBUG = false;
    int id;
    int feedId;
    String title;
    String description;
    String link;

    public FeedItem(int id, int feedId, String title, String description, String link) {
        this.id = id;
        this.feedId = feedId;
        this.title = title;
        this.description = description;
        this.link = link;

    }

    /**
     * Writes int id, int feedId, then title, description and link in modified UTF-8, the order the
     * item store's decoder reads them. Returns null when writing fails, such as for a string too
     * long to encode.
     */
    public byte[] toBytes() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeInt(id);
            out.writeInt(feedId);
            out.writeUTF(title);
            out.writeUTF(description);
            out.writeUTF(link);

            out.close();
            out = null;
            return baos.toByteArray();
        }
        catch (IOException ioe) {
            return null;
        }
    }
}
