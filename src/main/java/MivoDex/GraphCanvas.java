/*
 * Shows traffic statistics from the server as a graph drawn on a canvas. requestStatistics sends a
 * '%' packet through the shared session with this canvas as listener. The reply reaches
 * onResponse, and readStatistics fills total and three per-column arrays, then makes the canvas
 * current and repaints. paint reads the red, green and blue flags from Settings on every call and
 * scales red and green together, while blue gets its own scale. The options list edits those
 * flags; OK saves them and repaints.
 */
package MivoDex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class GraphCanvas extends Canvas
	implements CommandListener, ResponseListener {
	
	private final MobileMain mobileMain;
	private final Command backCommand;
	private final Command okCommand;
	private final Command optionsCommand;
	/**
	 * Rebuilt on every showOptions call; commandAction reads its selection when OK is pressed.
	 */
	private List optionsList;
		
	private int total;
	private int[] redValues;
	private int[] greenValues;
	/**
	 * All three arrays are replaced together and share one length, and paint indexes them in step.
	 */
	private short[] blueValues;
	
	private boolean showRed;
	private boolean showGreen;
	private boolean showBlue;
	
	public GraphCanvas(MobileMain mobileMain) {
		super();
		
		this.mobileMain = mobileMain;
		backCommand = new Command(Strings.get(20), Command.EXIT, 2);
		okCommand = new Command(Strings.get(94), Command.OK, 1);
		optionsCommand =
				new Command(Strings.get(117), Command.SCREEN, 3);
		
		addCommand(backCommand);
		addCommand(optionsCommand);
		setCommandListener(this);
    }
	
	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand)
			// Back
			Display.getDisplay(mobileMain)
				.setCurrent(mobileMain.mainMenu.menuList);
		else if (command == optionsCommand) {
			// Options
			showOptions();
		} else if (command == okCommand) {
			// OK
			Settings.showRed = (byte)(optionsList.isSelected(0) ? 1 : 0);
			Settings.showGreen = (byte)(optionsList.isSelected(1) ? 1 : 0);
			Settings.showBlue = (byte)(optionsList.isSelected(2) ? 1 : 0);
			Settings.save();
			
			// Returning here and repainting makes paint reread the flags that were just saved.
			Display.getDisplay(mobileMain).setCurrent(this);
			repaint();
		}
	}
	
	public void paint(Graphics g) {
		int i;
		
		// Fill background
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// Draw border
		g.setColor(0, 0, 0);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		
		// Calculate range
		showRed = Settings.showRed == 1;
		showGreen = Settings.showGreen == 1;
		showBlue = Settings.showBlue == 1;
		
		// This needs readStatistics to have succeeded at least once, or the arrays are null.
		short size = (short)redValues.length;
		int redValue = 0;
		int greenValue = 0;
		// Only the series that are shown count toward the shared maximum, so hiding one lets the
		// other fill the height.
		int max = 0;
		short blueMax = 0;
		for (i = 0; i != size; i++) {
			if (redValues[i] > max && showRed) {
				max = redValues[i];
			}
			if (greenValues[i] > max && showGreen) {
				max = greenValues[i];
			}
			if (blueValues[i] > blueMax) blueMax = blueValues[i];
		}
		// With a height of 103 there are 100 usable rows. A maximum of 250 gives 250 / 100 + 1 =
		// 3, so 250 draws as 83. Any maximum up to 100 keeps a scale of 1.
		int blueScale = (blueMax > getHeight() - 3) ? blueMax / (getHeight() - 3) + 1 : 1;
		int scale = (max > getHeight() - 3) ? max / (getHeight() - 3) + 1 : 1;
		
		// Draw values
		for (i = 0; i != size; i++) {
			redValue = redValues[i] / scale;
			greenValue = greenValues[i] / scale;
			
			if (showRed) {
				g.setColor(0xFF, 0, 0);
				// When both series are shown, the taller one is drawn only above the shorter one's
				// top. This keeps the colours from overlapping, and the shorter bar is drawn at
				// full length.
				if (redValue > greenValue && showGreen)
					g.drawLine(i + 1, getHeight() - 2 - redValue, i + 1, getHeight() - 2 - (greenValue + 1));
				else
					g.drawLine(i + 1, getHeight() - 2 - redValue, i + 1, getHeight() - 2);
			}
			
			if (showGreen) {
				g.setColor(0, 0xFF, 0);
				if (greenValue > redValue && showRed)
					g.drawLine(i + 1, getHeight() - 2 - greenValue, i + 1, getHeight() - 2 - (redValue + 1));
				else
					g.drawLine(i + 1, getHeight() - 2 - greenValue, i + 1, getHeight() - 2);
			}
			
			// Blue is a polyline that joins the previous sample to this one, so it starts at the
			// second column.
			if (showBlue & i > 0) {
				g.setColor(0, 0, 0xFF);
				g.drawLine(i + 1, getHeight() - 2 - (blueValues[i] / blueScale), i + 1, getHeight() - 2 - (blueValues[i - 1] / blueScale));
			}
		}
		
		// Draw lines
		g.setColor(0xC8, 0xC8, 0xC8);
		// Three grey guides split the height into quarters.
		int lineGap = getHeight() / 4;
		g.drawLine(1, lineGap, getWidth() - 2, lineGap);
		g.drawLine(1, lineGap * 2, getWidth() - 2, lineGap * 2);
		g.drawLine(1, lineGap * 3, getWidth() - 2, lineGap * 3);
		
		// Draw texts
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// The label shows the unscaled maximum, so it stays correct whatever the scale.
		g.drawString(Formatter.formatSize(max), 2, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(Formatter.formatDuration(total), getWidth() - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	private void readStatistics(PacketBuffer packet) {
		try {
			packet.checkCode((short) 38, mobileMain.mainMenu.menuList);
			total = packet.readShort();
			short size = (short) packet.readShort();
			// A zero or negative count is rejected, so paint always has at least one column.
			if (size <= 0) throw new Exception("Invalid statistics data received (negative or zero size)");
			redValues = new int[size];
			greenValues = new int[size];
			blueValues = new short[size];
			for (int i = 0; i != size; i++) {
				redValues[i] = (int) packet.readUnsignedInt();
				greenValues[i] = (int) packet.readUnsignedInt();
				blueValues[i] = (short) packet.readShort();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure an alert is shown over the main menu and the canvas is not shown. If the
			// exception has no message, a generic string is used.
			if (ex.getMessage() != null && ex.getMessage().length() > 0)
				ErrorAlert.show(ex.getMessage(), mobileMain.mainMenu.menuList);
			else
				ErrorAlert.show(Strings.get(12), mobileMain.mainMenu.menuList);
			return;
		}

		Display.getDisplay(mobileMain).setCurrent(this);
		repaint();
	}
	
	public void onError(String error) {
		ErrorAlert.show(error, mobileMain.mainMenu.menuList);
	}
	
	public void requestStatistics() {
		PacketBuffer sendPacket = new PacketBuffer('%');
		// The only parameter is the content width plus six.
		sendPacket.writeShort(MobileMain.contentWidth + 6);
		try {
			MobileMain.session.send(sendPacket, this);
		} catch (IOException ex) {
			ErrorAlert.show(Strings.get(10), mobileMain.mainMenu.menuList);
		}
	}
	
	public void onResponse(String packet) {
		readStatistics(new PacketBuffer(packet));
	}
	
	private void showOptions() {
		// The checkmarks come from the flags as paint last copied them, which are all false before
		// the first paint.
		optionsList = new List(Strings.get(113), List.MULTIPLE);
		optionsList.append(Strings.get(115), null);
		optionsList.append(Strings.get(114), null);
		optionsList.append(Strings.get(116), null);
		optionsList.addCommand(okCommand);
		optionsList.setSelectedIndex(0, showRed);
		optionsList.setSelectedIndex(1, showGreen);
		optionsList.setSelectedIndex(2, showBlue);
		optionsList.setCommandListener(this);
		Display.getDisplay(mobileMain).setCurrent(optionsList);
	}
}
