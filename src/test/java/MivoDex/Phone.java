package MivoDex;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import server.MobileServer;

/**
 * Test helper: the MIDlet started in MicroEmulator's headless host, talking to the stand-in server
 * over HTTP on this machine, and a user's hands on the phone's keys.
 */
class Phone {
    static final String PASSWORD = "secret";
    static MobileServer server;
    static Form connectForm;   // the connect form shown after the splash

    /** Starts the stand-in, points the fixed retry address at it and starts the MIDlet as a user does. */
    static void start() throws Exception {
        // the app's port field takes four digits
        for (int port = 4000 + new java.util.Random().nextInt(5000); server == null; port++) {
            try {
                server = new MobileServer(port, PASSWORD, "Tester");
            } catch (java.io.IOException taken) {
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Thread host = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--appclassloader", "system", "MivoDex.MobileMain"}));
        host.setDaemon(true);
        host.start();
        connectForm = waitFor(Form.class, 20000);
    }

    /** A four-digit port that nothing listens on. */
    static int deadPort() throws java.io.IOException {
        for (int port = 9999; ; port--) {
            try (java.net.ServerSocket probe = new java.net.ServerSocket(port)) {
                return port;
            } catch (java.io.IOException taken) {
            }
        }
    }

    /** Sets port and address type (0 IP number, 1 host name) in the connect form's Options. */
    static void options(int port, int addressType) throws Exception {
        show(connectForm);
        press(Strings.get(72));
        SettingsForm options = waitFor(SettingsForm.class);
        type(Strings.get(76), String.valueOf(port));
        ((javax.microedition.lcdui.ChoiceGroup) options.get(1)).setSelectedIndex(addressType, true);
        press(Strings.get(78));
        until(shown -> shown == connectForm, 10000, "connect form");
    }

    /** Types address and password on the connect form and presses Connect. */
    static void connect(String address, String password) throws Exception {
        type(Strings.get(Settings.addressType == 0 ? 5 : 74), address);
        type(Strings.get(6), password);
        press(Strings.get(56));
    }

    static Displayable current() {
        // the MIDlet makes its display in its constructor, before it opens the session; asking
        // for the display sooner would make a second one
        return MobileMain.session == null ? null : Display.getDisplay(MobileMain.instance).getCurrent();
    }

    /** Waits until the shown screen is a wanted one and returns it. */
    static Displayable until(Predicate<Displayable> wanted, long millis, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Displayable shown = current();
            if (wanted.test(shown)) return shown;
        }
        Displayable shown = current();
        fail("no " + what + "; shown: " + (shown instanceof Alert ? "alert " + ((Alert) shown).getString() : shown));
        return null;
    }

    /** Waits until a screen of this type is shown and returns it. */
    static <T> T waitFor(Class<T> type, long millis) throws InterruptedException {
        return type.cast(until(type::isInstance, millis, type.getSimpleName()));
    }

    /** Waits until a list with this title is shown. */
    static List list(String title) throws InterruptedException {
        return list(title, null);
    }

    /** Waits until a list with this title, other than the one given, is shown with rows. */
    static List list(String title, List other) throws InterruptedException {
        return (List) until(shown -> shown instanceof List && title.equals(shown.getTitle())
                && (other == null || shown != other && ((List) shown).size() > 0), 10000, "list " + title);
    }

    /** Waits until a form with items is shown. */
    static Form form() throws InterruptedException {
        return (Form) until(shown -> shown instanceof Form && ((Form) shown).size() > 0, 10000, "form with items");
    }

    static <T> T waitFor(Class<T> type) throws InterruptedException {
        return waitFor(type, 10000);
    }

    /** Waits for an alert with this text, dismisses it and returns the next screen. */
    static Displayable alert(String text) throws Exception {
        return alert(text, 10000);
    }

    static Displayable alert(String text, long millis) throws Exception {
        Alert alert = (Alert) until(shown -> shown instanceof Alert && text.equals(((Alert) shown).getString()), millis, "alert " + text);
        CommandListener listener = listener(alert);
        if (listener == null) {
            Field standard = Alert.class.getDeclaredField("defaultListener");
            standard.setAccessible(true);
            listener = (CommandListener) standard.get(null);
        }
        listener.commandAction(Alert.DISMISS_COMMAND, alert);
        long end = System.currentTimeMillis() + 5000;
        while (current() == alert && System.currentTimeMillis() < end) Thread.sleep(20);
        return current();
    }

    /** Waits until the screen changes queued so far are done and no request is running. */
    static void idle() throws InterruptedException {
        if (org.microemu.MIDletBridge.getMIDletContext(MobileMain.instance) == null) return;   // ended
        for (int pass = 0; pass != 2; pass++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            Display.getDisplay(MobileMain.instance).callSerially(done::countDown);
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
            for (long end = System.currentTimeMillis() + 10000; current() instanceof SplashCanvas2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        }
    }

    /** Puts a screen on the display, as the screens do themselves. */
    static void show(Displayable screen) throws InterruptedException {
        Display.getDisplay(MobileMain.instance).setCurrent(screen);
        idle();
    }

    static CommandListener listener(Displayable screen) throws Exception {
        Method get = Displayable.class.getDeclaredMethod("getCommandListener");
        get.setAccessible(true);
        return (CommandListener) get.invoke(screen);
    }

    /** The commands a screen offers. */
    static Vector<?> commands(Displayable screen) throws Exception {
        Method get = Displayable.class.getDeclaredMethod("getCommands");
        get.setAccessible(true);
        return (Vector<?>) get.invoke(screen);
    }

    /** Presses the command with this label on the shown screen. */
    static void press(String label) throws Exception {
        Displayable screen = current();
        for (Object command : commands(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                listener(screen).commandAction((Command) command, screen);
                idle();
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /** Selects a row of the shown list, as the select key does. */
    static void select(int index) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
        idle();
    }

    /** Types into the text field with this label on the shown form. */
    static void type(String label, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Displayable form = current();
            for (int i = 0; form instanceof Form && i != ((Form) form).size(); i++) {
                if (label.equals(((Form) form).get(i).getLabel())) {
                    ((TextField) ((Form) form).get(i)).setString(text);
                    return;
                }
            }
        }
        fail("no field " + label + " on " + current());
    }

    /** Logs in with the host name of this machine and returns the main menu. */
    static List login() throws Exception {
        options(server.port(), 1);
        connect("localhost", PASSWORD);
        alert(Strings.get(14) + "Tester");
        return waitFor(List.class);
    }

    /** The rows of a list. */
    static String rows(List list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i != list.size(); i++) rows.append(i == 0 ? "" : "|").append(list.getString(i));
        return rows.toString();
    }
}
