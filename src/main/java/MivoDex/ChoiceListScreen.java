package MivoDex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A simple list screen to let the user choose the sort order of the download list or
 * of the shared list.
*****************************************************************************************/
public class ChoiceListScreen implements CommandListener {
  private FileListScreen owner;        // backward reference to the parent
  public final List list;              // the MIDP list representing the form
  private Command backCommand;         // the command used to discard the changes
  private Command applyCommand;        // command used to apply the changes
  private final byte mode;

/*-----------------------------------------------------------------------------------------
   CONSTRUCTORS
-----------------------------------------------------------------------------------------*/  

  /**
   * Creates the list and fills it with the available options. Initializes the list
   * according to the current settings.
  ***************************************************************************************/
  public ChoiceListScreen(byte mode, FileListScreen owner) {
    this.owner = owner;
    this.mode = mode;
    
    list = new List(Strings.get(95),List.EXCLUSIVE);
    // Mode 0 (sort order) offers four options. Every other mode offers three.
    if (mode == 0) {
      list.append(Strings.get(61),null);
      list.append(Strings.get(96),null);
      list.append(Strings.get(102),null);
      list.append(Strings.get(46),null);
    } else {
      list.append(Strings.get(61),null);
      list.append(Strings.get(96),null);
      list.append(Strings.get(102),null);
    }
    backCommand = new Command(Strings.get(20),Command.BACK,2);
    applyCommand = new Command(Strings.get(94),Command.OK,2);
    list.addCommand(backCommand);
    list.addCommand(applyCommand);
    list.setCommandListener(this);

    // choose the currently selected option
    switch (this.mode) {
     // The stored setting is used directly as an index. It must stay within 0-3 for sortOrder and
     // 0-2 for sharedSortOrder, or setSelectedIndex throws an IndexOutOfBoundsException.
     case 0: list.setSelectedIndex(Settings.sortOrder,true); break;
     case 1: list.setSelectedIndex(Settings.sharedSortOrder,true); break;
    }
  }

/*-----------------------------------------------------------------------------------------
   COMMAND HANDLERS
-----------------------------------------------------------------------------------------*/  
    
  /**
   * Called when the user chooses one of the commands of the list. If the back command
   * was chosen the original list screen is displayed again. If the apply command was
   * chosen the new parameters are copied to the {@code Settings} object and the list
   * is reloaded.
   * @param command  the command chosen by the user
  *****************************************************************************************/
  public void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      // Back discards the selection and leaves Settings unchanged.
      Display.getDisplay(MobileMain.instance).setCurrent(owner.fileList);
    } else if (command == applyCommand) {
      // Modes other than 0 and 1 change nothing; the settings are still saved.
      switch (mode) {
       case 0: Settings.sortOrder = (byte)list.getSelectedIndex(); break;
       case 1: Settings.sharedSortOrder = (byte)list.getSelectedIndex(); break;
      }
      // The settings are saved before the file list is shown again.
      Settings.save();
      Display.getDisplay(MobileMain.instance).setCurrent(owner.fileList);
      // The list is refreshed at the position the owner had selected.
      owner.fileList.populate(owner.selectedIndex);
    }
  }
}
