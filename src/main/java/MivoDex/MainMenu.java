/*
 * Shows the top-level menu list and turns each selection into a new screen. The item index picked
 * in commandAction chooses which screen object is created. Screens that need server data are made
 * current first, and their request is sent afterwards. The Quit command ends the MIDlet. The
 * enabled flag can block menu selections while leaving Quit available.
 */
package MivoDex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The main menu
******************************************************************************************/
public class MainMenu implements CommandListener {
  private final MobileMain parent;        // backward reference to the main MIDlet object
  private final Command quitCommand;
  /**
   * When false, selecting a menu item does nothing, but Quit is still handled.
   */
  public volatile boolean enabled = true;
  public final List menuList;

/*-----------------------------------------------------------------------------------------
   CONSTRUCTORS
-----------------------------------------------------------------------------------------*/  

  /**
   * Creates the menu list and its commands.
  *******************************************************************************************/
  public MainMenu(MobileMain parent) {
    this.parent = parent;
    menuList = new List(Strings.get(19),List.IMPLICIT);
    // The order of these appends fixes the indexes that commandAction switches on, so reordering
    // entries means reordering the cases as well.
    menuList.append(Strings.get(16),null);
    menuList.append(Strings.get(33),null);
    menuList.append(Strings.get(90),null);
    menuList.append(Strings.get(60),null);
    menuList.append(Strings.get(113),null);
    menuList.append(Strings.get(38),null);
    quitCommand = new Command("Quit",Command.BACK,2);
    menuList.addCommand(quitCommand);
    menuList.setCommandListener(this);
  }

/*-----------------------------------------------------------------------------------------
   COMMAND HANDLER
-----------------------------------------------------------------------------------------*/  
  
  public void commandAction(Command command, Displayable displayable) {
    if (command == quitCommand) {
      // quit closes the server session through destroyApp and then calls notifyDestroyed.
      parent.quit();
    } else if (enabled && command == List.SELECT_COMMAND) {
      switch (menuList.getSelectedIndex()) {
       case 0: {
         InfoForm info;
         
         info = new InfoForm(parent);
         // The empty form is shown before load is called. load either fills and shows it, or shows
         // an error alert that goes back to this menu list.
         Display.getDisplay(parent).setCurrent(info.form);
         info.load();
         break;
       }
       case 1: {
         FileListScreen files;
         
         // This case and case 2 differ only in the boolean passed to FileListScreen.
         files = new FileListScreen(parent,false);
         Display.getDisplay(parent).setCurrent(files.fileList);
         files.sendRequest();
         break;
       }
       case 2: {
         FileListScreen files;

         files = new FileListScreen(parent,true);
         Display.getDisplay(parent).setCurrent(files.fileList);
         files.sendRequest();
         break;
       }
       case 3: {
         Display.getDisplay(parent).setCurrent((new SearchForm(parent)).form);
         break;
       }
       case 4: {
         GraphCanvas graph;

         // The canvas shows itself once the statistics are read; it cannot paint before that.
         graph = new GraphCanvas(parent);
         graph.requestStatistics();
         break;
       }
       case 5: {
         Display.getDisplay(parent).setCurrent((new MenuScreen(parent)).menuList);
         break;
       } 
      }
    }
  }
}
