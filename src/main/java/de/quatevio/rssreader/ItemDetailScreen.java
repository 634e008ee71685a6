/*
 * Form that shows one feed item: show() puts the item's title in a scrolling ticker and its
 * description in the single text item, replacing the previous item's content. The reader builds
 * one instance and reuses it, so show() must be called before each display.
 */
package de.quatevio.rssreader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

public class ItemDetailScreen extends Form implements CommandListener {
    private final boolean debugMode = false;
    private final RSSReader app;
    private final StringItem descriptionItem;
    private Ticker ticker;

    // "back" command
    private final Command backCommand;

    public ItemDetailScreen(RSSReader a) {
        super("RSS Orbit");
        app = a;

        descriptionItem = new StringItem("", "");

        // back command
        backCommand = new Command(LocalizedStrings.backCommand[RSSReader.langIndex], Command.BACK, 0);

        append(descriptionItem);
        addCommand(backCommand);
        setCommandListener(this);
    }

    void show(FeedItem item) {
        // A new ticker is set for each item, so the title always matches the description below it.
        ticker = new Ticker(item.title);
        this.setTicker(ticker);
        descriptionItem.setText(item.description);
    }

    /* implement CommandListener */
    public void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            app.showScreen(RSSReader.SCREEN_ITEMS);
        }
    }
}
