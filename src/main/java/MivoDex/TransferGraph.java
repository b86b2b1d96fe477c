package MivoDex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a progress bar based on the immediate transfer speeds. To support a wide range
 * of resolutions, the image is drawn according to the requested width. If colors are
 * requested, the progress bar is colorful; otherwise it is displayed using only
 * two different greyscale colors.
 *****************************************************************************************/
public class TransferGraph {
  /**
   * Draws the graph which consists of a border and two progress bars. If {@code colored}
   * is set, fades the color according to the position in the progress bar.
   * @param downSpeed  the value of the first bar {@code >= 0}
   * @param downMax    the maximum of the first bar {@code >= 0}
   * @param upSpeed    the value of the second bar {@code >= 0}
   * @param upMax      the maximum of the second bar {@code >= 0}
   * @param width      how much space can be used to draw the image
   * @param colored    {@code true} = use more than two colors depending on the fill level
  *********************************************************************************************/
  public static Image drawTransferGraph(int downSpeed, int downMax, int upSpeed, int upMax, int width, boolean colored) {
    Image image;
    Graphics gr;
    int downBar,upBar,colorLevel;
    int i,length,step,labelW,height,x;
    Font font;

    // A speed above its maximum raises the maximum, so the bar cannot run past its frame.
    if (downMax < downSpeed) downMax = downSpeed;
    if (upMax < upSpeed) upMax = upSpeed;

    font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    height = font.getHeight() + 2;
    // The extra pixel in each direction leaves room for frame lines drawn at x = width and at the
    // bottom edge.
    image = Image.createImage(width + 1,2 * height + 3);
    gr = image.getGraphics();
    // The label column is as wide as the wider of "D:" and "U:".
    labelW = font.stringWidth("D:") > font.stringWidth("U:") ? font.stringWidth("D:") : font.stringWidth("U:");

    // draw the graph
    gr.setColor(0xFFFFFF);                  // clear the background
    gr.fillRect(0,0,width,2 * height + 2);
    gr.setFont(font);
    gr.setColor(0x000000);
    gr.drawString("D:",1,1,Graphics.TOP | Graphics.LEFT);
    gr.drawString("U:",1,height + 4,Graphics.TOP | Graphics.LEFT);
    gr.drawRect(labelW + 3,0,width - (labelW + 3),height);
    gr.drawRect(labelW + 3,height + 2,width - (labelW + 3),height);
    // The bar length in pixels is speed*100 / (100*max/inner + 1). With inner 85, max 200 and
    // speed 100: 20000/85 = 235, plus 1 is 236, and 10000/236 = 42. The +1 avoids division by zero
    // when max is 0.
    downBar = (downSpeed * 100 / (((100 * downMax) / (width - (labelW + 5))) + 1));
    upBar = (upSpeed * 100 / (((100 * upMax) / (width - (labelW + 5))) + 1));

    // draw the color progress bars
    if (colored) {
      length = width - (labelW + 5);
      // The step spreads the colour ramp from 75 to 500 over the bar: inner 85 gives 500/85+1 = 6.
      step = 500 / length + 1;
      x = labelW + 4;
      colorLevel = 75;
      for (i = 0; i != downBar; i++) {
        if (colorLevel < 500) colorLevel += step;
        // Below 255 green rises, going from red to yellow. Above 255 red falls toward green; at
        // 500 red is 10.
        if (colorLevel < 255) gr.setColor(0xFF,colorLevel,0x00);
        else gr.setColor(0xFF - (colorLevel - 255),0xFF,0x00);
        gr.drawLine(x,1,x,height - 1);
        x++;
        // The loop stops before reaching the right frame line.
        if (x == width - 1) break;
      }
      x = labelW + 4;
      colorLevel = 75;
      for (i = 0; i != upBar; i++) {
        if (colorLevel < 500) colorLevel += step;
        if (colorLevel < 255) gr.setColor(0xFF,colorLevel,0x00);
        else gr.setColor(0xFF - (colorLevel - 255),0xFF,0x00);
        gr.drawLine(x,height + 3,x,2 * height + 2 - 1);
        x++;
        if (x == width - 1) break;
      }
      gr.setColor(0x000000);
    } else {
      // Displays without colour get a flat grey fill.
      gr.setGrayScale(0xAA);
      gr.fillRect(labelW + 4,1,downBar,height - 1);
      gr.fillRect(labelW + 4,height + 3,upBar,height - 1);
      gr.setGrayScale(0x00);
    }

    // write the labels
    gr.drawString(Formatter.formatSize(downSpeed * 100),labelW + 4 + (width - (labelW + 5)) / 2,2,Graphics.TOP | Graphics.HCENTER);
    gr.drawString(Formatter.formatSize(upSpeed * 100),labelW + 4 + (width - (labelW + 5)) / 2,height + 4,Graphics.TOP | Graphics.HCENTER);
    return Image.createImage(image);
  }
}
