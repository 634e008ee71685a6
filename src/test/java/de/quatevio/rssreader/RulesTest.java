/*
 * Checks the rules the jobs depend on through the same shared MIDlet: the key check is called
 * directly, the age text is read from the reload prompt, the parser is checked on items fetched
 * from served feeds, and the expiry fallback is read from refreshInterval. Parser tests share the
 * items of rules.xml, which rule() fetches on first use and keeps in a static field. Expiry values
 * saved here stay in effect for any test that runs afterwards, because the app and its settings
 * store are shared.
 */
package de.quatevio.rssreader;

import static de.quatevio.rssreader.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import org.junit.Test;

/** The rules that the jobs rest on: the key check, the age text, the parser, the expiry. */
public class RulesTest {
    /**
     * Null until the first rule() call; after that it holds the items of rules.xml in feed order.
     */
    private static Vector<?> rules;

    /** The items of feeds/rules.xml, an RSS 2.0 feed, fetched once. */
    private static synchronized FeedItem rule(int index) throws Exception {
        if (rules == null) {
            rules = fetch(app(), "Rules", "/rules.xml");
        }
        return (FeedItem) rules.elementAt(index);
    }

    @Test
    public void keyCheckRejections() throws Exception {
        RSSReader app = app();
        // The expected digits for "someone" are 97531 plus the absolute hash of the name. Each
        // rejection changes one thing: another name, an empty key, eight letters instead of nine,
        // digits off by one, or extra trailing digits.
        String digits = String.valueOf(97531 + Math.abs("someone".hashCode()));
        assertFalse(app.checkKey("short", "abcdefghi" + (97531 + Math.abs("short".hashCode()))));
        assertFalse(app.checkKey("someone", ""));
        assertFalse(app.checkKey("someone", "abcdefgh" + digits));
        assertFalse(app.checkKey("someone", "abcdefghi" + (Integer.parseInt(digits) + 1)));
        assertFalse(app.checkKey("someone", "abcdefghi" + digits + "0000000000"));
    }

    @Test
    public void ageTextUnitsAndNegativeAge() throws Exception {
        RSSReader app = app();
        // A negative expiry makes every channel stale, so each selection below brings up the
        // prompt, even for a timestamp in the future.
        expiry(app, "-10");
        long now = System.currentTimeMillis();
        // Worked cases: 90000 ms is 1.5 minutes and is shown as "1" minute, so the text truncates;
        // an age of -60000 ms is shown as 999 days.
        long[] ages = {30000, 90000, 2 * 3600000L, 3 * 86400000L, -60000};
        String[] texts = {"30" + LocalizedStrings.secondsUnit[RSSReader.langIndex],
            "1" + LocalizedStrings.minutesUnit[RSSReader.langIndex], "2" + LocalizedStrings.hoursUnit[RSSReader.langIndex],
            "3" + LocalizedStrings.daysUnit[RSSReader.langIndex], "999" + LocalizedStrings.daysUnit[RSSReader.langIndex]};
        for (int i = 0; i < ages.length; i++) {
            // The channels are saved straight to the store with lastUpdated set in the past, then
            // the list is forced to reload so they appear without any fetch.
            app.feedStore.save(new FeedInfo(-1, "Age " + i, url("/age.xml"), "", now - ages[i]));
        }
        app.mainScreen.needsReload = true;
        app.mainScreen.reloadList();
        for (int i = 0; i < ages.length; i++) {
            show(app, app.mainScreen);
            select(app, app.mainScreen, "Age " + i);
            Form prompt = await(app, Form.class);
            assertEquals(LocalizedStrings.staleDataPrefix[RSSReader.langIndex] + texts[i]
                    + LocalizedStrings.staleDataSuffix[RSSReader.langIndex], prompt.get(0).getLabel());
            press(app, LocalizedStrings.noLabel);
            waitFor(() -> app.display.getCurrent() == app.itemListScreen, 5000);
        }
        // Answering No for every channel means /age.xml is never requested.
        assertEquals(0, hits("/age.xml"));
    }

    @Test
    public void tableEntitiesAndKeptAmpersand() throws Exception {
        // Item 0 checks that named entities are decoded in the title while plain ampersands in the
        // description are kept.
        assertEquals("Caf\u00e9 \u00c7a\u2026", rule(0).title);
        assertEquals("Q&A session, AT&T", rule(0).description);
    }

    @Test
    public void doubleDecodingForRss2AndRdfOnly() throws Exception {
        // Item 3's description reaches "x" only by decoding twice; the Atom entry stays decoded
        // once and keeps "&lt;b&gt;".
        assertEquals("x", rule(3).description);
        Vector<?> atom = fetch(app(), "Atom Once", "/atom.xml");
        assertEquals("First &lt;b&gt;entry", ((FeedItem) atom.elementAt(0)).description);
    }

    @Test
    public void breakTagsGiveAtMostTwoNewLines() throws Exception {
        // Item 1 checks that a run of break tags gives at most two new lines.
        assertEquals("a\n\nbc\nd", rule(1).description);
    }

    @Test
    public void cdataAfterSpacesAndNewLines() throws Exception {
        assertEquals("Hello", rule(1).title);
    }

    @Test
    public void titleOutsideItemGivesPlaceholder() throws Exception {
        // Item 2 gets the placeholder title, which shows that a title outside an item is not taken
        // as its title.
        assertEquals(LocalizedStrings.noTitlePlaceholder[RSSReader.langIndex], rule(2).title);
        assertEquals("untitled", rule(2).description);
        assertEquals("Last", rule(3).title);
    }

    @Test
    public void missingTitleEndGivesErrorAlertAndKeepsItems() throws Exception {
        RSSReader app = app();
        // The route first serves valid RSS and then an Atom body whose title is never closed, so
        // the reload fails with the connection error alert while the three stored items remain.
        routes.put("/broken.xml", new String[] {"200", new String(read("/feeds/rss2.xml"), "UTF-8")});
        assertEquals(3, fetch(app, "Broken", "/broken.xml").size());
        int id = app.selectedFeed.id;
        routes.put("/broken.xml", new String[] {"200", "<feed xmlns=\"http://purl.org/atom/ns#\"><title>Broken</feed>"});
        press(app, LocalizedStrings.reloadCommand);
        assertEquals(LocalizedStrings.connectionErrorPrefix[RSSReader.langIndex] + "Possible connection problem.",
                await(app, Alert.class).getString());
        assertEquals(3, app.itemStore.itemsForFeed(id).size());
        // the failed Atom feed leaves the next RSS feed parsed as RSS
        assertEquals(3, fetch(app, "After Broken", "/after/rss2.xml").size());
    }

    @Test
    public void textIsUtf8UnlessDeclaredOtherwise() throws Exception {
        routes.put("/utf8.xml", new String[] {"200", "<rss version='2.0'><channel><title>U</title>"
            + "<item><title>Caf\u00e9 \u2026</title></item></channel></rss>"});
        // A body without an encoding declaration is read as UTF-8; latin1.xml comes from the test
        // resources.
        assertEquals("Caf\u00e9 \u2026", ((FeedItem) fetch(app(), "UTF-8", "/utf8.xml").elementAt(0)).title);
        assertEquals("Caf\u00e9", ((FeedItem) fetch(app(), "Latin-1", "/latin1.xml").elementAt(0)).title);
    }

    @Test
    public void invalidExpiryGivesTenMinutes() throws Exception {
        RSSReader app = app();
        expiry(app, "");
        // An empty expiry falls back to 600000 ms, which is 10 × 60000.
        assertEquals(600000, app.refreshInterval);
    }
}
