package de.quatevio.rssreader;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * base class for screens, derives all the general implementation
 * elements, so that the derived class can concentrate in particular
 * on building the screen appearance.
 *
 */
abstract class BaseScreen {
    protected Display display;
    protected ScreenListener listener;
    protected Displayable lastScreen;

    protected BaseScreen(Display display) {
        this.display = display;
    }

    /** Must be implemented by derived classes in order to return a
     * fully initialized instance of the specific screen. The return value 
     * must not be null.
     */
    protected abstract Displayable createScreen();
    
    /** Remembers the currently shown screen so that 'finish' can return
     * to it, then shows this screen.
     */
    void remember() {
        Displayable current = display.getCurrent();
        Displayable myself = createScreen();
        // If this screen is already shown, lastScreen is kept, so calling remember twice never
        // makes the screen return to itself.
        if (current != myself) {
            lastScreen = current;
            display.setCurrent(myself);
        }
    }

    
    /** Completes the execution of this 'BaseScreen'. The ID of the item
     * selected is passed along.
     */
    void finish(int selectedIndex) {
        // createScreen must return the same instance on every call. With a new instance each time,
        // this check fails and finish always returns early.
        if (display.getCurrent() != createScreen()) {
            // this screen is not shown currently
            return;
        }
        // switch to the last screen
        if (lastScreen != null) {
            display.setCurrent(lastScreen);
        } else {
            // With no remembered screen, an empty Form replaces this one so the finished screen
            // does not stay visible.
            display.setCurrent(new Form(""));
        }
        if (listener != null) {
            // The listener runs only after the previous screen is already shown again.
            listener.onScreenResult(this, selectedIndex);
        }
    }
    
    ScreenListener getListener() {
        return listener;
    }

    /** Sets the 'ScreenListener' to be notified when this 'BaseScreen' 
     * has been completed.
     */
    void setListener(ScreenListener listener) {
        this.listener = listener;
    }
}
