/*
 * Wraps a single MIDP RecordStore, opened by name and created if absent, for subclasses to read
 * and write. Record operations are synchronized on the instance. Failures are caught: addRecord
 * then returns -1, deleteRecord returns false, and setRecord only logs. If opening fails, the
 * store field stays null.
 */
package de.quatevio.rssreader;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Responsible for removing and adding data to the settings and channel list stores
 */

abstract class RecordStoreBase {

	RecordStore store = null;

	/**
	 * @param p_store
	 */
    protected RecordStoreBase(String p_store) {
		try {
            store = RecordStore.openRecordStore(p_store, true);
        } catch(RecordStoreException e) {
            e.printStackTrace();
        }
    }

	/**
	 * An empty store is deleted after closing; a non-empty store is only closed.
	 */
	protected void closeStore() throws RecordStoreNotOpenException, RecordStoreException {
        if (store.getNumRecords() == 0) {
            String name = store.getName();
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
		} else {
			store.closeRecordStore();
        }
    }

	protected synchronized int addRecord(byte[] p_data) {
		int id = -1;
        // Null data returns -1 without touching the store.
        if(p_data != null) {
			try {
				id = store.addRecord(p_data, 0, p_data.length);
			} catch(RecordStoreException e) {
				System.out.println(e);
                e.printStackTrace();
            }
        }
        return id;
    }

	protected synchronized void setRecord(int p_ix, byte[] p_data) {
		try {
			// Overwrites an existing record; an unknown id raises a RecordStoreException, which is
			// logged here.
			store.setRecord(p_ix, p_data, 0, p_data.length);
		} catch(RecordStoreException e) {
			System.out.println(e);
            e.printStackTrace();
        }
    }

	protected synchronized boolean deleteRecord(int p_ix) {
		try {
			store.deleteRecord(p_ix);
            return true;
        } catch(RecordStoreException e) {
		}
        return false;
    }

	protected synchronized RecordEnumeration enumerateRecords(RecordFilter p_filter, RecordComparator p_comparator)
	throws RecordStoreNotOpenException {
		// keepUpdated is false, so the enumeration reflects the records as they are at call time.
		return store.enumerateRecords(p_filter, p_comparator, false);
    }

	protected synchronized void clearStore() {
        try {
            String name = store.getName();
            // closeStore would already delete an empty store, so the store is only closed here.
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
            // Reopening with create set to true leaves this object usable, now backed by an empty
            // store of the same name.
            store = RecordStore.openRecordStore(name, true);
        } catch(RecordStoreException e) {

        }
    }

}
