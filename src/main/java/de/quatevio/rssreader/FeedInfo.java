/*
 * Holds one feed's id, title, URL, description and last update time, and turns them into a byte
 * array.
 */
package de.quatevio.rssreader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FeedInfo extends Vector {

	int id;
	String title;
	String url;
	String description;
	/**
	 * Milliseconds value that the channel list subtracts from the clock; 0 marks a feed that was
	 * never fetched.
	 */
	long lastUpdated;


    public FeedInfo(int p_id, String p_title, String p_url, String p_description, long p_lastUpdated) {
        id = p_id;
        title = p_title;
        url = p_url;
        description = p_description;
        lastUpdated = p_lastUpdated;
    }

    /**
     * Writes the int id, three UTF strings and the long timestamp in that order; returns null if
     * the stream throws IOException.
     */
    public byte[] toBytes() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(id);
            dos.writeUTF(title);
            dos.writeUTF(url);
            dos.writeUTF(description);
            dos.writeLong(lastUpdated);
            dos.close();
            dos = null;
            return baos.toByteArray();
        } catch(IOException e) {
		}
        return null;
    }

}
