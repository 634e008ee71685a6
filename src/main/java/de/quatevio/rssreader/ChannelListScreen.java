/*
 * Lists the stored feeds by title and sends each menu command to the matching screen or store
 * action on the shared RSSReader app. The list rows mirror the feeds vector index for index, so
 * every command that needs a feed reads feeds.elementAt(getSelectedIndex()). Selecting a feed
 * compares its age with app.refreshInterval. Fresh data opens the item list, a never-fetched feed
 * starts a fetch at once, and stale data first asks through a QuestionScreen whose answer comes
 * back in onScreenResult. Deleting a feed sets needsReload so that reloadList rebuilds the rows
 * from the store.
 */
package de.quatevio.rssreader;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Shows a list of avaliable channels
 */

final class ChannelListScreen extends List implements CommandListener, ScreenListener {

	private Command exitCommand;

	private Command selectCommand;

	private Command aboutCommand;

	private Command newCommand;

	private Command editCommand;

	private Command deleteCommand;

	private Command settingsCommand;

	private Command registerCommand;


	/**
	 * Feeds in the same order as the list rows; reloadList replaces the whole vector with
	 * app.feedStore.getAll().
	 */
	private Vector feeds;

	/**
	 * Starts true so the constructor's reloadList fills the list. reloadList does nothing while
	 * this is false, so callers must set it before calling.
	 */
	boolean needsReload = true;

	/**
	 * Kept so onScreenResult can tell answers to this prompt apart from results of other screens.
	 */
	private QuestionScreen reloadPrompt;

	private final RSSReader app;



    public ChannelListScreen(RSSReader p_app) {
        super("RSSReader", Choice.IMPLICIT);

        app = p_app;

        this.setTitle(LocalizedStrings.chooseChannelPrompt[RSSReader.langIndex]);

		// Lower priority numbers rank first, so the about, settings and register entries (3) sort
		// after the feed actions (2).
		exitCommand = new Command(LocalizedStrings.quitCommand[RSSReader.langIndex],Command.EXIT,1);
		selectCommand = new Command(LocalizedStrings.selectCommand[RSSReader.langIndex],Command.SCREEN,2);
		newCommand = new Command(LocalizedStrings.newCommand[RSSReader.langIndex],Command.SCREEN,2);
		editCommand = new Command(LocalizedStrings.editCommand[RSSReader.langIndex],Command.SCREEN,2);
		aboutCommand = new Command(LocalizedStrings.aboutTitle[RSSReader.langIndex],Command.SCREEN,3);
		deleteCommand = new Command(LocalizedStrings.deleteCommand[RSSReader.langIndex],Command.SCREEN,2);
		settingsCommand = new Command(LocalizedStrings.settingsTitle[RSSReader.langIndex],Command.SCREEN,3);
		registerCommand = new Command(LocalizedStrings.registerTitle[RSSReader.langIndex],Command.SCREEN,3);

        this.addCommand(exitCommand);
        this.addCommand(selectCommand);
        this.addCommand(newCommand);
        this.addCommand(editCommand);
        this.addCommand(deleteCommand);

        this.addCommand(aboutCommand);
        this.addCommand(settingsCommand);
        this.addCommand(registerCommand);

        this.setCommandListener(this);
        reloadList();
    }

    public void commandAction(Command c, Displayable s) {
        if(c == exitCommand) {
            app.destroyApp(false);
        } else if(c == selectCommand || c == List.SELECT_COMMAND) {
            // Guards the empty list, where getSelectedIndex returns -1 and elementAt would throw.
            if(this.size() > 0) {
                app.selectedFeed = (FeedInfo) feeds.elementAt(this.getSelectedIndex());
                long lastUpdate = app.selectedFeed.lastUpdated;
                long age = System.currentTimeMillis() - lastUpdate;
                // Example: with an interval of 600000 ms, a feed updated 15 minutes ago has an age
                // of 900000 and counts as stale. A lastUpdated of 0 makes the age equal to the
                // current time, which is what the inner check picks out.
                if(age > app.refreshInterval) {
                    // Only a feed that has been fetched before gets the prompt, with its age
                    // rendered by formatAge.
                    if(lastUpdate != 0) {
						reloadPrompt = new QuestionScreen(app.display, LocalizedStrings.staleDataPrefix[RSSReader.langIndex] + formatAge(age) + LocalizedStrings.staleDataSuffix[RSSReader.langIndex], LocalizedStrings.reloadAlertButton[RSSReader.langIndex]);
                        reloadPrompt.setListener(this);
                        reloadPrompt.remember();
                    } else {
                        app.selectedFeed = (FeedInfo) feeds.elementAt(this.getSelectedIndex());
                        // Tells the fetch screen where to return; it is set before startFetch
                        // runs.
                        app.previousScreen = this;
                        // The connection screen is created on first use and reused afterwards.
                        if(app.connectionScreen == null)
                            app.connectionScreen = new ConnectionScreen(app);
                        app.connectionScreen.startFetch();
                    }
                } else {
                    app.itemListScreen.load();
                }
            }
        } else if(c == newCommand) {
            if(app.feedEditScreen == null)
                app.feedEditScreen = new FeedEditScreen(app);
            // Passing null opens the form for a new feed, while editCommand passes the selected
            // feed.
            app.feedEditScreen.edit(null);
            app.showScreen(RSSReader.SCREEN_EDIT);
        } else if(c == editCommand) {
            if(this.size() > 0) {
                if(app.feedEditScreen == null)
                    app.feedEditScreen = new FeedEditScreen(app);
                app.feedEditScreen.edit((FeedInfo) feeds.elementAt(this.getSelectedIndex()));
                app.showScreen(RSSReader.SCREEN_EDIT);
            }
        } else if(c == deleteCommand) {
            if(this.size() > 0) {
                app.feedStore.remove((FeedInfo) feeds.elementAt(this.getSelectedIndex()));
                // Without this flag reloadList would return at once and the deleted row would stay
                // visible.
                needsReload = true;
                reloadList();
            }
        } else if(c == settingsCommand) {
            app.showScreen(RSSReader.SCREEN_SETTINGS);
        } else if(c == aboutCommand) {
            app.showScreen(RSSReader.SCREEN_ABOUT);
        } else if(c == registerCommand) {
            app.showScreen(RSSReader.SCREEN_REGISTER);
        }
    }

    void reloadList() {
        if (needsReload) {
            // On the first call feeds is null and the list is still empty, so there is nothing to
            // remove.
            if(feeds != null) {
                int oldSize = this.size();
                // Deletes from the last row down, so each index stays valid while the rows shift.
                for(int i = oldSize; i > 0; i--) {
                    this.delete(i - 1);
                }
            }
            feeds = app.feedStore.getAll();
            for(int i = 0; i < feeds.size(); i++) {
                FeedInfo feed = (FeedInfo) feeds.elementAt(i);
                // Appending in store order keeps row i bound to feeds element i.
                this.append(feed.title, null);
            }
            needsReload = false;
        }
    }

    /**
     * Results from any screen other than reloadPrompt are ignored.
     */
    public void onScreenResult(BaseScreen s, int res) {
        // YES fetches the selected feed the same way a never-fetched feed is fetched; NO opens the
        // items already stored.
        if (res == QuestionScreen.RESULT_YES && s == reloadPrompt) {
			//load
            app.selectedFeed = (FeedInfo) feeds.elementAt(this.getSelectedIndex());
            app.previousScreen = this;
            if(app.connectionScreen == null)
                app.connectionScreen = new ConnectionScreen(app);
            app.connectionScreen.startFetch();
        } else if (res == QuestionScreen.RESULT_NO && s == reloadPrompt) {
			//old
            app.itemListScreen.load();
        }
    }

    /**
     * Picks the largest unit that fits and truncates. Example: 5400000 ms is 5400 s, which is
     * below 86400, so 5400 / 3600 gives "1" plus the hours unit; 59000 ms gives 59 seconds.
     */
    private String formatAge(long p_age) {
        long secs = p_age / 1000;
        // A negative age, from a lastUpdated later than the clock, is reported as 999 days.
        if(secs < 0) {
            return new String("999") + LocalizedStrings.daysUnit[RSSReader.langIndex];
        } else if(secs < 60) {
            return String.valueOf(secs) + LocalizedStrings.secondsUnit[RSSReader.langIndex];
        } else if(secs < 3600) {
            return String.valueOf(secs / 60) + LocalizedStrings.minutesUnit[RSSReader.langIndex];
        } else if(secs < 24 * 3600) {
            return String.valueOf(secs / 3600) + LocalizedStrings.hoursUnit[RSSReader.langIndex];
        } else {
            return String.valueOf(secs / 24 / 3600) + LocalizedStrings.daysUnit[RSSReader.langIndex];
        }
    }
}
