/*
 * Builds a Form with one StringItem and a yes and a no command, hands that form to BaseScreen
 * through createScreen, and maps the two commands to finish with RESULT_YES or RESULT_NO.
 */
package de.quatevio.rssreader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Yes/no prompt. p_message is the label of the StringItem and p_title the form title. The
 * answer goes to the listener as RESULT_YES or RESULT_NO.
 */
final class QuestionScreen extends BaseScreen implements CommandListener {
	final static int RESULT_YES = 0;
	final static int RESULT_NO = 1;

	protected Form form;
	/**
	 * Field initializers read RSSReader.langIndex once, so the labels follow the language that is
	 * active when the prompt is created.
	 */
	protected Command yesCommand = new Command(LocalizedStrings.yesLabel[RSSReader.langIndex], Command.OK, 1);
	protected Command noCommand = new Command(LocalizedStrings.noLabel[RSSReader.langIndex], Command.CANCEL, 1);
	protected StringItem messageItem;

	public QuestionScreen(Display p_display, String p_message, String p_title) {
		super(p_display);
		messageItem = new StringItem(p_message, null);
		form = new Form(p_title);
		form.setCommandListener(this);
		form.addCommand(yesCommand);
		form.addCommand(noCommand);
		form.append(messageItem);
    }

    /**
     * Any command other than yes or no is ignored.
     */
    public void commandAction(Command c, Displayable s) {
        if(c == yesCommand)
            finish(RESULT_YES);
		else
        if(c == noCommand)
            finish(RESULT_NO);
    }

	protected Displayable createScreen() {
		return form;
    }
}
