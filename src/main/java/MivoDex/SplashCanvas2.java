/*
 * Paints a white splash screen with a centred hourglass, plus a title and an info line when the
 * screen is tall enough for all three. When the canvas becomes visible it requests a repaint and
 * queues client.start through callSerially, which MIDP runs on the event thread after pending
 * repaints, so the splash is drawn before the client starts.
 */
package MivoDex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas2 extends Canvas {
    private Image hourglass;
    private final NetworkClient client;

    public SplashCanvas2(NetworkClient client) {
        try {
            // A missing image is fatal: showFatal blocks for 10 s and then ends the MIDlet.
            hourglass = Image.createImage("/hourglass.png");
        } catch (Exception e) {
            ErrorAlert.showFatal(Strings.get(1), null, e, true);
        }
        this.client = client;
    }

    protected void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(hourglass, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Both text lines are skipped unless their heights plus the hourglass height fit within
        // the canvas.
        if (infoFont.getHeight() + titleFont.getHeight() + hourglass.getHeight() < getHeight()) {
            g.setColor(0, 0, 0);
            g.setFont(titleFont);
            g.drawString(Strings.get(2), getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
            g.setFont(infoFont);
            g.drawString(Strings.get(3), getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    protected void showNotify() {
        Runnable callback = new Runnable() {
            public void run() {
                client.start();
            }
        };
        repaint();
        // The MIDlet reference comes from MobileMain.instance, so that field must be set before
        // this screen is shown.
        Display.getDisplay(MobileMain.instance).callSerially(callback);
    }
}
