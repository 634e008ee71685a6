/*
 * Keeps numbered text settings in memory as NamedEntry objects, one record per entry. Each record
 * is an int id followed by a UTF string, and that id is also the record id. The constructor loads
 * every record; on an empty store it first writes the defaults and detects the language, and only
 * then sets app.ready. getText and setText work only on the in-memory list, so changes reach the
 * store only when saveAll runs.
 */
package de.quatevio.rssreader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * Responsible for removing and adding data to the settings and channel list stores
 */

final class ChannelStore extends RecordStoreBase {

	/**
	 * Parsed copies of the records; order does not matter because lookups scan by id.
	 */
	private Vector entries;
    private final RSSReader app;

    public ChannelStore(String p_storeName, RSSReader p_app) {
        super(p_storeName);
        app = p_app;
		entries = new Vector();
		loadEntries();
    }

	private void loadEntries() {
		try {
            RecordEnumeration enu = enumerateRecords(null, null);
            // An empty store means first run. The enumeration is dropped, the defaults are
            // written, and a new enumeration is taken so the new records are read.
            if(enu.numRecords() == 0) {
				enu.destroy();
				writeDefaults();
				enu = enumerateRecords(null, null);
                app.ready = true;
            }
            while(enu.hasNextElement()) {
				byte[] raw = enu.nextRecord();
                // The shortest real record is 6 bytes (a 4-byte id plus the 2-byte length of an
                // empty UTF string), so the 1-byte placeholder records from writeDefaults are
                // skipped here.
                if(raw.length > 4) {
					try {
						// A record that throws while parsing is skipped instead of aborting the
						// whole load.
						entries.addElement(parseEntry(raw));
                    } catch(Exception e) {
                    }
                }
            }
            enu.destroy();
        } catch(RecordStoreException e) {
			System.out.println(e);
            e.printStackTrace();
        }
    }

	/**
	 * Writes each entry to the record carrying its own id; setRecord requires that record to exist
	 * already.
	 */
	public void saveAll() {
		for(int i = 0; i < entries.size(); i++) {
			NamedEntry ne = (NamedEntry) entries.elementAt(i);
            setRecord(ne.id, ne.toBytes());
        }
    }

	private NamedEntry parseEntry(byte[] p_raw) {
		NamedEntry ne = null;
        try {
			ByteArrayInputStream bais = new ByteArrayInputStream(p_raw);
            DataInputStream dis = new DataInputStream(bais);

            int id = dis.readInt();
            String name = dis.readUTF();

            dis.close();

			ne = new NamedEntry(id, name);
        } catch(IOException e) {
			ne = null;
        }
        return ne;
    }

	private byte[] serialize(NamedEntry p_ne) {
		return p_ne.toString().getBytes();
    }

	/**
	 * Returns null when no entry has the id.
	 */
	public String getText(int p_id) {
		for(int i = 0; i < entries.size(); i++) {
			NamedEntry ne = (NamedEntry) entries.elementAt(i);
            if(ne.id == p_id)
				return ne.name;
        }
        return null;
    }

	/**
	 * Drops any entry with this id and appends the new one at the end; nothing is persisted until
	 * saveAll.
	 */
	public void setText(int p_id, String p_text) {
		for(int i = 0; i < entries.size(); i++) {
			NamedEntry ne = (NamedEntry) entries.elementAt(i);
            if(ne.id == p_id)
				entries.removeElementAt(i);
        }
        entries.addElement(new NamedEntry(p_id, p_text));
    }

	private void writeDefaults() {

		// In a fresh store these ten records take ids 1 to 10, so the setRecord calls below find
		// existing records for ids 1 to 8.
		for(int i = 0; i < 10; i++) {
			//makes sure the index has to start at 10: kind of a first record hack
			addRecord(" ".getBytes());
        }

        //check language
        String s = "";
        try {
			// A null or failing locale lookup falls back to "en".
			s = System.getProperty("microedition.locale");
        } catch(Exception e) {
			s = "en";
        }
        if(s == null) {
			s = "en";
        }
        // Matches by prefix, so both "de" and "de-DE" select German; any unmatched locale selects
        // index 0.
        if(s.startsWith("de")) {
			RSSReader.langIndex = 1;
        } else if(s.startsWith("es")) {
			RSSReader.langIndex = 2;
        } else if(s.startsWith("cz")) {
			RSSReader.langIndex = 3;
        } else {
			RSSReader.langIndex = 0;
        }

        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Each block writes the id and then the value in the layout parseEntry reads, flushes
            // into baos, stores the bytes under the same id, and resets baos so the next record
            // starts empty.
            dos.writeInt(7);
            dos.writeUTF("");
            dos.flush();
            setRecord(7, baos.toByteArray());
            baos.reset();

            dos.writeInt(8);
            dos.writeUTF("");
            dos.flush();
            setRecord(8, baos.toByteArray());
            baos.reset();

            // default expiration
            dos.writeInt(2);
            dos.writeUTF("3");
            dos.flush();
            setRecord(2, baos.toByteArray());
            baos.reset();

            // default language
            dos.writeInt(3);
            // Stores the detected index as text, for example "1" for a German locale.
            dos.writeUTF(String.valueOf(RSSReader.langIndex));
            dos.flush();
            setRecord(3, baos.toByteArray());
            baos.reset();

            // registration e-mail
            dos.writeInt(5);
            dos.writeUTF("");
            dos.flush();
            setRecord(5, baos.toByteArray());
            baos.reset();

            // registration key
            dos.writeInt(6);
            dos.writeUTF("");
            dos.flush();
            setRecord(6, baos.toByteArray());
            baos.reset();

            dos.writeInt(4);
            dos.writeUTF("true");
            dos.flush();
            setRecord(4, baos.toByteArray());
            baos.reset();

            // version
            dos.writeInt(1);
            dos.writeUTF(RSSReader.VERSION);
            dos.flush();
            setRecord(1, baos.toByteArray());
            baos.reset();

            dos.close();

			baos = null;
            dos = null;
        } catch(IOException e) {
        }
    }
}
