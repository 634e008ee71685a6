/*
 * Form for adding a new feed or changing an existing one. edit() loads either a blank FeedInfo
 * with ID -1 or the given feed into the name and URL fields. The save command then copies the
 * fields back into that object and stores it through the reader's feed store. After a save or a
 * cancel the main screen is shown, and a save also marks that list for reload so the change
 * appears. edit() must run before a save, since commandAction writes into the object it set.
 */
package de.quatevio.rssreader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 *  Screen used to add new feeds or edit existing ones.
 **/
final class FeedEditScreen extends Form implements CommandListener {
    private final boolean debugMode = false;

    TextField nameField;
    TextField urlField;

    RSSReader app;
    FeedInfo editing;

    Command saveCommand;
    Command cancelCommand;

    public FeedEditScreen(RSSReader a) {
        super(LocalizedStrings.channelInfoTitle[RSSReader.langIndex]);
        this.app = a;

        nameField = new TextField(LocalizedStrings.nameLabel[RSSReader.langIndex], "channelname", 64, TextField.ANY);
        urlField = new TextField(LocalizedStrings.urlLabel[RSSReader.langIndex], "url", 256, TextField.URL);
        saveCommand = new Command(LocalizedStrings.saveCommand[RSSReader.langIndex], Command.OK, 0);
        cancelCommand = new Command(LocalizedStrings.cancelCommand[RSSReader.langIndex], Command.CANCEL, 0);

        append(nameField);
        append(urlField);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /* Loads the given feed into this form; null starts a new feed */
    void edit(FeedInfo feed) {
        // adding new Feed entry
        if (feed == null) {
            // default values
            editing = new FeedInfo(-1, "", "", "", 0);
            nameField.setString("");
            urlField.setString("http://www.");
        }
        // editing an existing feed
        else {
            // The caller's own object is edited, so a save changes that FeedInfo in place before
            // it is stored again under the same ID.
            editing = feed;
            nameField.setString(feed.title);
            urlField.setString(feed.url);
        }
    }

    /* Implements CommandListener. */
    public void commandAction(Command c, Displayable d) {
        // Save with an empty name or URL does nothing and leaves this form shown, so the user can
        // fill in the missing field.
        if (c == saveCommand && !(urlField.getString().equals("")) && !(nameField.getString().equals("")))
        {
            // update values
            editing.title = nameField.getString();
            editing.url = urlField.getString();

            // save
            app.feedStore.save(editing);

            // update and show list
            app.mainScreen.needsReload = true;
            app.showScreen(RSSReader.SCREEN_MAIN);
        }
        else if (c == cancelCommand)
        {
            // Dropping the reference discards any unsaved object; the next edit() call sets a
            // fresh one.
            editing = null;
            app.showScreen(RSSReader.SCREEN_MAIN);
        }
    }
}
