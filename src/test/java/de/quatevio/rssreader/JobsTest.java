/*
 * Runs one user job per test against the single MIDlet that Phone starts once in MicroEmulator,
 * driving it only through screen commands, list selection and form fields. Each test then checks
 * the current screen, the feed, item and settings record stores, and the request counts kept by
 * Phone's local HTTP server. All tests share that app and its stores, so channels and settings
 * left by one job are still present in the next. NAME_ASCENDING makes job01 run first, while the
 * channel list still holds only the defaults, and job14, which restarts the MIDlet, run last.
 */
package de.quatevio.rssreader;

import static de.quatevio.rssreader.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** One test a job, through the MIDlet as MicroEmulator runs it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Copies the entries of an LCDUI List in display order so they can be compared with plain Java
     * lists; java.util.List is written out because the imported List is the LCDUI one.
     */
    static java.util.List<String> strings(List list) {
        java.util.List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getString(i));
        }
        return out;
    }

    /**
     * Each element must be a FeedItem, since the cast throws ClassCastException on anything else;
     * the titles keep the Vector's order.
     */
    static java.util.List<String> titles(Vector<?> items) {
        java.util.List<String> out = new ArrayList<>();
        for (Object item : items) {
            out.add(((FeedItem) item).title);
        }
        return out;
    }

    /**
     * Scans every stored FeedInfo for a matching id and returns null when none matches, which
     * job04 relies on to prove that a record was removed.
     */
    static FeedInfo stored(RSSReader app, int id) {
        for (Object f : app.feedStore.getAll()) {
            if (((FeedInfo) f).id == id) {
                return (FeedInfo) f;
            }
        }
        return null;
    }

    @Test
    public void job01StartShowsNoticeOverSortedDefaults() throws Exception {
        RSSReader app = app();
        // firstScreen is captured on the very first app() call, so this assertion holds only
        // because job01 sorts first and that call started the MIDlet.
        assertEquals(LocalizedStrings.sharewareNotice[RSSReader.langIndex], ((Alert) firstScreen).getString());
        assertEquals(Arrays.asList("BBC News", "MacCentral", "Sample Notebook", "Sample Weblog", "Tagesschau",
                "Yahoo World News"), strings(app.mainScreen));
    }

    @Test
    public void job02AddChannel() throws Exception {
        RSSReader app = app();
        int count = app.feedStore.getAll().size();
        // "Aardvark Local" sorts before "BBC News", so index 0 shows that a new channel is placed
        // in order rather than appended; the list is also compared with a case-sensitive sorted
        // copy of itself.
        addChannel(app, "Aardvark Local", url("/rss2.xml"));
        java.util.List<String> titles = strings(app.mainScreen);
        java.util.List<String> sorted = new ArrayList<>(titles);
        Collections.sort(sorted);
        assertEquals(sorted, titles);
        assertEquals(0, titles.indexOf("Aardvark Local"));
        assertEquals(count + 1, app.feedStore.getAll().size());

        press(app, LocalizedStrings.newCommand);
        FeedEditScreen form = await(app, FeedEditScreen.class);
        // An empty name with a valid URL must be refused: the sleep gives the app time to react,
        // then the same form must still be showing and the store count must be unchanged.
        fill(app, LocalizedStrings.saveCommand, "", url("/rss2.xml"));
        sleep(300);
        assertSame(form, app.display.getCurrent());
        assertEquals(count + 1, app.feedStore.getAll().size());
    }

    @Test
    public void job03EditChannel() throws Exception {
        RSSReader app = app();
        FeedInfo feed = addChannel(app, "Edit Me", url("/rss2.xml"));
        int count = app.feedStore.getAll().size();
        // The edit command acts on the highlighted entry, so the channel is selected by its
        // current position in the list.
        app.mainScreen.setSelectedIndex(indexOf(app.mainScreen, "Edit Me"), true);
        press(app, LocalizedStrings.editCommand);
        await(app, FeedEditScreen.class);
        fill(app, LocalizedStrings.saveCommand, "Edited", url("/rdf.xml"));
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        assertEquals(count, app.feedStore.getAll().size());
        assertEquals("Edited", stored(app, feed.id).title);
        assertEquals(url("/rdf.xml"), stored(app, feed.id).url);
        // An index of -1 shows the old title is gone from the visible list as well as from the
        // store.
        assertEquals(-1, indexOf(app.mainScreen, "Edit Me"));

        app.mainScreen.setSelectedIndex(indexOf(app.mainScreen, "Edited"), true);
        press(app, LocalizedStrings.editCommand);
        await(app, FeedEditScreen.class);
        // Only the first text field, the title, is typed before Cancel, so the stored title must
        // stay "Edited".
        fill(app, LocalizedStrings.cancelCommand, "Changed");
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        assertEquals("Edited", stored(app, feed.id).title);
    }

    @Test
    public void job04DeleteChannel() throws Exception {
        RSSReader app = app();
        // The channel has three stored items at this point, so the check at the end proves
        // deletion also removes its items.
        assertEquals(3, fetch(app, "Delete Me", "/delete/rss2.xml").size());
        int id = app.selectedFeed.id;
        show(app, app.mainScreen);
        app.mainScreen.setSelectedIndex(indexOf(app.mainScreen, "Delete Me"), true);
        press(app, LocalizedStrings.deleteCommand);
        assertEquals(-1, indexOf(app.mainScreen, "Delete Me"));
        assertNull(stored(app, id));
        assertTrue(app.itemStore.itemsForFeed(id).isEmpty());
    }

    @Test
    public void job05FetchChannels() throws Exception {
        RSSReader app = app();
        Vector<?> rss = fetch(app, "Fetch RSS", "/rss2.xml");
        assertEquals(Arrays.asList("First", "Second", "Third"), titles(rss));
        assertEquals(titles(rss), strings(app.itemListScreen));
        // The item list's ticker carries the channel title parsed from the feed.
        assertEquals("Local & Test News", app.itemListScreen.getTicker().getString());
        // the RDF channel's <items> list is no item
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(fetch(app, "Fetch RDF", "/rdf.xml")));
        assertEquals("RDF Channel", app.itemListScreen.getTicker().getString());
        assertEquals(Arrays.asList("Uno", "Dos"), titles(fetch(app, "Fetch Atom", "/atom.xml")));
        assertEquals("Atom Channel", app.itemListScreen.getTicker().getString());

        show(app, app.mainScreen);
        // No route and no resource match this path, so Phone answers 404 and the app shows its
        // file-not-found text.
        assertEquals(LocalizedStrings.fileNotFoundMessage[RSSReader.langIndex],
                errorAlert(app, "Missing", url("/missing.xml")));
        // MicroEmulator reports an unknown host as an I/O error
        assertEquals(LocalizedStrings.fileNotFoundMessage[RSSReader.langIndex],
                errorAlert(app, "Nowhere", "http://nowhere.invalid/feed.xml"));
    }

    @Test
    public void job06StaleDataAsksToReload() throws Exception {
        RSSReader app = app();
        fetch(app, "Stale", "/stale/rss2.xml");
        // An expiry of 0 minutes makes the data just fetched count as stale, so selecting the
        // channel must bring up the reload prompt; the hit count is taken after the first fetch.
        expiry(app, "0");
        int hits = hits("/stale/rss2.xml");
        select(app, app.mainScreen, "Stale");
        Form prompt = await(app, Form.class);
        assertTrue(prompt.get(0).getLabel().startsWith(LocalizedStrings.staleDataPrefix[RSSReader.langIndex]));
        // Answering No lists the three stored items without another request, which the unchanged
        // hit count proves.
        press(app, LocalizedStrings.noLabel);
        waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);
        assertEquals(3, app.itemListScreen.size());
        assertEquals(hits, hits("/stale/rss2.xml"));

        show(app, app.mainScreen);
        select(app, app.mainScreen, "Stale");
        await(app, Form.class);
        press(app, LocalizedStrings.yesLabel);
        // Answering Yes must cause exactly one new request before the item list returns.
        waitFor(() -> hits("/stale/rss2.xml") == hits + 1, 5000);
        waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);
    }

    @Test
    public void job07FreshDataListsStoredItems() throws Exception {
        RSSReader app = app();
        fetch(app, "Fresh", "/fresh/rss2.xml");
        // With a 60-minute expiry the data just fetched is fresh, so selection lists stored items
        // and the server sees no new request.
        expiry(app, "60");
        int hits = hits("/fresh/rss2.xml");
        select(app, app.mainScreen, "Fresh");
        waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);
        assertEquals(Arrays.asList("First", "Second", "Third"), strings(app.itemListScreen));
        assertEquals(hits, hits("/fresh/rss2.xml"));

        // a store that fails while the items are read still gives the (empty) list
        app.itemStore.store.closeRecordStore();
        // The item store is closed, so reading items fails; finally reopens it under the same name
        // so later tests have a working store.
        try {
            show(app, app.mainScreen);
            select(app, app.mainScreen, "Fresh");
            waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);
            assertEquals(0, app.itemListScreen.size());
        } finally {
            app.itemStore.store = RecordStore.openRecordStore("Orbit_Items", true);
        }
    }

    @Test
    public void job08Items() throws Exception {
        RSSReader app = app();
        // The /slow path delays each answer by 1.5 s, which keeps the connection screen up long
        // enough for the await after the reload.
        fetch(app, "Items", "/slow/items/rss2.xml");
        int id = app.selectedFeed.id;
        select(app, app.itemListScreen, "First");
        // the shareware notice may come first, for four seconds
        waitFor(() -> app.display.getCurrent() == app.itemDetailScreen, 10000);
        // The first form item holds the item's description text and the ticker holds the item's
        // title.
        assertEquals("One bold", ((StringItem) app.itemDetailScreen.get(0)).getText());
        assertEquals("First", app.itemDetailScreen.getTicker().getString());
        press(app, LocalizedStrings.backCommand);
        waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);

        int hits = hits("/slow/items/rss2.xml");
        // Reload is checked in order: one new request, then the connection screen, then the item
        // list again.
        press(app, LocalizedStrings.reloadCommand);
        waitFor(() -> hits("/slow/items/rss2.xml") == hits + 1, 5000);
        await(app, ConnectionScreen.class);
        waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);

        // Straight after the reload the stored record's lastUpdated is 0; only after Back does it
        // match the in-memory selectedFeed.
        assertEquals(0, stored(app, id).lastUpdated);
        press(app, LocalizedStrings.backCommand);
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        assertEquals(app.selectedFeed.lastUpdated, stored(app, id).lastUpdated);
    }

    @Test
    public void job09CancelReturnsToTheChannelList() throws Exception {
        RSSReader app = app();
        // The slow path keeps the request pending, so Cancel is pressed while the connection
        // screen is still up.
        FeedInfo feed = addChannel(app, "Slow", url("/slow/rss2.xml"));
        select(app, app.mainScreen, "Slow");
        await(app, ConnectionScreen.class);
        // The label is a literal here, not a localized table.
        press(app, "Cancel");
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 10000);
        // The extra pause checks that the channel list stays current after Cancel, and nothing is
        // stored for the channel.
        sleep(500);
        assertSame(app.mainScreen, app.display.getCurrent());
        assertTrue(app.itemStore.itemsForFeed(feed.id).isEmpty());
    }

    @Test
    public void job10RedirectKeepsTheNewUrl() throws Exception {
        RSSReader app = app();
        routes.put("/Moved/News.xml", new String[] {"200", new String(read("/feeds/rss2.xml"), "UTF-8")});
        routes.put("/old.xml", new String[] {"301", "<a href=\"" + url("/Moved/News.xml") + "\">moved</a>"});
        routes.put("/older.xml", new String[] {"302", "<a href=\"" + url("/Moved/News.xml") + "\">moved</a>"});
        assertEquals(3, fetch(app, "Moved", "/old.xml").size());
        int id = app.selectedFeed.id;
        press(app, LocalizedStrings.backCommand);
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        // After the 301 the stored channel URL is the redirect target, not the URL first entered.
        assertEquals(url("/Moved/News.xml"), stored(app, id).url);
        // each fetch may follow one redirect
        assertEquals(3, fetch(app, "Moved Too", "/older.xml").size());

        show(app, app.mainScreen);
        // This 301 body has no link to follow, so the fetch fails with the status text after the
        // error prefix, and the channel URL stays as entered.
        routes.put("/gone.xml", new String[] {"301", "<p>Moved permanently: see \"the new page\".</p>"});
        assertEquals(LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + "Moved Permanently",
                errorAlert(app, "Gone", url("/gone.xml")));
        assertEquals(url("/gone.xml"), app.selectedFeed.url);
    }

    @Test
    public void job11Settings() throws Exception {
        RSSReader app = app();
        press(app, LocalizedStrings.settingsTitle);
        SettingsForm form = await(app, SettingsForm.class);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(2, true);
        fill(app, LocalizedStrings.saveCommand, "7");
        assertEquals("7", app.settingsStore.getText(2));
        assertEquals("2", app.settingsStore.getText(3));
        assertEquals(7 * 60000L, app.refreshInterval);

        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        press(app, LocalizedStrings.settingsTitle);
        await(app, SettingsForm.class);
        // The form object from the first visit is shown again and still holds selection 2; Cancel
        // with a new choice and "9" must leave the stored values and interval as they were.
        assertEquals(2, ((ChoiceGroup) form.get(1)).getSelectedIndex());
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        fill(app, LocalizedStrings.cancelCommand, "9");
        assertEquals("7", app.settingsStore.getText(2));
        assertEquals("2", app.settingsStore.getText(3));
        assertEquals(7 * 60000L, app.refreshInterval);
    }

    @Test
    public void job12WrongKeyIsRefused() throws Exception {
        RSSReader app = app();
        press(app, LocalizedStrings.registerTitle);
        NewChannelForm form = await(app, NewChannelForm.class);
        // After the invalid key alert is dismissed, the form is shown with both fields cleared,
        // settings records 5 and 6 stay empty, and registered stays false.
        fill(app, LocalizedStrings.saveCommand, "someone@example.org", "abc-123-def-456");
        Alert alert = await(app, Alert.class);
        assertEquals(LocalizedStrings.invalidKeyMessage[RSSReader.langIndex], alert.getString());
        press(app, Alert.DISMISS_COMMAND.getLabel());
        waitFor(() -> app.display.getCurrent() == form, 5000);
        assertEquals("", ((TextField) form.get(0)).getString());
        assertEquals("", ((TextField) form.get(1)).getString());
        assertEquals("", app.settingsStore.getText(5));
        assertEquals("", app.settingsStore.getText(6));
        assertFalse(app.registered);
    }

    @Test
    public void job13About() throws Exception {
        RSSReader app = app();
        press(app, LocalizedStrings.aboutTitle);
        AboutScreen about = await(app, AboutScreen.class);
        // The about screen shows an image first and text containing the version second.
        assertNotNull(((ImageItem) about.get(0)).getImage());
        assertTrue(((StringItem) about.get(1)).getText().contains(RSSReader.VERSION));
        press(app, LocalizedStrings.backCommand);
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
    }

    @Test
    public void job14QuitAndStartAgain() throws Exception {
        RSSReader app = app();
        fetch(app, "Kept", "/kept/rss2.xml");
        int id = app.selectedFeed.id;
        show(app, app.mainScreen);
        press(app, LocalizedStrings.settingsTitle);
        ((ChoiceGroup) await(app, SettingsForm.class).get(1)).setSelectedIndex(1, true);
        fill(app, LocalizedStrings.saveCommand, "5");
        // destroyApp must close all three record stores, so each getNumRecords throws
        // RecordStoreNotOpenException; finally starts the MIDlet again even if a check fails.
        app.destroyApp(false);
        try {
            assertThrows(RecordStoreNotOpenException.class, () -> app.feedStore.store.getNumRecords());
            assertThrows(RecordStoreNotOpenException.class, () -> app.itemStore.store.getNumRecords());
            assertThrows(RecordStoreNotOpenException.class, () -> app.settingsStore.store.getNumRecords());
        } finally {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // The restarted MIDlet is a new instance that reads the same in-memory record stores.
        RSSReader again = (RSSReader) MIDletBridge.getCurrentMIDlet();
        assertNotSame(app, again);
        waitFor(() -> again.display.getCurrent() == again.mainScreen, 10000);
        assertTrue(indexOf(again.mainScreen, "Kept") >= 0);
        assertEquals(Arrays.asList("First", "Second", "Third"), titles(again.itemStore.itemsForFeed(id)));
        assertEquals("5", again.settingsStore.getText(2));
        assertEquals(5 * 60000L, again.refreshInterval);
        // Choice index 1 was saved before the restart, and the new instance's title comes from
        // index 1 of the prompt table.
        assertEquals(LocalizedStrings.chooseChannelPrompt[1], again.mainScreen.getTitle());
    }
}
