/*
 * Edits two settings from app.settingsStore: the feed expiration in minutes (id 2) and the
 * language index (id 3). The constructor leaves the fields empty, and loadValues fills them from
 * the store. Saving writes both values back, recomputes app.refreshInterval and persists with
 * saveAll.
 */
package de.quatevio.rssreader;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The settings form
 */

public class SettingsForm extends Form implements CommandListener {

	private RSSReader app;

    private Command backCommand;

    private Command saveCommand;

	private TextField expirationField;


    private ChoiceGroup languageChoice;



    public SettingsForm(RSSReader p_app) {
        super(LocalizedStrings.settingsTitle[RSSReader.langIndex]);

        app = p_app;

		backCommand = new Command(LocalizedStrings.cancelCommand[RSSReader.langIndex], Command.CANCEL, 0);
		saveCommand = new Command(LocalizedStrings.saveCommand[RSSReader.langIndex], Command.OK, 0);

		expirationField = new TextField(LocalizedStrings.expirationLabel[RSSReader.langIndex], "", 6, TextField.NUMERIC);

        languageChoice = new ChoiceGroup(null, Choice.EXCLUSIVE);
        // Positions 0 to 2 match the language index stored under id 3.
        languageChoice.insert(0, LocalizedStrings.languageNames[0], null);
        languageChoice.insert(1, LocalizedStrings.languageNames[1], null);
        languageChoice.insert(2, LocalizedStrings.languageNames[2], null);

        this.addCommand(backCommand);
        this.addCommand(saveCommand);

		this.append(expirationField);

        this.append(languageChoice);

        this.setCommandListener(this);
    }

    void loadValues() {
        expirationField.setString(app.settingsStore.getText(2));
        int language = 0;
        try {
            // A missing or non-numeric value leaves English, index 0, selected.
            language = Integer.parseInt(app.settingsStore.getText(3));
        } catch(NumberFormatException e) {
        }
        languageChoice.setSelectedIndex(language, true);
    }

	private void saveValues() {
		app.settingsStore.setText(2, expirationField.getString());
		try {
			// The cast to long happens before the multiply: the field allows six digits, and
			// 999999 * 60000 = 59999940000 would overflow an int. The default "3" gives 180000 ms.
			app.refreshInterval = (long) Integer.parseInt(expirationField.getString()) * 60000;
		} catch(NumberFormatException e) {
			// An empty or unparsable field falls back to 600000 ms, ten minutes, while the text
			// stored under id 2 stays as typed.
			app.refreshInterval = 600000;
		}
		// Only the stored index changes; RSSReader.langIndex is not updated here.
		app.settingsStore.setText(3, new Integer(languageChoice.getSelectedIndex()).toString());
        app.settingsStore.saveAll();
    }

    /**
     * Any command other than save, i.e. cancel, leaves the store untouched. Both paths return to
     * the main screen.
     */
    public void commandAction(Command c, Displayable s) {
        if(c == saveCommand)
			saveValues();
		app.showScreen(RSSReader.SCREEN_MAIN);
    }
}
