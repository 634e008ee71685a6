package de.quatevio.rssreader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;

/**
 *  RecordStore for RSS items
 **/
final class ItemStore extends RecordStoreBase implements RecordComparator {
    private final boolean debugMode = false;
    private final RSSReader app;

    public ItemStore(String name, RSSReader app) {
        super(name);
        this.app = app;
    }

    /*
     * Saves the given item into the database.
     * Returns true if saved, false if no record
     * ID could be obtained for a new item.
     *
     */
    public boolean save(FeedItem entry) {
        // An id of -1 marks an unsaved item. Its id is taken from the next record ID before the
        // bytes are written, so the stored record carries its own ID.
        if (entry.id == -1) {
            // new item, get its ID and save
            try {
              entry.id = store.getNextRecordID();
            }
            catch (RecordStoreException e) {
                return false;
            }
            // This relies on addRecord using the record ID that was just read.
            addRecord(entry.toBytes());
        }
        else {
            // existing item, save changes in the same ID
            setRecord(entry.id, entry.toBytes());
        }
        return true;
    }

    /*
     * Removes the given item from the database.
     * Returns true if the item was removed.
     *
     */
    public boolean remove (FeedItem entry) {
        // unsaved entry
        if (entry.id == -1) {
            // An item that was never saved has no record to delete.
            return false;
        }

        // removed OK?
        if (deleteRecord(entry.id)) {
            return true;
        }
        else {
            return false;
        }
    }

    /*
     * Removes all entries for a given feed id.
     * Returns no value.
     *
     */
    void removeByFeed(int feedId) {
        FeedItem item;
        // All matching items are collected first and deleted afterwards, so the enumeration is not
        // walked while records disappear.
        Vector items = itemsForFeed(feedId);
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            item = (FeedItem) items.elementAt(i);
            remove(item);
            item = null;
        }

        items = null;
    }

    /*
     * Returns all items for the given feed.
     */
    public Vector itemsForFeed(int feedId) {
        // Returns the feed's items ordered by id, that is, by the order they were first saved.
        // Returns null rather than an empty Vector when the store fails.
        Vector items = new Vector();
        RecordEnumeration re = null;
        ItemFilter filter;

        // make a filter selecting the items of the feed
        filter = new ItemFilter(feedId);

        try
        {
            // get the enum
            re = enumerateRecords(filter, this);

           // pack the result into a vector and return
            while (re.hasNextElement()) {
                // Every record is decoded twice more by the filter and comparator, so large stores
                // make this slow.
                items.addElement(decode(re.nextRecord()));
            }

            re.destroy();
            re = null;
        }
        catch (RecordStoreException e)
        {
            System.out.println(e);
            e.printStackTrace();

            filter = null;
            if (re != null) {
                re.destroy();
            }
            re = null;
            items = null;
            // Callers get null here and must check for it before using the result.
            return null;
        }

        filter = null;
        return items;
    }

    /*
     * Returns the given byte representation as a
     * FeedItem object.
     *
     */
    public FeedItem decode(byte[] data) {
        // Reads the layout written by FeedItem.toBytes in the same order. Returns null if the data
        // is shorter than that layout.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(bais);
            int id = stream.readInt();
            int feedId = stream.readInt();
            String title = stream.readUTF();
            String description = stream.readUTF();
            String link = stream.readUTF();
            stream.close();
            stream = null;
            bais = null;

            return new FeedItem(id, feedId, title, description, link);
        }
        catch (IOException ioe) {
            return null;
        }
    }

    /*
     * Simple item comparator, returns an
     * integer representing the order of the entries.
     *
     */
     // implementation of interface RecordComparator
    public int compare (byte [] o1, byte [] o2) {
        // Orders items by ascending id, so item 3 comes before item 7.
        int id1 = decode(o1).id;
        int id2 = decode(o2).id;
        if (id1 > id2) {
            return RecordComparator.FOLLOWS;
        }
        else if (id1 < id2) {
            return RecordComparator.PRECEDES;
        }
        else    {
            return RecordComparator.EQUIVALENT;
        }
    }

    /* Filter that selects the items of one feed ID */
    class ItemFilter implements RecordFilter {
        int feedId;
        public ItemFilter(int feedId) {
            this.feedId = feedId;
        }

        /**
         * Only items whose feedId equals the filter's feedId are selected.
         */
        public boolean matches(byte[] candidate) {
            FeedItem item = decode(candidate);
            if (item.feedId == feedId) {
                return true;
            }
            else {
                return false;
            }
        }
    }
}
