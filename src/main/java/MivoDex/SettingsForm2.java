/*
 * Shows and edits two limit values. It draws them as a transfer graph taken from Settings, with
 * two four-character numeric fields under it. OK sends both limits in a '#' packet, but only if
 * either one differs from Settings. A reply with code 36 brings back the stored limits. These are
 * written to Settings and the fields, the graph item is rebuilt, and an info alert confirms.
 * Errors are shown in an alert over this form.
 */
package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

class SettingsForm2 extends Form
	implements CommandListener, ResponseListener {
	
	private final MobileMain mobileMain;
	private final MenuScreen parent;
	private final TextField firstLimitField;
	private final TextField secondLimitField;
	private final Command backCommand;
	private final Command okCommand;
	
	/**
	 * The parent's menu list is where Back returns to.
	 */
	SettingsForm2(MobileMain mobileMain, MenuScreen parent) {
		super(Strings.get(105));
		
		this.mobileMain = mobileMain;
		this.parent = parent;
		
		// First label image
		ImageItem redFlag = new ImageItem(null, Formatter.makeLabelImage(Strings.get(106)), ImageItem.LAYOUT_NEWLINE_AFTER, null);
		append(redFlag);
		
		// Create graph
		int dataRed = (Settings.firstLimit == 0) ? Settings.firstMax : Settings.firstLimit * 1024 / 100;
		short scaleRed = Settings.firstMax;
		int dataGreen = (Settings.secondLimit == 0) ? Settings.secondMax : Settings.secondLimit * 1024 / 100;
		short scaleGreen = Settings.secondMax;
		append(TransferGraph.drawTransferGraph(dataRed, scaleRed, dataGreen, scaleGreen, MobileMain.contentWidth, MobileMain.colorDisplay));
		
		// Second label image
		ImageItem greenFlag = new ImageItem(null, Formatter.makeLabelImage(Strings.get(107)), ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null);
		append(greenFlag);
		
		// Create input fields
		firstLimitField =
			new TextField(Strings.get(108), String.valueOf(Settings.firstLimit), 4, TextField.NUMERIC);
		append(firstLimitField);
		secondLimitField =
			new TextField(Strings.get(109), String.valueOf(Settings.secondLimit), 4, TextField.NUMERIC);
		append(secondLimitField);

		// Create commands
		backCommand = new Command(Strings.get(20), Command.CANCEL, 2);
		addCommand(backCommand);
		okCommand = new Command(Strings.get(94), Command.OK, 1);
		addCommand(okCommand);
		
		setCommandListener(this);
	}
	
	public void commandAction(Command command, Displayable s) {
		if (command == backCommand)
			// Back
			Display.getDisplay(mobileMain).setCurrent(parent.menuList);
		else if (command == okCommand) {
			// OK
			short newFirstLimit;
			short newSecondLimit;
			
			// An empty field keeps the current limit, and so does a lone minus sign.
			if (firstLimitField.size() > 0 && !firstLimitField.getString().trim().equals("-"))
				newFirstLimit = Short.parseShort(firstLimitField.getString().trim());
			else
				newFirstLimit = Settings.firstLimit;
			
			if (secondLimitField.size() > 0 && !secondLimitField.getString().trim().equals("-"))
				newSecondLimit = Short.parseShort(secondLimitField.getString().trim());
			else
				newSecondLimit = Settings.secondLimit;
			
			// If neither limit changed, OK does nothing, not even leaving the form.
			if (newFirstLimit != Settings.firstLimit || newSecondLimit != Settings.secondLimit) {
				// Send both limits if either one changed
				try {
					PacketBuffer sendPacket = new PacketBuffer('#');
					sendPacket.writeShort(newFirstLimit);
					sendPacket.writeShort(newSecondLimit);
					MobileMain.session.send(sendPacket, this);
				} catch (Exception ex) {
					if (ex.getMessage() != null && ex.getMessage().length() > 0)
						ErrorAlert.show(ex.getMessage(), this);
					else
						ErrorAlert.show(Strings.get(10), this);
				}
			}
		}
	}
	
	public void onResponse(String response) {
		PacketBuffer packet = new PacketBuffer(response);
		try {
			packet.checkCode((short) 36, this);

			// Settings take the values in the reply, not the values that were sent.
			Settings.firstLimit = (short)packet.readShort();
			Settings.secondLimit = (short)packet.readShort();
			
			// The fields are reset to the confirmed values. The graph at index 1, after the first
			// label image, is replaced with one built by the same formula the constructor uses.
			firstLimitField.setString(String.valueOf(Settings.firstLimit));
			secondLimitField.setString(String.valueOf(Settings.secondLimit));
			set(1, new ImageItem("", TransferGraph.drawTransferGraph(
					((Settings.firstLimit == 0) ?
						Settings.firstMax :
						Settings.firstLimit * 1024 / 100),
					Settings.firstMax, ((Settings.secondLimit == 0) ?
						Settings.secondMax :
						Settings.secondLimit * 1024 / 100),
					Settings.secondMax, MobileMain.contentWidth, MobileMain.colorDisplay),
					ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, ""));
			
			Alert alert = new Alert("", Strings.get(59), null, AlertType.INFO);
			// The alert closes after four seconds and then this form is shown again.
			alert.setTimeout(4000);	
			Display.getDisplay(mobileMain).setCurrent(alert, this);
		} catch (Exception ex) {
			if (ex.getMessage() != null && ex.getMessage().length() > 0)
				ErrorAlert.show(ex.getMessage(), this);
			else
				ErrorAlert.show(Strings.get(12), this);
		}
	}
	
	public void onError(String error) {
		ErrorAlert.show(error, this);
	}
}
