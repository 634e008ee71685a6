package de.quatevio.rssreader;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

/**
 * Lists the items of app.selectedFeed. List index i always shows items.elementAt(i), which the
 * open command relies on.
 */
public class ItemListScreen extends List implements CommandListener {
    private final boolean debugMode = false;
    private RSSReader app;
    private Ticker ticker;

    // "back" command
    private final Command backCommand;
    private final Command openCommand;
    private final Command refreshCommand;

    // item list
    private Vector items;

    // progress indicator
    private ProgressForm progress;

    public ItemListScreen(RSSReader a) {
        super("RSS Orbit", List.IMPLICIT);
        // set the state fields
        app = a;

        // back command
        backCommand = new Command(LocalizedStrings.backCommand[RSSReader.langIndex], Command.BACK, 0);
        openCommand = new Command(LocalizedStrings.selectCommand[RSSReader.langIndex], Command.SCREEN, 0);
        refreshCommand = new Command(LocalizedStrings.reloadCommand[RSSReader.langIndex], Command.SCREEN, 1);

        progress = new ProgressForm(this);

        addCommand(backCommand);
        addCommand(openCommand);
        addCommand(refreshCommand);
        setCommandListener(this);
    }

    /* Loads all items of the selected feed into this list. */
    void load() {
        // clear existing list
        progress.reset();
        // The progress form is shown while the list is rebuilt and is replaced by this list at the
        // end.
        app.showDisplayable(progress);
        int j = this.size();
        // Entries are deleted from the end so the remaining indexes do not shift during the loop.
        for (int i = j; i > 0; i--) {
            this.delete(i-1);
        }

        // load all children
        items = app.itemStore.itemsForFeed(app.selectedFeed.id);
        if (items == null) {
            // the store failed: the list stays empty
            items = new Vector();
        }

        // progress indicator set up
        progress.setTotal(items.size());

        String title;
        for (int i = 0; i < items.size(); i++)
        {
            title = ((FeedItem)items.elementAt(i)).title;
            // Inserting at i keeps list positions equal to positions in items.
            this.insert(i, title, null);

            // update indicator
            progress.step();
        }

        // show the current feed's description as ticker
        ticker = new Ticker(app.selectedFeed.description);
        this.setTicker(ticker);
        // app.selectedFeed must be set before load() runs, since both the items and the ticker
        // come from it.
        app.showScreen(RSSReader.SCREEN_ITEMS);
    }

    /* implement CommandListener */
    public void commandAction(Command c, Displayable s) {
        if (c == openCommand || c == List.SELECT_COMMAND) {
            // make sure list isn't empty
            if (this.size() > 0) {
                // The selected list index is used directly as the index into items.
                app.itemDetailScreen.show((FeedItem) items.elementAt(this.getSelectedIndex()));

                // intrusive welcome alert shown about one time in three
                // if in nag mode
                if (!app.registered && System.currentTimeMillis() % 3 == 0) {
                    showAlert();
                }
                else {
                    app.showScreen(RSSReader.SCREEN_DETAIL);
                }
            }
        }
        else if (c == backCommand) {
           // return to main display
           // first make sure feed is cached persistently, then return
           if (app.selectedFeed != null) {
               app.feedStore.save(app.selectedFeed);
           }

           app.showScreen(RSSReader.SCREEN_MAIN);
        }
        else if (c == refreshCommand) {
            // fetch updates for this particular feed,
            // returning to this list afterwards
            app.previousScreen = this;

            if (app.connectionScreen == null) {
                // The connection screen is created on first use only.
                app.connectionScreen = new ConnectionScreen(app);
            }

            app.connectionScreen.startFetch();
        }
    }

    /*
     * Shows the welcome 'nagging' alert for unregistered users
     */
    private void showAlert() {
        // Shorter than the 6-second start-up alert. It returns to the detail screen, which show()
        // has already filled.
        app.welcomeAlert.setTimeout(4000);
        app.showAlert(app.welcomeAlert, RSSReader.SCREEN_DETAIL);
    }

    /* A modeless progress indicator
    *
    */
    static class ProgressForm extends Form {
        StringItem label;
        Gauge gauge;
        int total;
        private final ItemListScreen outer;

        public ProgressForm(ItemListScreen parent) {
            super("RSS Orbit");
            this.outer = parent;
            label = new StringItem(null, LocalizedStrings.loadingMessage[RSSReader.langIndex]);
            // Starts at 1 of 11 until setTotal knows the real item count.
            gauge = new Gauge("", false, 11, 1);
            this.append(label);
            this.append(gauge);
        }

        void reset() {
            gauge.setMaxValue(11);
            gauge.setValue(1);
        }

        void setTotal(int total) {
            this.total = total;
            // For 4 items the maximum is 17, and the value starts at 4 and rises by 4 per item.
            // For 0 items the maximum is 1 and the value stays at 0.
            gauge.setMaxValue(this.total * this.total + 1);
            gauge.setValue(this.total);
        }

        void step() {
            gauge.setValue(gauge.getValue() + total);
        }
    }
}
