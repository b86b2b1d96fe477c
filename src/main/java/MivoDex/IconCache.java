package MivoDex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Creates and caches small status icons. The provided icons are: 0 - two red bars,
 * 1 - green hollow circle, 2 - green filled circle.
***************************************************************************************/
public class IconCache {
  /**
   * Filled lazily. The array index is the icon number, 0 to 2.
   */
  private Image[] icons;   // an array of the images

/*-----------------------------------------------------------------------------------------
   CONSTRUCTORS AND DESTRUCTORS
-----------------------------------------------------------------------------------------*/  

  public IconCache() {
    icons = new Image[3];
  }

/*-----------------------------------------------------------------------------------------
   IMAGE CALLBACK
-----------------------------------------------------------------------------------------*/  

  /**
   * Called to get a specific icon. Creates a new image only if necessary. The image
   * is sized to look nice together with the the form text.
   * @param index  the index of the icon to return ({@code >= 0} and {@code <= 2}
   * @return
   *    the icon
   *    <br>{@code null} if the index was out of range
  *********************************************************************************/ 
  public Image getIcon(short index) {
    // Out-of-range indices return null instead of throwing.
    if (index >= 0 && index <= 2) {
      if (icons[index] == null) createIcon(index);
      return icons[index];
    } else {
      return null;
    }
  }
  
  /**
   * Creates the requested icon and stores it in the {@code icons} array.
   * @param index  the index of the new icon ({@code >= 0} and {@code <= 2}
  *********************************************************************************/ 
  private void createIcon(short index) {
    Font font;
    int size;
    Image image;
    Graphics gr;

    font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
    // The icon side is the medium font height minus 4, so a 16-pixel font gives 12x12 icons.
    size = font.getHeight() - 4;
    image = Image.createImage(size,size);
    gr = image.getGraphics();
    if (index == 0) {
      gr.setColor(255,0,0);
      // Each bar is size/2-1 wide with a 2-pixel gap. For size 12 the bars cover x 0-4 and 7-11.
      gr.fillRect(0,0,size / 2 - 1,size);
      gr.fillRect(size / 2 + 1,0,size / 2 - 1,size);
    } else if (index == 1) {
      gr.setColor(80,220,10);
      // size-1 keeps the outline inside the image.
      gr.drawArc(0,0,size - 1,size - 1,0,360);
    } else if (index == 2) {
      gr.setColor(0,255,0);
      gr.fillArc(0,0,size - 1,size - 1,0,360);
    }
    // An immutable copy of the mutable drawing buffer is stored.
    icons[index] = Image.createImage(image);
  }
}
