package de.quatevio.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet once per JVM in MicroEmulator's headless mode, serves feeds on
 * 127.0.0.1, and works the phone the way a user does, through the screens' commands.
 */
final class Phone {
    /**
     * path -> {status, body}. Other paths serve the file of src/test/resources/feeds named by their
     * last segment, or 404; paths under /slow answer after 1.5 s.
     */
    static final Map<String, String[]> routes = new ConcurrentHashMap<>();
    static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    static Displayable firstScreen;
    private static HttpServer server;

    static synchronized RSSReader app() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
                String[] route = routes.get(path);
                byte[] body = route == null ? read("/feeds" + path.substring(path.lastIndexOf('/'))) : route[1].getBytes("UTF-8");
                int status = route != null ? Integer.parseInt(route[0]) : body != null ? 200 : 404;
                if (path.startsWith("/slow")) {
                    sleep(1500);
                }
                body = body == null ? "not found".getBytes() : body;
                ex.sendResponseHeaders(status, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", RSSReader.class.getName()});
            RSSReader app = (RSSReader) MIDletBridge.getCurrentMIDlet();
            firstScreen = app.display.getCurrent();
            // the shareware notice goes back to the channel list after its timeout
            waitFor(() -> app.display.getCurrent() == app.mainScreen, 10000);
        }
        RSSReader app = (RSSReader) MIDletBridge.getCurrentMIDlet();
        show(app, app.mainScreen);
        return app;
    }

    static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    static byte[] read(String resource) {
        try (InputStream in = Phone.class.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                out.write(b);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + ms + " ms on " + Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
            }
            sleep(20);
        }
    }

    /** Waits until the phone shows the given screen. */
    static void show(RSSReader app, Displayable screen) {
        app.showDisplayable(screen);
        waitFor(() -> app.display.getCurrent() == screen, 5000);
    }

    /** Waits for a screen of the given kind and returns it. */
    static <T> T await(RSSReader app, Class<T> kind) {
        waitFor(() -> kind.isInstance(app.display.getCurrent()), 10000);
        return kind.cast(app.display.getCurrent());
    }

    /** Presses the soft key with this label (in the current language) on the current screen. */
    static void press(RSSReader app, String[] label) throws Exception {
        press(app, label[RSSReader.langIndex]);
    }

    static void press(RSSReader app, String label) throws Exception {
        Displayable screen = app.display.getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /** Types into the form's fields in order, then presses the label. */
    static void fill(RSSReader app, String[] label, String... texts) throws Exception {
        Form form = (Form) app.display.getCurrent();
        for (int i = 0; i < texts.length; i++) {
            ((TextField) form.get(i)).setString(texts[i]);
        }
        press(app, label);
    }

    static int indexOf(List list, String title) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Highlights the entry and presses the select key. */
    static void select(RSSReader app, List list, String title) {
        int i = indexOf(list, title);
        assertTrue(title + " listed", i >= 0);
        list.setSelectedIndex(i, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Adds a channel as a user does: New, name, URL, Save. */
    static FeedInfo addChannel(RSSReader app, String name, String url) throws Exception {
        show(app, app.mainScreen);
        press(app, LocalizedStrings.newCommand);
        await(app, FeedEditScreen.class);
        fill(app, LocalizedStrings.saveCommand, name, url);
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        for (Object f : app.feedStore.getAll()) {
            if (((FeedInfo) f).title.equals(name)) {
                return (FeedInfo) f;
            }
        }
        throw new AssertionError(name + " not stored");
    }

    /** Adds a channel for the path, selects it and returns its stored items once listed. */
    static Vector<?> fetch(RSSReader app, String name, String path) throws Exception {
        FeedInfo feed = addChannel(app, name, url(path));
        select(app, app.mainScreen, name);
        waitFor(() -> app.display.getCurrent() == app.itemListScreen && app.selectedFeed.lastUpdated != 0, 10000);
        return app.itemStore.itemsForFeed(feed.id);
    }

    /** Adds a channel, selects it, and returns the error alert's text once dismissed. */
    static String errorAlert(RSSReader app, String name, String url) throws Exception {
        addChannel(app, name, url);
        select(app, app.mainScreen, name);
        Alert alert = await(app, Alert.class);
        assertEquals(LocalizedStrings.errorTitle[RSSReader.langIndex], alert.getTitle());
        press(app, Alert.DISMISS_COMMAND.getLabel());
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
        return alert.getString();
    }

    /** Sets the expiry in Settings and saves it. */
    static void expiry(RSSReader app, String minutes) throws Exception {
        show(app, app.mainScreen);
        press(app, LocalizedStrings.settingsTitle);
        await(app, SettingsForm.class);
        fill(app, LocalizedStrings.saveCommand, minutes);
        waitFor(() -> app.display.getCurrent() == app.mainScreen, 5000);
    }
}
