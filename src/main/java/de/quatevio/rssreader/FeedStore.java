package de.quatevio.rssreader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 *  RecordStore for RSS feeds
 **/
final class FeedStore extends RecordStoreBase implements RecordComparator {
    private final boolean debugMode = false;
    private final RSSReader app;

    public FeedStore(String name, RSSReader app) {
        super(name);
        this.app = app;
    }

    /*
     * Saves the given feed into the database.
     * Returns true if saved, false if no record
     * ID could be obtained for a new feed.
     *
     */
    public boolean save(FeedInfo entry) {
        // An id of -1 marks an unsaved feed. Its id comes from the next record ID, so the stored
        // bytes carry the record ID that addRecord is expected to use.
        if (entry.id == -1) {
            // new entry, get its ID and save
            try {
              entry.id = store.getNextRecordID();
            }
            catch (RecordStoreException e) {
               return false;
            }
            addRecord(entry.toBytes());
        }
        else {
            // existing entry, save changes in the same ID
            setRecord(entry.id, entry.toBytes());
            }
        return true;
        }

    /*
     * Removes the given feed from the database.
     * Returns true if the feed was removed.
     *
     */
    public boolean remove (FeedInfo entry) {
        // entry did not have ID set
        if (entry.id == -1) {
            // A feed that was never saved has no record or items to delete.
            return false;
        }

        // remove all child items associated with the feed
        app.itemStore.removeByFeed(entry.id);

        // The feed's items are already deleted at this point, even if deleting the feed record
        // itself fails.
        if (deleteRecord(entry.id)) {
            return true;
        }
        else {
            return false;
        }
    }

    /*
     * Returns the given byte representation as a
     * FeedInfo object.
     *
     */
    public FeedInfo decode(byte[] data) {
        // Record layout: int id, UTF title, url and description, then the long lastUpdated.
        // FeedInfo records must be written in this order. Returns null on truncated data.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(bais);
            int id = stream.readInt();
            String title = stream.readUTF();
            String url = stream.readUTF();
            String description = stream.readUTF();
            long lastUpdated = stream.readLong();
            stream.close();
            stream = null;
            bais = null;

            return new FeedInfo(id, title, url, description, lastUpdated);
            }
        catch (IOException ioe) {
            return null;
            }
        }
    /*
     * Simple feed comparator, returns an
     * integer representing the order of the entries.
     *
     */
     // implementation of interface RecordComparator
    public int compare (byte [] o1, byte [] o2) {
        // Sorts by title using String.compareTo, which compares char codes. This puts "Zeit"
        // before "apple".
        String title1 = decode(o1).title;
        String title2 = decode(o2).title;
        if (title1.compareTo(title2) > 0) {
            return RecordComparator.FOLLOWS;
        }
        else if (title1.compareTo(title2) < 0) {
            return RecordComparator.PRECEDES;
        }
        else    {
            return RecordComparator.EQUIVALENT;
        }
    }

    /*
     * Returns all feeds from the database.
     */
    public Vector getAll(){
        try {
            // get the enum itself, sorted by title
            RecordEnumeration re = enumerateRecords(null, this);

            // pack 'em in a vector
            Vector feeds = new Vector();
            boolean valuesAdded = false;

            while (re.hasNextElement()) {
                valuesAdded = true;
                feeds.addElement(decode(re.nextRecord()));
            }
            re.destroy();

            // An empty store is first filled with the default feeds and then read again.
            if (!valuesAdded) {
                addDefaultFeeds();
                return getAll();
            }

            return feeds;
        }
        catch (RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();
            // Returns null on a store error, so callers must check for it.
            return null;
        }
    }

    /*
    * Adds a default set of feeds to the database
    * when it is empty.
    */
    private void addDefaultFeeds() {
        // Each default feed is saved as a new record. The insertion order does not matter because
        // getAll sorts by title.
        save(new FeedInfo(-1, "BBC News", "http://www.bbc.co.uk/syndication/feeds/news/ukfs_news/front_page/rss091.xml", "", 0));
        save(new FeedInfo(-1, "MacCentral", "http://maccentral.macworld.com/news/mnnfeed.xml", "", 0));
        save(new FeedInfo(-1, "Sample Notebook", "http://notebook.example/notebook/rss.jsp", "", 0));
        save(new FeedInfo(-1, "Sample Weblog", "http://weblog.example/blog/rdf10_xml", "", 0));
        save(new FeedInfo(-1, "Tagesschau", "http://www.tagesschau.de/newsticker.rdf", "", 1));
        save(new FeedInfo(-1, "Yahoo World News", "http://rss.news.yahoo.com/rss/world", "", 0));
    }

}
