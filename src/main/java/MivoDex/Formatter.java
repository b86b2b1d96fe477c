package MivoDex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//static Image Formatter class
public class Formatter {

	//create formatted time to display from value int seconds
	static String formatDuration(int secs) {
		// Zero or negative gives "?"; e.g. 3725 gives "1:02 h" and 90061 gives "1 Days 1 h".
		if (secs <= 0)
			return new String("?");
		//display seconds
		if (secs < 60)
			return new String(String.valueOf(secs) + " sec");
		//display minutes and seconds
		if (secs < 3600)
			return new String(String.valueOf(secs / 60) + ":"
					+ pad2(secs - ((secs / 60) * 60)) + " min");
		//display hours and minutes
		if (secs < 86400)
			return new String(String.valueOf(secs / 3600) + ":"
					+ pad2((secs - ((secs / 3600) * 3600)) / 60) + " h");
		//display days and hours
		return new String(String.valueOf(secs / 86400) + " Days "
				+ String.valueOf((secs - ((secs / 86400) * 86400)) / 3600)
				+ " h");
	}

	//used by formatduration for minute/seconds formatting
	private static String pad2(int in) {
		// Pads to two digits: 7 gives "07".
		if (in >= 10) {
			return String.valueOf(in);
		}

		return new StringBuffer().append("0").append(String.valueOf(in))
				.toString();

	}

	//convert long size in bytes to a disply formatted string
	static String formatSize(long size) {
		//display as is
		if (size < 1024)
			return new String(String.valueOf(size) + " Bytes");
		//display as kilobytes
		if (size < 1048576) {
			//pseudo floatingpoint using long values
			long k = (size * 10) / 1024;
			// Tenths are truncated, not rounded, with a comma as separator: 1536 gives k = 15,
			// "1,5 KB".
			return new String(String.valueOf(k / 10) + ","
					+ String.valueOf(k - ((k / 10) * 10)) + " KB");
		}
		//display as megabytes
		if (size < 1073741824) {
			long m = (size * 10) / 1048576;
			return new String(String.valueOf(m / 10) + ","
					+ String.valueOf(m - ((m / 10) * 10)) + " MB");
		}
		//display as gigabytes
		int g = (int) ((size * 10) / 1073741824);
		// Same scheme in gigabytes: 1610612736 gives g = 15, "1,5 GB".
		return new String(String.valueOf(g / 10) + ","
				+ String.valueOf(g - ((g / 10) * 10)) + " GB");

	}

	//make a label image with a leading dot from String
	static Image makeLabelImage(String name) {

		//create font with which to measure
		Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		//load dot image
		Image dot = null;
		try {
			// The dot's width plus a 3 pixel gap set where the text starts.
			dot = Image.createImage("/dot.png");
		} catch (Exception e) {
			//should not happen
			ErrorAlert.showFatal(Strings.get(1), null, e, false);
		}
		//with same height as font
		int h = fnt.getHeight();
		//create empty image
		Image nfo = Image.createImage(
				(fnt.stringWidth(name) + dot.getWidth() + 3), h);
		//get reference to the empty image's graphics for drawing
		Graphics cut = nfo.getGraphics();
		//draw the dot
		cut.drawImage(dot, 0, h / 2, Graphics.VCENTER | Graphics.LEFT);
		//set correct font..
		cut.setFont(fnt);
		//and color (black)
		cut.setColor(0, 0, 0);
		//draw the string
		cut.drawString(name, dot.getWidth() + 3, 0, Graphics.LEFT
				| Graphics.TOP);

		//return a copy only!
		return (Image.createImage(nfo));
	}

	//drops bracketed parts, cuts to 30 chars and
	//replaces dots except those near the end by spaces
	static String stripBrackets(String s) {

		//build new StringBuffer
		StringBuffer buffer = new StringBuffer();
		//counter for stacking
		short depth = 0;

		int stop = 30;
		if (s.length() > stop) {
			//all strings to 30 chars tops
			stop = 30;
		} else {
			// Only the first 30 characters, at most, are examined.
			stop = s.length();
		}
		//go through string char by char
		for (int cr = 0; cr != stop; cr++) {
			char add = s.charAt(cr);
			//count brackets
			if (add == '[')
				++depth;
			if (add == ']')
				--depth;
			// A stray ']' cannot push the depth below zero, so later text still counts as outside
			// brackets.
			if (depth < 0) {
				depth = 0;
			}
			//dot to space outside of brackets
			if (depth == 0 && add != ']') {
				// Dots at stop-4 and stop-5 are kept for a short extension: in "song.mp3" the dot
				// sits at index 4 = stop-4.
				if ((add == '.')
						&& (cr != (stop - 4) && (cr != (stop - 5)))) {
					add = ' ';
				}

				// Characters are kept only while the bracket depth is zero, and no bracket is kept.
				buffer.append(add);
			}
		}

		return (buffer.toString());
	}

	//make a number image
	static Image makeNumberImage(short number, boolean colored) {

		//create font with which to measure
		Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM);
		//with same height as font
		int h = fnt.getHeight() + 1;
		//create empty image
		Image nfo = Image.createImage(fnt.stringWidth("99") + 1, h);
		//get reference to the empty image's graphics for drawing
		Graphics cut = nfo.getGraphics();
		//set correct font..
		cut.setFont(fnt);
		//and color ...simple cases
		if (colored) {
			// Colored mode marks zero in red, everything else black.
			if (number == 0)
				cut.setColor(255, 0, 0);
			else
				cut.setColor(0, 0, 0);
		} else {
			// Blue grows with the count, capped at 255: 12 gives 120; values above 99 are drawn as
			// 99 to fit the two-digit width.
			cut.setColor(0, 0, (number * 10) > 255 ? 255 : (number * 10));
		}
		//draw the string

		//we dont want errors on too questy files
		cut.drawString(String.valueOf(number > 99 ? 99 : number), 1, 0, Graphics.LEFT
				| Graphics.TOP);

		//return a copy only!
		return (Image.createImage(nfo));
	}
}
