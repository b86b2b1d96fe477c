/*
 * Checks three things on the download list: pause and resume change a file's status once the list
 * reloads, pausing a paused file or cancelling an unpaused one is refused, and cancelling a paused
 * file removes its row.
 */
package MivoDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** Cancelling removes a file from the stand-in, so these run on a server of their own. */
public class FileActionsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.login();
    }

    @Test
    public void fileActionsChangeTheListAndRefuseWhatTheStateForbids() throws Exception {
        SortableFileList files = FilesTest.open(1, 0);
        FilesTest.pick(files, "Holiday Trip 2006.avi");
        files = FilesTest.act(Strings.get(36));
        // After pause the status reads 0, and after resume it reads 2.
        assertEquals(0, FilesTest.pick(files, "Holiday Trip 2006.avi").status);
        files = FilesTest.act(Strings.get(93));
        assertEquals(2, FilesTest.pick(files, "Holiday Trip 2006.avi").status);

        FilesTest.pick(files, "Concert .mp3");
        Phone.press(Strings.get(36));
        // The refusals alert over the same list object, with no reload.
        assertSame(files, Phone.alert(Strings.get(40)));
        FilesTest.pick(files, "Lecture.mpg");
        Phone.press(Strings.get(35));
        assertSame(files, Phone.alert(Strings.get(39)));
        FilesTest.pick(files, "Concert .mp3");
        files = FilesTest.act(Strings.get(35));
        // Only the cancelled file is gone.
        assertEquals("Holiday Trip 2006.avi|Lecture.mpg|tools.zip", Phone.rows(files));
    }

}
