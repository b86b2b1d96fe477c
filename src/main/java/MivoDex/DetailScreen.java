/*
 * Builds the details form for one SharedFile that was opened from a SortableFileList, and goes
 * back to that list on Back. The constructor only creates the empty form and its Back command. The
 * show method then appends a name row and, if the file carries details, seven figure rows and a
 * StatBar image. Nothing clears the form, so calling show a second time appends every row again.
 */
package MivoDex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Shows the details of one download: its name and, where the server sent them, its
 * figures and the piece bar.
*****************************************************************************************/
public class DetailScreen implements CommandListener {
  /**
   * Needed for Display.getDisplay when Back is pressed.
   */
  private final MobileMain midlet;          // backward reference to the main MIDlet object
  /**
   * Shown again as it stands when Back is pressed; it is not reloaded.
   */
  private final SortableFileList fileList;  // the list to return to
  private final SharedFile file;            // the file shown
  private final Command backCommand;
  public final Form form;

  public DetailScreen(MobileMain midlet, SortableFileList fileList, SharedFile file) {
    this.midlet = midlet;
    this.fileList = fileList;
    this.file = file;
    form = new Form(Strings.get(34));
    backCommand = new Command(Strings.get(20),Command.BACK,1);
    form.addCommand(backCommand);
    form.setCommandListener(this);
  }

  /**
   * Fills the form.
   * @param complete  handed on to the piece bar
  *******************************************************************************/
  public void show(boolean complete) {
    // A null details means the server sent no figures for this file, so the form keeps only the
    // name row.
    SharedFile.FileDetails details = file.details;
    // Counts complete pieces by bit 0 of each piece value. For pieces {1, 0, 3}, done is 1 + 0 + 1
    // = 2.
    int done = 0;

    form.append(new StringItem(Strings.get(69),file.fileName));
    // The name row is appended before this check, so even a file without details shows one item.
    if (details == null) return;
    form.append(new StringItem(Strings.get(42),Formatter.formatSize(details.sizeBytes)));
    form.append(new StringItem(Strings.get(43),Formatter.formatSize(details.downloadBytes)));
    form.append(new StringItem(Strings.get(44),Formatter.formatSize(details.uploadBytes)));
    form.append(new StringItem(Strings.get(50),String.valueOf(details.peers)));
    form.append(new StringItem(Strings.get(45),String.valueOf(details.seeds)));
    form.append(new StringItem(Strings.get(47),String.valueOf(details.version)));
    form.append(new StringItem(Strings.get(46),String.valueOf(details.state)));
    // With no pieces no bar is drawn, so StatBar is never built from an empty array.
    if (details.pieces.length > 0) {
      for (int i = 0; i != details.pieces.length; i++) done += details.pieces[i] & 1;
      // The bar spans MobileMain.contentWidth. The layout flags give it a line of its own, so it
      // lands as item 8, after the name and seven figures.
      form.append(new ImageItem(null,new StatBar(details.pieces,details.pieces.length,done,MobileMain.contentWidth,complete).image,
                                ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER,null));
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    // Any command other than Back is ignored.
    if (command == backCommand) Display.getDisplay(midlet).setCurrent(fileList);
  }
}
