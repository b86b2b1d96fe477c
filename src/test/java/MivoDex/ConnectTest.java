/*
 * Drives the options, connect and retry screens through Phone against a server started once for
 * the class. The tests cover four things: the port check and the stored options surviving a
 * reload, refusal of addresses that do not fit the chosen address type, the password check at
 * login, and the wait screen staying up while the server hangs. All tests share the static
 * Settings and one phone, so each begins by calling Phone.options with a port and an address-type
 * value.
 */
package MivoDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void optionsAreCheckedStoredAndReadAgain() throws Exception {
        Phone.options(Phone.server.port(), 0);
        Phone.press(Strings.get(72));
        SettingsForm options = Phone.waitFor(SettingsForm.class);
        Phone.type(Strings.get(76), "0");
        Phone.press(Strings.get(78));
        // Port 0 is outside the range that text 79 gives, and the alert goes back to the same
        // options form, so nothing is saved yet.
        assertSame(options, Phone.alert(Strings.get(79)));
        Phone.type(Strings.get(76), "8081");
        ((ChoiceGroup) options.get(1)).setSelectedIndex(1, true);
        ((ChoiceGroup) options.get(2)).setSelectedIndex(0, true);
        // This save carries port 8081, the second address type and the cleared category box, which
        // the load below must bring back as 8081, 1 and false.
        Phone.press(Strings.get(78));
        Phone.type(Strings.get(74), "host.example");   // the address field is rebuilt for host names

        Settings.port = 80;   // what a new start has before it reads the record store
        Settings.addressType = 0;
        Settings.showCategories = true;
        // The load overwrites the three reset values from the stored record, so the asserts pass
        // only if the save wrote that record.
        Settings.load();
        assertEquals(8081, Settings.port);
        assertEquals(1, Settings.addressType);
        assertFalse(Settings.showCategories);
    }

    @Test
    public void addressesThatCannotBeAServerAreRefused() throws Exception {
        Phone.options(Phone.server.port(), 0);
        Phone.connect("1#2", Phone.PASSWORD);
        // "1#2" is refused as an IP number, and the alert returns to the connect form.
        assertSame(Phone.connectForm, Phone.alert(Strings.get(11)));
        Phone.options(Phone.server.port(), 1);
        Phone.connect("http://localhost", Phone.PASSWORD);
        Phone.alert(Strings.get(80));
        Phone.connect("host", Phone.PASSWORD);
        assertSame(Phone.connectForm, Phone.alert(Strings.get(80)));
    }

    @Test
    public void loginByIpNumberChecksThePassword() throws Exception {
        Phone.options(Phone.server.port(), 0);
        Phone.connect("16777343", "wrong");   // 127.0.0.1, lowest byte first
        assertSame(Phone.connectForm, Phone.alert(Strings.get(8)));
        Phone.connect("16777343", Phone.PASSWORD);
        Phone.alert(Strings.get(14) + "Tester");
        assertEquals(Strings.get(19), Phone.waitFor(List.class).getTitle());
    }

    @Test
    public void hourglassWhileTheServerHangsThenTheNetworkErrorWhenItDies() throws Exception {
        int port = Phone.deadPort();
        try (ServerSocket hung = new ServerSocket(port)) {   // takes the connection, never answers
            Phone.options(port, 1);
            Phone.connect("localhost", Phone.PASSWORD);
            // The wait canvas is still current after half a second, so the client is still waiting
            // on the hung socket.
            Phone.waitFor(SplashCanvas2.class);
            Thread.sleep(500);
            assertTrue(Phone.current() instanceof SplashCanvas2);
        }
        // Closing the socket at the end of the try makes the post fail, and run reports text 10.
        assertSame(Phone.connectForm, Phone.alert(Strings.get(10)));
    }

    @Test
    public void retryReachesTheFixedAddressAndTriesOnceMoreOnFailure() throws Exception {
        Phone.options(Phone.server.port(), 1);
        Phone.press(Strings.get(100));
        assertSame(Phone.connectForm, Phone.alert(Strings.get(98)));

        // The retry should fail while this property names a dead port. The finally block restores
        // it so later tests reach the server again.
        System.setProperty("http.proxyPort", String.valueOf(Phone.deadPort()));
        try {
            byte variant = Settings.variant;
            Phone.press(Strings.get(100));
            Phone.alert(Strings.get(10));
            // The numbers are timeouts in milliseconds. After the network error, a second attempt
            // is announced and then reported as failed, and the variant ends at its value from
            // before the press.
            Phone.alert(Strings.get(112), 15000);
            Phone.alert(Strings.get(111), 20000);
            assertEquals(variant, Settings.variant);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Phone.server.port()));
        }
        Form form = Phone.waitFor(Form.class);
        assertSame(Phone.connectForm, form);
    }
}
