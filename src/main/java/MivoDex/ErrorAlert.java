/*
 * Shows error messages through one shared Alert that is created on first use and reused, with a 6
 * s timeout before the given next screen returns. The display, icon and MIDlet are static and come
 * from init, which must run before any show; showFatal can also block for 10 s and then shut the
 * MIDlet down.
 */
package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

class ErrorAlert extends Alert {
    private static ErrorAlert instance = null;
    private static MobileMain midlet;
    private static Image icon;
    private static Display display;

    /**
     * The icon is read once, when the single instance is built, so init must run before the first
     * show for the icon to appear.
     */
    private ErrorAlert() {
        super("Error", "", icon, AlertType.ERROR);
        setTimeout(6000);
    }

    public static void init(Image obj, Display disp, MobileMain mid) {
        icon = obj;
        display = disp;
        midlet = mid;
    }

    public static void show(String message, Displayable next) {
        if (instance == null) {
            instance = new ErrorAlert();
        }
        // Because the instance is shared, a new message replaces the text of an alert that is
        // still on screen.
        instance.setString(message);
        display.setCurrent(instance, next);
    }

    /**
     * With terminate, the calling thread blocks for 10 s behind the alert and then ends the MIDlet.
     * Without it, this is a plain show.
     */
    public static void showFatal(String message, Displayable next, Exception e, boolean terminate) {
        e.printStackTrace();
        if (terminate) {
            Form fatalForm = new Form("Error");
            fatalForm.append("eMule will terminate now. Please report this bug!");
            if (instance == null)
                instance = new ErrorAlert();
            instance.setString(message);
            // The fatal form is the screen shown after the alert, so the termination notice
            // appears once the alert times out.
            display.setCurrent(instance, fatalForm);
            try {
                Thread.sleep(1000 * 10);
            } catch (Exception eSleep) {
            }
            try {
                // Exceptions from destroyApp are swallowed so that notifyDestroyed is still
                // reached.
                midlet.destroyApp(false);
            } catch (Exception destroy) {
            }
            midlet.notifyDestroyed();
        } else {
            show(message, next);
        }
    }
}
