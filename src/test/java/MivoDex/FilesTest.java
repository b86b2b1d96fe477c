/*
 * Exercises the download and shared file lists: opening one through the main menu and a category
 * list, sorting and the stored sort key, the details form with its piece bar, and the video
 * preview. The class logs in once, and before each test the main menu is shown again. The static
 * helpers open, pick and act are also used by FileActionsTest and MenuTest. Their asserts fail the
 * calling test when a screen or row is not as expected.
 */
package MivoDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FilesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.login();
    }

    @Before
    public void mainMenu() throws Exception {
        Phone.show(MobileMain.instance.mainMenu.menuList);
    }

    /** Opens a file list from the main menu and picks a category; returns the file list. */
    static SortableFileList open(int entry, int category) throws Exception {
        // Entry 1 leads to the download list (title 33) and entry 2 to the shared list (title 90).
        // Category 0 is all files, 1 is video and 2 is audio.
        Phone.select(entry);
        List categories = Phone.list(Strings.get(102));
        assertEquals("All files|Video|Audio", Phone.rows(categories));
        Phone.select(category);
        return Phone.waitFor(SortableFileList.class);
    }

    /** Selects the row with this name. */
    static SharedFile pick(SortableFileList list, String row) {
        // Every matching row gets selected in turn, so with duplicate names the last one wins.
        // With no match the selection stays where it was, and the assert below fails naming the
        // row.
        for (int i = 0; i != list.size(); i++) if (list.getString(i).equals(row)) list.setSelectedIndex(i, true);
        assertEquals(row, list.getString(list.getSelectedIndex()));
        // findIndex turns the selected row number into the index that getEntry takes.
        return list.getEntry(list.findIndex((short) list.getSelectedIndex()));
    }

    /** Presses a file action and returns the reloaded list of all files. */
    static SortableFileList act(String command) throws Exception {
        Phone.press(command);
        // After a file action the category list comes back, and choosing 0 reloads all files.
        Phone.list(Strings.get(102));
        Phone.select(0);
        return Phone.waitFor(SortableFileList.class);
    }

    @Test
    public void downloadListShowsCategoriesThenTheirFiles() throws Exception {
        SortableFileList files = open(1, 1);
        assertEquals(Strings.get(33), files.getTitle());
        assertEquals("Holiday Trip 2006.avi|Lecture.mpg", Phone.rows(files));
        assertEquals(2, pick(files, "Lecture.mpg").status);
        Phone.press(Strings.get(20));
        Phone.list(Strings.get(102));
        Phone.press(Strings.get(20));
        Phone.list(Strings.get(19));
    }

    @Test
    public void sortOrderIsAppliedAndStored() throws Exception {
        SortableFileList files = open(1, 0);
        assertEquals("Concert .mp3|Holiday Trip 2006.avi|Lecture.mpg|tools.zip", Phone.rows(files));
        String[] orders = {
            "Holiday Trip 2006.avi|Concert .mp3|Lecture.mpg|tools.zip",
            "tools.zip|Holiday Trip 2006.avi|Lecture.mpg|Concert .mp3",
            "Holiday Trip 2006.avi|Lecture.mpg|tools.zip|Concert .mp3"};
        // Keys 1 to 3 are chosen in turn, each checked against orders[key - 1]. The same list
        // object stays current, so it is re-sorted and not rebuilt.
        for (int key = 1; key <= 3; key++) {
            Phone.press(Strings.get(97));
            List choice = Phone.list(Strings.get(95));
            choice.setSelectedIndex(key, true);
            Phone.press(Strings.get(94));
            assertSame(files, Phone.waitFor(SortableFileList.class));
            assertEquals(orders[key - 1], Phone.rows(files));
        }
        // The reset value is replaced by load, so 3 here proves the last chosen key reached the
        // record store.
        Settings.sortOrder = 0;
        Settings.load();
        assertEquals(3, Settings.sortOrder);
    }

    @Test
    public void detailsShowFiguresAndPieceBarWhereTheServerSentThem() throws Exception {
        SortableFileList files = open(1, 0);
        pick(files, "Holiday Trip 2006.avi");
        Phone.press(Strings.get(34));
        Form details = Phone.form();
        assertEquals("Holiday.Trip.2006.avi", ((StringItem) details.get(0)).getText());
        assertEquals(Strings.get(42), details.get(1).getLabel());
        assertEquals("700,0 MB", ((StringItem) details.get(1)).getText());
        assertEquals("350,0 MB", ((StringItem) details.get(2)).getText());
        assertEquals("12", ((StringItem) details.get(4)).getText());
        Image bar = ((ImageItem) details.get(8)).getImage();
        assertEquals(MobileMain.contentWidth, bar.getWidth());
        int[] strip = new int[bar.getWidth()];
        bar.getRGB(strip, 0, bar.getWidth(), 0, 1, bar.getWidth(), 1);
        // Integer division marks where the green part ends. A width of 176 would give 37 * 176 /
        // 76 = 6512 / 76 = 85, so pixel 84 is green and pixel 85 is white.
        int done = 37 * bar.getWidth() / 76;   // the green strip: 37 of the 76 pieces are complete
        assertEquals(0x00DC00, strip[done - 1] & 0xFFFFFF);
        assertEquals(0xFFFFFF, strip[done] & 0xFFFFFF);
        Phone.press(Strings.get(20));
        assertSame(files, Phone.waitFor(SortableFileList.class));

        pick(files, "tools.zip");
        Phone.press(Strings.get(34));
        details = Phone.form();
        // tools.zip has no details, so the form holds only the name row, as show returns before
        // the figures.
        assertEquals(1, details.size());
        assertNull(files.getEntry(files.findIndex((short) files.getSelectedIndex())).details);
    }

    @Test
    public void previewShowsAFrameOfVideosOfBothLists() throws Exception {
        SortableFileList files = open(1, 0);
        pick(files, "Concert .mp3");
        Phone.press(Strings.get(85));
        // An audio file has no preview, and the alert returns to the list.
        assertSame(files, Phone.alert(Strings.get(88)));
        pick(files, "Lecture.mpg");
        Phone.press(Strings.get(85));
        // The frame decoded from the reply is 96 pixels wide.
        assertEquals(96, ((ImageItem) Phone.form().get(0)).getImage().getWidth());
        Phone.press(Strings.get(20));
        assertSame(files, Phone.waitFor(SortableFileList.class));

        mainMenu();
        files = open(2, 0);
        assertEquals(Strings.get(90), files.getTitle());
        assertEquals("Cartoon.mov|Song.mp3", Phone.rows(files));
        pick(files, "Cartoon.mov");
        Phone.press(Strings.get(85));
        Form frame = Phone.form();
        // In the shared list too, the image is labelled with the file's name.
        assertEquals("Cartoon.mov", ((ImageItem) frame.get(0)).getLabel());
    }

    @Test
    public void sharedListOffersPreviewAndSortOnly() throws Exception {
        SortableFileList files = open(2, 2);
        assertEquals("Song.mp3", Phone.rows(files));
        // The shared list carries only three commands.
        assertEquals(3, Phone.commands(files).size());
    }
}
