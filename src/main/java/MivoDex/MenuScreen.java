package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

//Menu Screen used for Search/More here also
public class MenuScreen implements CommandListener, ResponseListener {

	//reference to main class to get to the MainMenu
	private final MobileMain midlet;

	//all the controls...

	private Command backCommand;

	//every command/event indicating a packet is sent will
	//be disabled until the packet comes in so we dont keep
	//sending
	public volatile boolean ready = true;

	//for more menu
	public List menuList;

	//constructor
	public MenuScreen(MobileMain parent) {
		//get reference to MainClass
		midlet = parent;

		//construct menu
		buildMenu();
	}

	//wait for keypress and enter presses
	public void commandAction(Command c, Displayable s) {
		// Back is handled even while a request is outstanding.
		if (c == backCommand) {
			Display.getDisplay(midlet).setCurrent(
					midlet.mainMenu.menuList);
			return;
		}
		//if not busy
		if (c == List.SELECT_COMMAND && ready) {
			//settings
			if (menuList.getSelectedIndex() == 0) {
				// Index 0 opens settings locally and sends nothing.
				Display.getDisplay(midlet).setCurrent(
						new SettingsForm2(midlet, this));
				return;
			}
			//requests of all else are the same except the marker
			//compose packet
			try {


					// Request is a TYPE_CONNECTION_REQUEST header plus a level char chosen by menu
					// index, matching the entry order in buildMenu.
					PacketBuffer p = new PacketBuffer((char) PacketBuffer.TYPE_CONNECTION_REQUEST);

					if (menuList.getSelectedIndex() == 2)
						p.writeChar((char) PacketBuffer.LEVEL_LOW);
					else if (menuList.getSelectedIndex() == 3)
						p.writeChar((char) PacketBuffer.LEVEL_MID);
					else if (menuList.getSelectedIndex() == 1)
						p.writeChar((char) PacketBuffer.LEVEL_MAX);
				
				
				//send to session handler requesting a reply only
				midlet.session.send(p, this);
				// Blocked only after send succeeds; on failure the catch keeps commands enabled.
				ready = false;
			} catch (Exception e) {
				ready = true;
				//shouldnt happen as we dont have user input on this
				//form
				if (e.getMessage() != null && e.getMessage().length() > 0)
					ErrorAlert.show(e.getMessage(), menuList);
				else
					ErrorAlert.show(Strings.get(10), menuList);
			}
		}
	}

	//handle responses form session sender
	public void onResponse(String response) {
		ready = true;
		//get response
		
		PacketBuffer p = new PacketBuffer(response);
		try {
			// Any reply not starting with TYPE_CONNECTION_REPLY throws and is shown as an error.
			p.checkCode(PacketBuffer.TYPE_CONNECTION_REPLY, menuList);
			
			//confirm the request
			Alert ack = new Alert("", Strings.get(59), null,
					AlertType.INFO);
			ack.setTimeout(4000);
			Display.getDisplay(midlet).setCurrent(ack,
					menuList);
			//done at this point
			
		} catch (Exception e) {
			e.printStackTrace();

			//show the error
			if (e.getMessage() != null && e.getMessage().length() > 0) {
				ErrorAlert.show(e.getMessage(), menuList);
			} else {
				ErrorAlert.show(Strings.get(12), menuList);
			}

		}

		
	}

	//handle errors from session handler...might not
	//lead anywhere as no user changable objects
	public void onError(String message) {
		//show alert
		ErrorAlert.show(message, menuList);
		ready = true;
	}

	//create the menu list
	public void buildMenu() {
		// Entry order matters: commandAction maps index 0 to settings and 1 to 3 to level values.
		menuList = new List(Strings.get(19),List.IMPLICIT);
		menuList.append(Strings.get(105), null);
		menuList.append(Strings.get(4), null);
		menuList.append(Strings.get(57), null);
		menuList.append(Strings.get(58), null);

		// A new back command is made on every build; commandAction compares against the latest
		// one.
		backCommand = new Command(Strings.get(20), Command.BACK, 2);
		menuList.addCommand(backCommand);
		menuList.setCommandListener(this);
	}

}
