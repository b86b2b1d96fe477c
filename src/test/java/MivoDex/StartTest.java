package MivoDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void splashThenConnectFormThenLoginThenQuit() throws Exception {
        // Phone.start blocks until the connect form is shown, so it runs on its own thread; that
        // lets the test still catch the splash screen before the form replaces it.
        Thread starter = new Thread(() -> {
            try {
                Phone.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        starter.start();
        Phone.waitFor(SplashCanvas.class, 20000);
        Form form = Phone.waitFor(Form.class, 8000);
        assertEquals(Strings.get(56), form.getTitle());
        assertTrue(Phone.listener(form) instanceof ConnectForm);
        starter.join();
        List menu = Phone.login();
        assertEquals(Strings.get(19), menu.getTitle());
        Phone.press("Quit");
        assertNull(MIDletBridge.getMIDletContext(MobileMain.instance));
    }
}
