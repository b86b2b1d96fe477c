package MivoDex;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Requests and displays overall system information.
*****************************************************************************************/
public class InfoForm implements CommandListener, ResponseListener {
  private final MobileMain parent;     // backward reference to the main MIDlet object
  private final Command backCommand;   // closes the dialog and returns to the main menu
  private volatile boolean loading = false;
  public static PacketBuffer cachedInfo = null;   // a reply to show instead of sending a new request
  public Form form;
  
  /**
   * Creates a new form and its commands
  *******************/
  public InfoForm(MobileMain parent) {
    this.parent = parent;
    form = new Form(Strings.get(16));
    backCommand = new Command(Strings.get(20),Command.EXIT,2);
    form.addCommand(backCommand);
    form.setCommandListener(this);
  }

/*-----------------------------------------------------------------------------------------
   INFORMATION REQUESTS
-----------------------------------------------------------------------------------------*/  
  
  /**
   * Loads the system info to the dialog
  ********************************************************************************/  
  public void load() {
    PacketBuffer packet;
    
    if (cachedInfo != null) {
      showInfo(cachedInfo);
      cachedInfo = null;
      return;
    }

    packet = new PacketBuffer('\u0005');
    try {
      parent.session.send(packet,this);
      loading = false;
    } catch (IOException e) {
      ErrorAlert.show(Strings.get(10),parent.mainMenu.menuList);
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      Display.getDisplay(parent).setCurrent(parent.mainMenu.menuList);
    }
  }

  public void onResponse(String response) {
    showInfo(new PacketBuffer(response));
  }

  private void showInfo(PacketBuffer packet) {
    short users,queue,status,level;
    int ratio,downSpeed,downLimit,uploadSpeed,uploadLimit,peers,suggested;
    long max;
    String clientID;
    
    loading = true;
    try {
      packet.checkCode((short)6,parent.mainMenu.menuList);
      downSpeed = packet.readShort();
      downLimit = packet.readShort();
      uploadSpeed = packet.readShort();
      uploadLimit = packet.readShort();
      users = packet.readByte();
      queue = packet.readByte();
      max = (int)packet.readUnsignedInt();
      ratio = packet.readShort();
      status = packet.readByte();
      peers = (int)packet.readUnsignedInt();
      clientID = packet.readString();
      level = packet.readByte();
      suggested = (int)packet.readUnsignedInt();
    } catch (Exception e) {
      e.printStackTrace();
      if (e.getMessage() != null && e.getMessage().length() > 0) ErrorAlert.show(e.getMessage(),parent.mainMenu.menuList);
      else ErrorAlert.show(Strings.get(12),parent.mainMenu.menuList);
      return;
    }

    // build the form
    form.append(TransferGraph.drawTransferGraph(downSpeed,downLimit,uploadSpeed,uploadLimit,parent.contentWidth,parent.colorDisplay));
    form.append(new ImageItem(null,Formatter.makeLabelImage(Strings.get(29)),ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER,null));
    form.append(new StringItem(Strings.get(30),Formatter.formatSize(100 * ratio)));
    form.append(new StringItem(Strings.get(31),Formatter.formatSize(1048576 * max)));
    form.append(new ImageItem(null,Formatter.makeLabelImage(Strings.get(21)),ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER,null));
    form.append(new StringItem(Strings.get(22),String.valueOf(users)));
    form.append(new StringItem(Strings.get(23),String.valueOf(queue)));
    form.append(new ImageItem(null,Formatter.makeLabelImage(Strings.get(24)),ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER,null));
    form.append(new StringItem(Strings.get(26),status > 0 ? Strings.get(27) : Strings.get(32)));
    if (status > 0) {
      form.append(new StringItem(Strings.get(61),clientID));
      form.append(new StringItem(Strings.get(5),status > 1 ? Strings.get(25) : Strings.get(28)));
      form.append(new StringItem(Strings.get(103),String.valueOf(peers)));
    }

    form.append(new ImageItem(null,Formatter.makeLabelImage(Strings.get(120)),ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER,null));
    if (level < 2) {
      form.append(new StringItem(Strings.get(26),level == 0 ? Strings.get(121) : Strings.get(32)));
    } else {
      form.append(new StringItem(Strings.get(26),Strings.get(27)));
      form.append(new StringItem(Strings.get(103),String.valueOf(suggested)));
    }

    Display.getDisplay(parent).setCurrent(form);
  }
  
  public void onError(String message) {
    ErrorAlert.show(message,parent.mainMenu.menuList);
  }
}
