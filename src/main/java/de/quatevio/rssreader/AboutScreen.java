/*
 * Builds the about form: a centred logo loaded from a bundled image, then a text block with the
 * localized app name, the version constant and the about text. All strings are picked by the
 * static language index when the form is built.
 */
package de.quatevio.rssreader;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public class AboutScreen extends Form implements CommandListener {
    private final boolean debugMode = false;

    private final Command okCommand;
    private final StringItem textItem;
    private RSSReader app;
    private ImageItem logoItem;

    public AboutScreen(RSSReader app) {
        super(LocalizedStrings.aboutTitle[RSSReader.langIndex]);
        this.app = app;

        try {
            Image logoImage = Image.createImage("/de/quatevio/rssreader/images/orbit.png");
            logoItem = new ImageItem(null, logoImage, ImageItem.LAYOUT_CENTER, null);
        }
        catch (IOException ioe) {
        }

        // text string
        textItem = new StringItem(null, "\n        " + LocalizedStrings.appName[RSSReader.langIndex] + " " + RSSReader.VERSION + "\n\n" + LocalizedStrings.aboutText[RSSReader.langIndex]);

        okCommand = new Command(LocalizedStrings.backCommand[RSSReader.langIndex], Command.BACK, 1);

        addCommand(okCommand);

        append(logoItem);
        append(textItem);

        this.setCommandListener(this);
    }

    /* implement CommandListener */
    public void commandAction(Command c, Displayable d) {
        // Every command leads back to the main screen, because the handler never checks which
        // command fired and only the back command is added.
        app.showScreen(RSSReader.SCREEN_MAIN);
    }
}
