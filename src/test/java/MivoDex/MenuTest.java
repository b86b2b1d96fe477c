/*
 * Walks the main menu after one login: the status form, connect and disconnect, search with
 * details and download, the statistics graph, the speed limits and a server restart. The field
 * menu holds the list returned by login, and each test starts by showing it. The status helper
 * opens the status form, goes back to the menu, and returns the form for inspection. The last test
 * swaps Phone.server and logs in again, so the tests after it keep a valid session.
 */
package MivoDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.MobileServer;

public class MenuTest {
    /**
     * Reassigned by the restart test after its new login.
     */
    static List menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        menu = Phone.login();
    }

    @Before
    public void mainMenu() throws Exception {
        Phone.show(menu);
    }

    /** The text of the string item with this label, the last one if several. */
    static String item(Form form, String label) {
        // Only StringItems count, so an image with the same label is skipped. Null comes back if
        // nothing matches.
        String text = null;
        for (int i = 0; i != form.size(); i++) {
            if (label.equals(form.get(i).getLabel()) && form.get(i) instanceof StringItem) text = ((StringItem) form.get(i)).getText();
        }
        return text;
    }

    static Form status() throws Exception {
        // Entry 0 opens the status form.
        Phone.select(0);
        Form form = Phone.form();
        assertEquals(Strings.get(16), form.getTitle());
        Phone.press(Strings.get(20));
        Phone.list(Strings.get(19));
        return form;
    }

    @Test
    public void statusComesFirstFromTheLoginReplyThenByRequest() throws Exception {
        // A fresh login leaves cachedInfo set, and the first status view consumes it. The second
        // view is built from a request and must match the first in size and free space.
        Phone.login();
        assertTrue(InfoForm.cachedInfo != null);
        Form first = status();
        assertNull(InfoForm.cachedInfo);
        assertEquals("Stand-in Server", item(first, Strings.get(61)));
        assertEquals(Strings.get(25), item(first, Strings.get(5)));
        assertEquals("6", item(first, Strings.get(23)));
        Image graph = ((ImageItem) first.get(0)).getImage();
        // The label "D:" is drawn at 1,1 in the small proportional font on a new white image. It
        // must equal the graph's top-left corner pixel for pixel.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Image download = Image.createImage(font.stringWidth("D:") + 1, font.getHeight());
        Graphics pen = download.getGraphics();
        pen.setFont(font);
        pen.drawString("D:", 1, 1, Graphics.TOP | Graphics.LEFT);
        int[] top = new int[download.getWidth() * download.getHeight()], label = top.clone();
        graph.getRGB(top, 0, download.getWidth(), 0, 0, download.getWidth(), download.getHeight());
        download.getRGB(label, 0, download.getWidth(), 0, 0, download.getWidth(), download.getHeight());
        assertArrayEquals("the top bar is the download", label, top);
        Form second = status();
        assertEquals(first.size(), second.size());
        assertEquals(item(first, Strings.get(31)), item(second, Strings.get(31)));
    }

    @Test
    public void connectionCommandsChangeTheStateThatStatusShows() throws Exception {
        status();
        // Entry 5 opens the connection menu, and its item 2 disconnects. Status then shows text 32
        // and no server name.
        Phone.select(5);
        Phone.list(Strings.get(19), menu);
        Phone.select(2);
        List more = (List) Phone.alert(Strings.get(59));
        Phone.show(menu);
        Form off = status();
        assertEquals(Strings.get(32), item(off, Strings.get(26)));
        assertNull(item(off, Strings.get(61)));

        Phone.select(3);
        Phone.type(Strings.get(61), "music");
        Phone.press(Strings.get(62));
        // A search without a server connection is refused, and the alert returns to a Form.
        assertTrue(Phone.alert(Strings.get(66)) instanceof Form);

        Phone.show(more);
        // Item 1 of the kept connection menu connects again, so status shows text 27 and the
        // server name.
        Phone.select(1);
        Phone.alert(Strings.get(59));
        Phone.show(menu);
        Form on = status();
        assertEquals(Strings.get(27), item(on, Strings.get(26)));
        assertEquals("Stand-in Server", item(on, Strings.get(61)));
    }

    @Test
    public void searchFindsFilesShowsDetailsAndDownloads() throws Exception {
        Phone.select(3);
        Form search = Phone.form();
        // An empty text is refused with 68 and an unmatched one with 65, both over the search
        // form.
        Phone.type(Strings.get(61), "");
        Phone.press(Strings.get(62));
        assertSame(search, Phone.alert(Strings.get(68)));
        Phone.type(Strings.get(61), "zzz");
        Phone.press(Strings.get(62));
        assertSame(search, Phone.alert(Strings.get(65)));

        Phone.type(Strings.get(61), "music");
        Phone.press(Strings.get(62));
        List results = Phone.list(Strings.get(63), menu);
        assertEquals("Free Music Sampler.mp3|Music Player Setup.exe", Phone.rows(results));
        ((ChoiceGroup) search.get(1)).setSelectedIndex(2, true);   // Audio
        Phone.show(search);
        Phone.press(Strings.get(62));
        results = Phone.list(Strings.get(63), results);
        assertEquals("Free Music Sampler.mp3", Phone.rows(results));
        // The text of the last search is kept in Settings.
        assertEquals("music", Settings.searchText);

        // Details of a search result show its size and source count.
        Phone.press(Strings.get(34));
        Form info = Phone.form();
        assertEquals("6,0 MB", item(info, Strings.get(42)));
        assertEquals("25", item(info, Strings.get(50)));
        Phone.press(Strings.get(20));
        Phone.list(Strings.get(63));
        Phone.press(Strings.get(64));
        // After the download alert, the file turns up in the audio category of the download list.
        assertSame(results, Phone.alert(Strings.get(70)));

        mainMenu();
        SortableFileList files = FilesTest.open(1, 2);
        assertTrue(Phone.rows(files).contains("Free Music Sampler.mp3"));
    }

    @Test
    public void statisticsGraphDrawsItsLinesAndStoresTheChoice() throws Exception {
        // Entry 4 opens the graph. Painting it into an offscreen image lets the test look for a
        // pure red pixel.
        Phone.select(4);
        GraphCanvas graph = Phone.waitFor(GraphCanvas.class);
        Image image = Image.createImage(graph.getWidth(), graph.getHeight());
        graph.paint(image.getGraphics());
        int[] pixels = new int[graph.getWidth() * graph.getHeight()];
        image.getRGB(pixels, 0, graph.getWidth(), 0, 0, graph.getWidth(), graph.getHeight());
        boolean red = false;
        for (int pixel : pixels) red |= (pixel & 0xFFFFFF) == 0xFF0000;
        assertTrue(red);

        Phone.press(Strings.get(117));
        List options = Phone.list(Strings.get(113));
        // All three lines start selected. Unticking index 1 must store showGreen as 0, which load
        // then proves.
        assertTrue(options.isSelected(0) && options.isSelected(1) && options.isSelected(2));
        options.setSelectedIndex(1, false);
        Phone.press(Strings.get(94));
        assertSame(graph, Phone.waitFor(GraphCanvas.class));
        Settings.showGreen = 1;
        Settings.load();
        assertEquals(0, Settings.showGreen);
        Phone.press(Strings.get(20));
        Phone.list(Strings.get(19));
    }

    @Test
    public void speedLimitsAreSentAndTheServersAnswerKept() throws Exception {
        Phone.select(5);
        Phone.list(Strings.get(19), menu);
        Phone.select(0);
        SettingsForm2 limits = Phone.waitFor(SettingsForm2.class);
        // "0010" is read as 10, and the server's answer rewrites the upload field at item 4 as
        // "10". firstMax is the maximum the server reported.
        Phone.type(Strings.get(108), "20");
        Phone.type(Strings.get(109), "0010");
        Phone.press(Strings.get(94));
        assertSame(limits, Phone.alert(Strings.get(59)));
        assertEquals(20, Settings.firstLimit);
        assertEquals(10, Settings.secondLimit);
        assertEquals("10", ((TextField) limits.get(4)).getString());
        assertEquals(2000, Settings.firstMax);
    }

    @Test
    public void aRestartedServerRefusesTheOldSession() throws Exception {
        int port = Phone.server.port();
        // A new server on the same port and password does not know the old session, so entry 1 is
        // refused with text 15.
        Phone.server.stop();
        Phone.server = new MobileServer(port, Phone.PASSWORD, "Tester");
        Phone.select(1);
        assertSame(menu, Phone.alert(Strings.get(15)));
        // Logging in again gives later tests a fresh menu.
        menu = Phone.login();
    }
}
