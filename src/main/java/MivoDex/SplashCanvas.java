package MivoDex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays the logo screen of the application. The canvas is cleared to white and the
 * logo is displayed in the middle. Then the name is shown using multiple colors and
 * font styles. Finally a copyright string is displayed in the bottom.
*****************************************************************************************/
public class SplashCanvas extends Canvas {
  private Image logo;    // the logo image
  
  /**
   * Initializes the object by loading the logo image from a file.
  ***********************************************************************************/
  public SplashCanvas() {
    try {
      // The logo is read from the application resources. If loading fails, a fatal error is shown
      // and logo stays null.
      logo = Image.createImage("/mule.png");
    } catch (Exception e) {
      ErrorAlert.showFatal(Strings.get(1),null,e,true);
    }
  }
  
  /**
   * First fills the canvas with white and draws the copyright note (color black).
   * Then it calculates the size taken by the application name in different sizes.
   * If no size fits on the screen together with the logo, the function simply
   * displays the logo image centered at the top. Otherwise, the name is drawn and
   * the logo is placed just above it.
  ***************************************************************************************/
  public void paint(Graphics gr) {
    Font copyrightFont,textFont;
    int width;
    int fontSize,x,y,eX,muleX;
    boolean onlyLogo;

    // clear the canvas and display the copyright notice
    gr.setColor(255,255,255);
    gr.fillRect(0,0,getWidth(),getHeight());
    gr.setColor(0,0,0);
    copyrightFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    gr.setFont(copyrightFont);
    gr.drawString("(c) Dev Team",0,getHeight(),Graphics.BOTTOM | Graphics.LEFT);
    gr.drawString("v0.9b",getWidth(),getHeight(),Graphics.BOTTOM | Graphics.RIGHT);

    // measure the application name
    fontSize = Font.SIZE_LARGE;
    // measureTitle must use the same three fonts as the drawing code below, or the centered name
    // will not fit its measured width.
    width = measureTitle(fontSize,gr);

    // try smaller sizes while the title and the logo do not fit
    onlyLogo = width > getWidth() ||
               Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,fontSize).getHeight() + 2 + logo.getHeight() + copyrightFont.getHeight() > getHeight();
    if (onlyLogo) {
      fontSize = Font.SIZE_MEDIUM;
      width = measureTitle(fontSize,gr);
    }
    onlyLogo = width > getWidth() ||
               Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,fontSize).getHeight() + 2 + logo.getHeight() + copyrightFont.getHeight() > getHeight();
    if (onlyLogo) {
      fontSize = Font.SIZE_SMALL;
      width = measureTitle(fontSize,gr);
    }
    // This last test with the small font decides between drawing the name and showing the logo
    // alone.
    onlyLogo = width >= getWidth() ||
               Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,fontSize).getHeight() + 2 + logo.getHeight() + copyrightFont.getHeight() >= getHeight();

    if (onlyLogo) gr.drawImage(logo,getWidth() / 2,1,Graphics.HCENTER | Graphics.TOP);  // center the logo image
    else {   // width available - draw the name below the logo
      // Centered horizontally: a 176-pixel screen and a 120-pixel name give x = 28.
      x = (getWidth() - width) / 2;   // starting x
      // The default position places the name 3 pixels below a logo drawn from the top.
      y = 3 + logo.getHeight(); // starting y

      // move the text down to the vertical middle if there is room
      textFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,fontSize);
      // The name moves down to the vertical middle only when that is lower than the default
      // position.
      if (getHeight() / 2 - textFont.getHeight() / 2 > y) y = getHeight() / 2 - textFont.getHeight() / 2;
      
      // draw the name
      gr.setFont(textFont);
      gr.drawString("mobil",x,y,Graphics.TOP | Graphics.LEFT);
      // Each part starts where the previous one ended, measured with the font it was drawn in.
      eX = x + textFont.stringWidth("mobil");
      gr.setColor(0,155,255);
      gr.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD | Font.STYLE_ITALIC,fontSize));
      gr.drawString("e",eX,y,Graphics.TOP | Graphics.LEFT);
      gr.setColor(0,0,0);
      muleX = eX + Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD | Font.STYLE_ITALIC,fontSize).stringWidth("e");
      gr.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize));
      gr.drawString("Mule",muleX,y,Graphics.TOP | Graphics.LEFT);

      // draw the logo
      gr.drawImage(logo,getWidth() / 2,y - 1,Graphics.HCENTER | Graphics.BOTTOM);     // center the logo image just above the name
    }
  }
  
  private short measureTitle(int fontSize,Graphics gr) {
    int width;
    
    width = 0;
    width += Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,fontSize).stringWidth("Mule");
    width += Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD | Font.STYLE_ITALIC,fontSize).stringWidth("e");
    width += Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,fontSize).stringWidth("mobil");
    
    return (short)width;
  }
}
