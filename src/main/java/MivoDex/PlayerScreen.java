package MivoDex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

/**
 * Shows a preview of a video file: one frame, which the server sends as a PNG image.
*****************************************************************************************/
public class PlayerScreen implements CommandListener, ResponseListener {
  private final MobileMain midlet;          // backward reference to the main MIDlet object
  private final SortableFileList fileList;  // the list to return to
  private final String name;                // the shown name of the file
  private final Command backCommand;
  public final Form screen;

  public PlayerScreen(MobileMain midlet, SortableFileList fileList, String name) {
    this.midlet = midlet;
    this.fileList = fileList;
    this.name = name;
    screen = new Form(Strings.get(85));
    backCommand = new Command(Strings.get(20),Command.BACK,1);
    screen.addCommand(backCommand);
    screen.setCommandListener(this);
  }

  /**
   * Requests the frame of a file.
   * @param index  the rank of the file in the server's list
   * @param list   1 = download list, 2 = shared list
  *******************************************************************************/
  public void start(char index, char list) {
    PacketBuffer packet = new PacketBuffer((char)0x0B);
    packet.writeChar(index);
    packet.writeChar(list);
    try {
      MobileMain.session.send(packet,this);
    } catch (Exception e) {
      ErrorAlert.show(Strings.get(10),fileList);
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) Display.getDisplay(midlet).setCurrent(fileList);
  }

  /**
   * Shows the image that follows the reply code.
  *******************************************************************************/
  public void onResponse(String response) {
    PacketBuffer packet = new PacketBuffer(response);
    try {
      packet.checkCode((short)0x0C,fileList);
      byte[] png = new byte[response.length() - packet.position];
      for (int i = 0; i != png.length; i++) png[i] = (byte)response.charAt(packet.position + i);
      screen.append(new ImageItem(name,Image.createImage(png,0,png.length),ImageItem.LAYOUT_CENTER,name));
    } catch (Exception e) {
      e.printStackTrace();
      if (e.getMessage() != null && e.getMessage().length() > 0) ErrorAlert.show(e.getMessage(),fileList);
      else ErrorAlert.show(Strings.get(12),fileList);
      return;
    }
    Display.getDisplay(midlet).setCurrent(screen);
  }

  public void onError(String message) {
    ErrorAlert.show(message,fileList);
  }
}
