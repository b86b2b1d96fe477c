package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

//Screen for the File Search Results
public class SearchResultScreen implements CommandListener, ResponseListener {

	//reference to main class
	private final MobileMain midlet;

	//commands
	private final Command backCommand;

	private final Command downloadCommand;

	private final Command detailsCommand;

	//every command/event indicating a packet is sent will
	//be disabled until the first reply to the last sent packet
	//has come in
	public volatile boolean ready = true;

	//screen where results are displayed
	public List resultList;

	//form that shows details
	private final Form infoForm;

	//screen to return when this is left...may differ by entry point
	private final Displayable back;

	//the actual results
	private FileEntry[] files;

	//set while a search is running: the next reply is a result list
	public boolean searching;

	//constructor
	public SearchResultScreen(MobileMain parent, Displayable back) {
		this.back = back;

		resultList = new List(Strings.get(63),List.IMPLICIT);

		infoForm = new Form(Strings.get(34));

		//get reference to MainClass
		midlet = parent;

		//create commands and add to both screens
		backCommand = new Command(Strings.get(20), Command.BACK, 1);

		detailsCommand = new Command(Strings.get(34), Command.SCREEN, 2);

		downloadCommand = new Command(Strings.get(64), Command.SCREEN, 2);
		//only to list:
		resultList.addCommand(backCommand);
		resultList.addCommand(detailsCommand);
		resultList.addCommand(downloadCommand);

		//set listener
		resultList.setCommandListener(this);

		//infoform only gets the back command
		infoForm.addCommand(backCommand);
		infoForm.setCommandListener(this);

		//we just need to add the right places later on
		infoForm.append("");
		// With the line above, three empty items reserve indexes 0 to 2, which FileEntry.show
		// replaces with set.
		infoForm.append("");
		infoForm.append("");

	}

	//method to send the actual search request
	public void sendSearch(String query, byte type) {
		//construct request
		PacketBuffer p = new PacketBuffer((char) PacketBuffer.TYPE_SEARCH_REQUEST);
		p.writeString(query);
		// Search request: TYPE_SEARCH_REQUEST header, length-prefixed query, then the type index
		// as one char.
		p.writeChar((char) type);
		try {
			//send to session handler requesting reply and
			//setting the block indicator
			midlet.session.send(p, this);
			// Both flags change only after send succeeds; searching makes the next response be read
			// as a result list.
			ready = false;
			searching = true;
		} catch (Exception e) {
			//catches network errors and error messages from the
			//session...show alert and return to the previous screen
			ErrorAlert.show(Strings.get(10), back);
		}

	}

	//command listener...waits for things to happen on the first screen
	public void commandAction(Command c, Displayable s) {
		// All commands, back included, are ignored while a request is outstanding.
		if (ready) {
			if (c == backCommand) {
				//back goes to the result list or to the previous screen
				if (Display.getDisplay(midlet).getCurrent() == infoForm) {
					Display.getDisplay(midlet).setCurrent(resultList);
					return;
				} else {
					Display.getDisplay(midlet).setCurrent(back);
					return;
				}
			}
			// files and resultList are filled in the same order in readEntries, so the list index
			// selects the matching entry.
			if (c == detailsCommand && resultList.size() > 0) {
				//get details for selected file
				files[resultList.getSelectedIndex()].show();
				return;
			}
			try {
				if (c == downloadCommand && resultList.size() > 0) {
					//download selected file
					PacketBuffer p = new PacketBuffer((char) PacketBuffer.TYPE_DOWNLOAD_REQUEST);
					// The server identifies the file by its position in the last result list, sent
					// as one char.
					p.writeChar((char) resultList.getSelectedIndex());
					//send to session handler requesting a reply only
					midlet.session.send(p, this);
					ready = false;
					return;
				}

			}

			catch (Exception e) {
				ready = true;
				//catches network/listener errors on the first list screen
				//prints alert with the given message or generic network
				//error if no message is set and just reruns this very form
				if (e.getMessage() != null && e.getMessage().length() > 0) {
					ErrorAlert.show(e.getMessage(), resultList);
				} else {
					ErrorAlert.show(Strings.get(10), resultList);
				}
			}
		}
	}

	//handle responses form session sender
	public void onResponse(String response) {
		// Re-enabled before parsing so a bad reply does not leave the screen blocked.
		ready = true;
		//get response
		PacketBuffer p = new PacketBuffer(response);
		try {
			//throw errors in packet
			if (!searching) {
				//check that it has the correct packet id
				p.checkCode(PacketBuffer.TYPE_DOWNLOAD_REPLY, resultList);
				if (p.readByte() == 1) {
					//confirm the download request
					Alert ack = new Alert("",Strings.get(70),null, AlertType.INFO);
					ack.setTimeout(4000);
					Display.getDisplay(midlet).setCurrent(ack, resultList);
				} else {
					//launch error
					throw new Exception(Strings.get(71));
				}
				return;
			}
			//build results
			readEntries(p);
			// Cleared only after the entries parsed, so a failed first reply sends errors back to
			// the originating screen.
			searching = false;
		} catch (Exception e) {
			Displayable errScreen;
			if (searching) {
				errScreen = back;
			} else {
				errScreen = resultList;
			}
			//display any error with alert and return to either the 
			//resultList or whatever screen originated this 
			if (e.getMessage() != null && e.getMessage().length() > 0) {
				ErrorAlert.show(e.getMessage(), errScreen);
			} else {
				ErrorAlert.show(Strings.get(12), errScreen);
			}
			return;
		}
		//show the results

		Display.getDisplay(midlet).setCurrent(resultList);
	}

	//handle errors from session handler
	public void onError(String message) {
		//enable ctrls again
		ready = true;
		//show error
		ErrorAlert.show(message, searching ? back : resultList);
	}

	//create a new instance of the result list
	private void rebuildList() {
		resultList = new List(Strings.get(63),List.IMPLICIT);
		//again add commands
		resultList.addCommand(backCommand);
		resultList.addCommand(detailsCommand);
		resultList.addCommand(downloadCommand);
		//set listener
		resultList.setCommandListener(this);
	}

	//build entry list from a reply
	private void readEntries(PacketBuffer p) throws Exception {
		//clear list as we got a reply
		while (resultList.size() > 0) {
			// The list is emptied before the reply is checked, so a rejected reply leaves it
			// empty.
			resultList.delete(0);
		}

		//check if we got what we want...
		p.checkCode(PacketBuffer.TYPE_SEARCH_REPLY, midlet.mainMenu.menuList);
		//check the reply status
		switch (p.readByte()) {
		// Status values 2, 3 and 4 are error replies; any other value continues to the entries.
		case 0x02:
			throw new Exception(Strings.get(66));
		case 0x03:
			throw new Exception(Strings.get(65));
		case 0x04:
			throw new Exception(Strings.get(67));
		}
		//get number of files
		short elems = p.readByte();

		files = new FileEntry[elems];
		//get all entries and display them with the number of sources
		for (int l = 0; l != elems; l++) {
			// Each entry is a length-prefixed name, a two-byte source elems and an eight-byte
			// size.
			String name = p.readString();
			short sources = (short) p.readShort();
			long actualSize = p.readLong();
			String displayName = Formatter.stripBrackets(name);
			files[l] = new FileEntry(name, displayName, sources, actualSize);
			resultList.append(displayName,
					Formatter.makeNumberImage(sources, false));
		}

	}

	//data type to store information about an entry
	private class FileEntry {
		public final String name;

		public final short sources;

		public String displayName;

		public final long sizeBytes;

		public FileEntry(String name, String displayName, short sources, long size) {
			this.name = name;
			this.sources = sources;
			this.displayName = displayName;
			sizeBytes = size;
		}

		public void show() {
			// Fills the three items reserved in the constructor.
			infoForm.set(0, new StringItem(Strings.get(69), name));
			infoForm.set(1, new StringItem(Strings.get(42), Formatter
					.formatSize(sizeBytes)));
			infoForm.set(2, new StringItem(Strings.get(50), String
					.valueOf(sources)));
			Display.getDisplay(midlet).setCurrent(infoForm);
		}
	}

}
