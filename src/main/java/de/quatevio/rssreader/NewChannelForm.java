/*
 * Collects an e-mail address and a registration key, whatever the class and field names say, and
 * checks them with app.checkKey. A valid pair is saved under settings ids 5 and 6 and persisted
 * with saveAll before a confirmation alert. An invalid pair clears both fields and shows an error
 * alert. loadValues fills the form for an app that is already registered, and commandAction then
 * skips validation.
 */
package de.quatevio.rssreader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The registration form
 */

public class NewChannelForm extends Form implements CommandListener {

	private RSSReader app;

    private Command backCommand;

    private Command saveCommand;

    private TextField nameField;

	private TextField urlField;



    public NewChannelForm(RSSReader p_app) {
        super(LocalizedStrings.registerTitle[RSSReader.langIndex]);
        app = p_app;
        buildForm();
    }

    /**
     * Back returns to screen 3. Any other command submits only while app.registered is false;
     * otherwise it also just returns.
     */
    public void commandAction(Command c, Displayable s) {
        if(c == backCommand) {
			app.showScreen(3);
        } else if (!app.registered) {
			submit();
        } else {
            app.showScreen(3);
        }
    }

    private void submit() {
        if(app.checkKey(nameField.getString(), urlField.getString())) {
            app.settingsStore.setText(5, nameField.getString());
            app.settingsStore.setText(6, urlField.getString());
            // Both setText calls only change memory, and saveAll writes them to the store.
            app.settingsStore.saveAll();
            Alert al = new Alert(LocalizedStrings.registerTitle[RSSReader.langIndex],
                                 LocalizedStrings.registrationThanksMessage[RSSReader.langIndex],
                                 null,
                                 AlertType.CONFIRMATION);
            app.showAlert(al, 3);
        } else {
            // Fields are cleared before the error alert, so both values have to be typed again.
            nameField.setString("");
            urlField.setString("");
            Alert al = new Alert(LocalizedStrings.registerTitle[RSSReader.langIndex],
                                 LocalizedStrings.invalidKeyMessage[RSSReader.langIndex],
                                 null,
                                 AlertType.ERROR);
            app.showAlert(al, 2);
        }
    }

/**
 * Shows the stored e-mail but not the stored key: the key field receives the localized
 * "registered" word instead.
 */
void loadValues() {
    nameField.setString(app.settingsStore.getText(5));
    urlField.setString(LocalizedStrings.registeredValue[RSSReader.langIndex]);
    }

    void buildForm() {
        backCommand = new Command(LocalizedStrings.backCommand[RSSReader.langIndex], Command.BACK, 1);
        saveCommand = new Command(LocalizedStrings.saveCommand[RSSReader.langIndex], Command.SCREEN, 2);

        nameField = new TextField(LocalizedStrings.emailLabel[RSSReader.langIndex], "", 256, TextField.EMAILADDR);
        // Holds the registration key, capped at 22 characters.
        urlField = new TextField(LocalizedStrings.registrationKeyLabel[RSSReader.langIndex], "", 22, TextField.ANY);

        this.addCommand(backCommand);
        this.addCommand(saveCommand);

        this.append(nameField);
        this.append(urlField);

        this.setCommandListener(this);
    }
}
