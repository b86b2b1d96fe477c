package MivoDex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a progress image: a green strip for overall completion and a per-segment map below it.
 */
public class StatBar {

	//segment states: bit 0 = segment completed,
	//bits 1-3 = completed thirds, upper bits = availability
	private short[] states;

	//pixel width per element
	private short[] widths;

	//total amount of the file
	private final int total;

	//completed amount of the file
	private final int done;

	//drawn image
	public Image image;

	//height of the bar
	private final int barHeight = 16;

	//height of the top strip
	private final int stripHeight = 3;

	//constructor
	public StatBar(short[] statusMap, int total, int compl, int width,
			boolean complete) {

		//save according parts
		states = statusMap;
		this.total = total;
		this.done = compl;

		//construct image
		drawBar(width);
	}

	private void drawBar(int width) {
		//construct image
		Image prog = Image.createImage(width, barHeight);
		Graphics gra = prog.getGraphics();

		//draw completed green
		gra.setColor(0, 220, 0);
		//very special if complete download..just draw one strip
		if (total == done) {
			// Strip length is the done share of the width: 50 of 200 at width 120 gives 30.
			gra.fillRect(0, 0, (int) (((long) done * width) / total), stripHeight);
		} else {
			//else draw full green
			gra.fillRect(0, 0, (int) (((long) done * width) / total), barHeight);

			//check and create usable map width of at least 1 pixel per segment
			if ((width / states.length) == 0) {
				// Merging runs only when there is less than one pixel per segment.
				mergeSegments(width);			}

			//figure out pixel widths
			computeWidths(width);

			int barOffset = 0;
			//now go through segments and draw
			for (int i = 0; i != states.length; i++) {
				//black if it is completed
				if ((states[i] & 01) == 1) {
					gra.setColor(0, 0, 0);
					gra.fillRect(barOffset,
							stripHeight,
							barOffset + widths[i],
							(barHeight - 3));
					barOffset += widths[i];
				} else {
					// Availability sits in bits 4 and up; 0 means no sources and draws red.
					int partRat = states[i] >>> 4;
					// Segments narrower than 3 pixels are drawn as one block; wider ones are split
					// into thirds.
					if (widths[i] < 3) {
						//check color
						if (partRat == 0) {
							//no sources
							gra.setColor(255, 0, 0);
						} else {
							// Higher availability gives a darker blue: partRat 5 gives green 160.
							gra.setColor(
									0,
									210 - (partRat * 10),
									255);
						}
						//fill rect
						gra.fillRect(barOffset,
								stripHeight,
								barOffset + widths[i],
								(barHeight - 3));
						//add to offset
						barOffset += widths[i];
					} else {
						// Bits 1 to 3 mark the completed thirds, lowest bit for the leftmost
						// third.
						int partP = (states[i] & 15) >>> 1;
						int sapPxX = widths[i];
						for (int m = 0; m != 3; m++) {
							// Dividing what is left spreads the remainder: 10 pixels give 3, 3 and
							// 4.
							int partWidth = sapPxX / (3 - m);
							sapPxX -= partWidth;
							if ((partP & 1) == 1) {
								gra.setColor(0, 0, 0);
							} else if (partRat == 0) {
									//no sources
								gra.setColor(255, 0, 0);
							} else {
								gra.setColor(
										0,
										210 - (partRat * 10),
										255);
							}
							//fill rect
							gra.fillRect(barOffset, stripHeight,
									barOffset + partWidth, (barHeight - 3));
							//add to offset
							barOffset += partWidth;
							partP = partP >>> 1;
						}

					}
				}
			}
			// A width mismatch is only printed; the image is still built.
			if(barOffset != width){
				new Exception("Structure error in StatBar, PWColor, 1 "+String.valueOf(barOffset)+" . "+ String.valueOf(width)).printStackTrace();				
			}
		}
			
			//create actual image from mutable image
		image = Image.createImage(prog);
	}

	private void mergeSegments(int crop) {
		//merge segments until they fit into the given width
		while (states.length > crop) {
			// Every diff-th segment is folded into the one before: 300 segments into 200 gives
			// diff 4 and leaves 225, and the loop repeats.
			int diff = (states.length / (states.length - crop));
			// diff of at least 2 means the first fold happens at index 1 or later, so pool - 1 is
			// never negative.
			if (diff < 2) {
				diff = 2;
			} else if (diff < states.length) {
				diff++;
			}
			//for counter
			int count = 0;
			int pool = 0;
			//averaged pool to write map to
			short[] oSta = new short[states.length];
			//go through all partstates
			for (int i = 0; i != states.length; i++) {
				count++;
				//if merged length again then reset
				if (count == diff) {
					//currently merging....start over when pixel width is reached
					count = 0;

					//check if this block is completed
					if ((states[i] & 01) == 0) {
						//partcompleted...check content of previous completed
						if ((oSta[(pool - 1)] & 01) == 1) {
							// A complete previous segment is replaced by the incomplete one;
							// otherwise availabilities are averaged and the third bits dropped.
							oSta[(pool - 1)] = states[i];
						} else {
							//else attach average
							oSta[(pool - 1)] = (short) (((((states[i] >>> 4) + (oSta[(pool - 1)] >>> 4)) / 2)) << 4);
						}
					}
				} else {
					//copy down the list
					oSta[pool] = states[i];
					pool++;
				}
			}

			//copy over the merged segments
			states = new short[pool];
			for (int i = 0; i != pool; i++) {
				states[i] = oSta[i];
			}
			//set states to the scaled version and hope it is enough

		}
	}

	private void computeWidths(int crop) {
		// Each segment gets the floor width; the remainder is added below.
		short pixelsPerSeg = (short) (crop / states.length);
		//create pixelwidths counter
		widths = new short[states.length];
		for (int i = 0; i != states.length; i++) {
			widths[i] = pixelsPerSeg;
		}
		//write width per segment
		int calcedWidth = (pixelsPerSeg * states.length);
		//go through all widths
		while (calcedWidth != crop) {
			if (calcedWidth > crop) {
				new Exception("Structure Error: CalcPixelW: 1").printStackTrace();
				//completly invalid state
			}
			// Every sapPxX-th segment gets one extra pixel: 100 pixels over 30 segments gives 3
			// each, then every 3rd gets 4.
			int sapPxX = ((states.length) / (crop - calcedWidth));
			if ((sapPxX * (crop - calcedWidth)) != states.length) {
				sapPxX++;
			}
			//pixel counter
			int count = 0;

			//for all parts
			for (int i = 0; i != states.length; i++) {
				//no more than one pixel per count
				count++;
				if (count == sapPxX) {
					//currently merging....start over when pixel width is reached
					count = 0;
					//add pixel
					widths[i]++;
					calcedWidth++;
				}
			}
		}
	}
}
