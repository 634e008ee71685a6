package de.quatevio.rssreader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet itself. The constructor opens the record stores and builds the first screens.
 * showScreen and showAlert then switch between screens by SCREEN_* ID.
 */
public class RSSReader extends MIDlet {
    private final boolean debugMode = false;

    static final String VERSION = "V 1.2.1";

    static final String USER_AGENT = "RSS Orbit/1.2 (J2ME/MIDP-1.0/CLDC-1.0)";

    // language used
    static int langIndex;

    private static final String FEEDS_STORE = "Orbit_Feeds";
    private static final String ITEMS_STORE = "Orbit_Items";
    private static final String SETTINGS_STORE = "Orbit_Settings";

    // midlet state
    Display display;
    Displayable previousScreen;
    boolean ready;
    long refreshInterval;
    boolean registered = false;

    // feed & items database
    FeedStore feedStore;
    ItemStore itemStore;

    // settings store
    ChannelStore settingsStore;

    ChannelListScreen mainScreen;
    FeedEditScreen feedEditScreen;
    ItemListScreen itemListScreen;
    ItemDetailScreen itemDetailScreen;
    SettingsForm settingsForm;
    ConnectionScreen connectionScreen;
    AboutScreen aboutScreen;
    NewChannelForm registrationForm;

    // currently active feed
    FeedInfo selectedFeed;

    // welcome alert
    Alert welcomeAlert;

    // screen IDs
    static final int SCREEN_ABOUT = 0;
    static final int SCREEN_SETTINGS = 1;
    static final int SCREEN_REGISTER = 2;
    static final int SCREEN_MAIN = 3;
    static final int SCREEN_ITEMS = 4;
    static final int SCREEN_DETAIL = 5;
    static final int SCREEN_EDIT = 6;
    static final int SCREEN_CONNECTION = 7;
    static final int SCREEN_PREVIOUS = 8;

    public RSSReader() {
        // set up the user interface
        display = Display.getDisplay(this);

        // open our record store
        settingsStore = new ChannelStore(SETTINGS_STORE, this);

        // load user settings and app version key
        loadSettings();

        // Everything from here on reads langIndex or registered, so loadSettings has to stay above
        // these lines.
        feedStore = new FeedStore(FEEDS_STORE, this);
        itemStore = new ItemStore(ITEMS_STORE, this);
        mainScreen = new ChannelListScreen(this);
        itemListScreen = new ItemListScreen(this);
        itemDetailScreen = new ItemDetailScreen(this);

        // if app is not registered, show shareware nag
        if (!registered) {
            // The welcome alert is shown over the main screen, and the display falls through to
            // the main screen when the alert times out.
            showWelcome();

        }
        else {
            // app is registered, show the main screen
            showScreen(SCREEN_MAIN);
        }
    }

    /**
     * Shows the screen for a SCREEN_* ID and ignores unknown IDs. The about, settings and
     * registration screens are created on first use. The other screens are shown as they currently
     * are, so they must be assigned before they are requested.
     */
    public void showScreen(int screen) {
        switch (screen) {
        case SCREEN_ABOUT:
            if (aboutScreen == null) {
                aboutScreen = new AboutScreen(this);
            }
            display.setCurrent(aboutScreen);
            break;

        case SCREEN_SETTINGS:
            if (settingsForm == null) {
                settingsForm = new SettingsForm(this);
            }

            // reload the values before showing the screen
            settingsForm.loadValues();

            display.setCurrent(settingsForm);
            break;

        case SCREEN_REGISTER:
            if (registrationForm == null) {
                registrationForm = new NewChannelForm(this);
            }

            // load values for registered users only
            if (registered) {
                registrationForm.loadValues();
            }

            display.setCurrent(registrationForm);
            break;

        case SCREEN_MAIN:
            // The channel list is rebuilt only when a screen has flagged it, as FeedEditScreen
            // does after a save.
            if (mainScreen.needsReload) {
                mainScreen.reloadList();
            }
            display.setCurrent(mainScreen);
            break;

        case SCREEN_ITEMS:
            display.setCurrent(itemListScreen);
            break;

        case SCREEN_DETAIL:
            display.setCurrent(itemDetailScreen);
            break;

        case SCREEN_EDIT:
            display.setCurrent(feedEditScreen);
            break;

        case SCREEN_CONNECTION:
            display.setCurrent(connectionScreen);
            break;

        case SCREEN_PREVIOUS:
            display.setCurrent(previousScreen);
            break;

        default:
            break;
        }
    }

    /**
     * A null screen is ignored and the display stays as it is.
     */
    void showDisplayable(Displayable screen) {
        if (screen != null) {
            display.setCurrent(screen);
        }
    }

    /**
     * The alert is shown over the screen for the given ID and returns to it after the timeout. An
     * unknown ID shows nothing.
     */
    public void showAlert(Alert alert, int screen) {
        // determine the right screen and pass it as a
        // parameter for setCurrent to return to it
        // when the alert timeout expires
        switch (screen) {
        case SCREEN_ABOUT:
            display.setCurrent(alert, aboutScreen);
            break;

        case SCREEN_SETTINGS:
            display.setCurrent(alert, settingsForm);
            break;

        case SCREEN_REGISTER:
            display.setCurrent(alert, registrationForm);
            break;

        case SCREEN_MAIN:
            display.setCurrent(alert, mainScreen);
            break;

        case SCREEN_ITEMS:
            display.setCurrent(alert, itemListScreen);
            break;

        case SCREEN_DETAIL:
            display.setCurrent(alert, itemDetailScreen);
            break;

        case SCREEN_EDIT:
            display.setCurrent(alert, feedEditScreen);
            break;

        case SCREEN_CONNECTION:
            display.setCurrent(alert, connectionScreen);
            break;

        case SCREEN_PREVIOUS:
            display.setCurrent(alert, previousScreen);
            break;

        default:
            break;
        }
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // close our record stores
         try {
             // The stores are closed in this order. An exception from one store skips the ones
             // after it, but notifyDestroyed is still reached.
             feedStore.closeStore();
             itemStore.closeStore();
             settingsStore.closeStore();
             }
        catch (RecordStoreException e) {

         }
         catch (java.lang.NullPointerException npe) {

         }
        notifyDestroyed();
    }

    private void loadSettings() {
        // language setting
        try {
            // Settings slot 3 holds the language index. Text that is missing or not a number falls
            // back to 0.
            langIndex = Integer.parseInt(settingsStore.getText(3));
        }
        catch (NumberFormatException nfe) {
            // fall back to the default language
            langIndex = 0;
        }

        // load refresh interval (stored in minutes)
        try {
            // The stored value is in minutes. For example, 15 becomes 15 * 60000 = 900000 ms.
            refreshInterval = Integer.parseInt(settingsStore.getText(2)) * 60000L;
        }
        catch (NumberFormatException nfe) {
            // set a default 10 minute refresh interval
            refreshInterval = 10 * 60 * 1000L;
        }

        //  check if user name and key set
        registered = checkKey(settingsStore.getText(5), settingsStore.getText(6));
    }

    /**
     * A pair is accepted only when the user name has at least 6 characters, the digits of the key
     * form 97531 + |user.hashCode()|, and the key contains more than 8 non-digit characters. Any
     * null or empty input is rejected.
     */
    boolean checkKey(String user, String key) {
        if ( (user == null) || (key == null) || (user.length() < 6) || (key.equals(""))) {
            return false;
        }
        else {
            // calculate what the key should be
            int nameHashCode = 97531 + Math.abs(user.hashCode());

            // key validation. Key should consists of numbers and some non-digit characters
            int validationCounter = 0;
            // Digits are collected in order and every other character is only counted, so their
            // positions in the key do not matter.
            StringBuffer filteredKey = new StringBuffer("");

            for (int i = 0; i < key.length(); i++) {
                if (Character.isDigit(key.charAt(i))) {
                    filteredKey.append(key.charAt(i));
                }
                else {
                    validationCounter++;
                }
            }

            String hashKey = null;
            try {
                // A key with no digits, or with too many digits for an int, fails to parse and is
                // rejected.
                if ((Integer.parseInt(filteredKey.toString()) == nameHashCode) && (validationCounter > 8)) {
                    return true;
                }
                else {
                    return false;
                }
            }
            catch (NumberFormatException e) {
                return false;
            }
        }
    }

    void showWelcome() {
        if (welcomeAlert == null) {
            welcomeAlert = new Alert("", LocalizedStrings.sharewareNotice[langIndex], null,  AlertType.INFO);
        }

        // Stays up for 6 seconds before returning to the main screen.
        welcomeAlert.setTimeout(6000);
        showAlert(welcomeAlert, SCREEN_MAIN);
    }
}
