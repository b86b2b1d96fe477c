package MivoDex;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A form that allows the user to edit the settings.
*****************************************************************************************/
class SettingsForm extends Form implements CommandListener {
  private final MobileMain parent;        // backward reference to the main MIDlet object
  private final ConnectForm returnScreen;
  private final TextField portField;     // edit controls
  private final TextField uploadField;
  private final TextField downloadField;
  private final ChoiceGroup addressTypeChoice;
  private final ChoiceGroup categoryChoice;
  private final ChoiceGroup debugChoice;
  private final Command backCommand;
  private final Command saveCommand;

/*-----------------------------------------------------------------------------------------
   CONSTRUCTORS
-----------------------------------------------------------------------------------------*/  

  /**
   * Creates the form, its controls, the menu commands, and sets the current settings.
  *******************************************************************************************/
  SettingsForm(MobileMain parent, ConnectForm returnScreen) {
    super(Strings.get(72));
    
    this.parent = parent;
    this.returnScreen = returnScreen;
    // The port field accepts at most 4 digits and the limit fields at most 3.
    portField = new TextField(Strings.get(76),String.valueOf(Settings.port),4,TextField.NUMERIC);
    this.append(portField);
    addressTypeChoice = new ChoiceGroup(Strings.get(77),Choice.EXCLUSIVE,new String[] {Strings.get(73),Strings.get(74)},null);
    this.append(addressTypeChoice);
    addressTypeChoice.setSelectedIndex(Settings.addressType,true);
    categoryChoice = new ChoiceGroup(Strings.get(75),Choice.EXCLUSIVE,new String[] {Strings.get(32),Strings.get(27)},null);
    this.append(categoryChoice);
    categoryChoice.setSelectedIndex(Settings.showCategories ? 1 : 0,true);
    uploadField = new TextField(Strings.get(118),String.valueOf(Settings.uploadLimit),3,TextField.NUMERIC);
    this.append(uploadField);
    downloadField = new TextField(Strings.get(119),String.valueOf(Settings.downloadLimit),3,TextField.NUMERIC);
    this.append(downloadField);
    debugChoice = new ChoiceGroup("Debug Options",Choice.MULTIPLE,new String[] {Strings.get(110),Strings.get(101)},null);
    this.append(debugChoice);
    // Option 0 is checked when Settings.mode is nonzero, option 1 when Settings.debug is set.
    debugChoice.setSelectedIndex(0,Settings.mode != 0);
    debugChoice.setSelectedIndex(1,Settings.debug);
    backCommand = new Command(Strings.get(37),Command.CANCEL,2);
    this.addCommand(backCommand);
    saveCommand = new Command(Strings.get(78),Command.OK,1);
    this.addCommand(saveCommand);
    this.setCommandListener(this);
  }

/*-----------------------------------------------------------------------------------------
   COMMAND HANDLER
-----------------------------------------------------------------------------------------*/  

  /**
   * Called when the user selects a menu command. If the command was 'Save', validates
   * and stores the settings and returns to the connect form. Otherwise returns to the
   * connect form without changes.
  *******************************************************************************************/
  public void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      Display.getDisplay(parent).setCurrent(returnScreen.form);
    } else if (command == saveCommand) {
      int port;
      int upload;
      int download;
      
      // These defaults survive a parse failure. Parsing stops at the first bad field, so a bad
      // upload text leaves upload and download at 50. An empty port leaves 0, which the range
      // check rejects.
      port = 0;
      upload = 50;
      download = 50;
      try {
        port = Integer.parseInt(portField.getString().trim());
        upload = Integer.parseInt(uploadField.getString().trim());
        download = Integer.parseInt(downloadField.getString().trim());
      } catch (Exception e) {
      }
      // Only ports from 1 to 64000 are accepted. Otherwise an alert is shown, nothing is stored,
      // and the form stays open.
      if (port > 0 && port <= 64000) {
        Settings.port = port;
      } else {
        ErrorAlert.show(Strings.get(79),this);
        return;
      }
      
      // The stored indices follow the order in which the constructor appended the choices.
      Settings.showCategories = categoryChoice.getSelectedIndex() == 1;
      Settings.addressType = (byte)addressTypeChoice.getSelectedIndex();
      Settings.debug = debugChoice.isSelected(1);
      // Debug option 0 maps to mode 1, unchecked to 0. Option 1 becomes the debug flag.
      Settings.mode = (byte)(debugChoice.isSelected(0) ? 1 : 0);
      Settings.uploadLimit = upload;
      Settings.downloadLimit = download;
      Settings.save();
      Display.getDisplay(parent).setCurrent(returnScreen.form);
      // Only the save path rebuilds the connect form's address field; back leaves it untouched.
      returnScreen.buildAddressField(false);
    }
  }
}
