package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main class of the application. Creates the main form and a session with the server.
******************************************************************************************/
public class MobileMain extends MIDlet {
  public static int contentWidth;          // the usable width in pixels (screen width minus a margin)
  public static boolean colorDisplay;      // 'true' = client supports colors (= more than 2 different colors)
  static MobileMain instance;              // a static reference to this object
  public static NetworkClient session;     // MivoDex server session
  public String nickname;                  // the current nick-name of the user
  public MainMenu mainMenu;                // the main screen containing the menu
  private boolean started = false;
  
/*-----------------------------------------------------------------------------------------
   CONSTRUCTORS AND DESTRUCTORS
-----------------------------------------------------------------------------------------*/  

  public MobileMain() {
    Display display;
    
    System.gc();
    instance = this;
    display = Display.getDisplay(this);
    ErrorAlert.init(null,display,this);
    Settings.load();
    session = new NetworkClient();
    
    // Canvas is abstract, so the empty FakeCanvas exists only to read the screen width. The
    // 10-pixel margin means a 240-pixel screen gives a contentWidth of 230.
    contentWidth = (new FakeCanvas()).getWidth() - 10;
    colorDisplay = display.numColors() > 2;
  }
  
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    if (session != null) session.close();
  }

  protected void pauseApp() {
  }
  
  /**
   * This method is called when the MIDlet is started by the user. It shows the splash
   * screen for four seconds and then the connect form.
  ************************************************************************************/
  protected void startApp() throws MIDletStateChangeException {
    // startApp runs again after every pause, so the flag limits the splash screen and the new
    // connect form to the first start.
    if (!started) {
      Display display;
      
      started = true;
      display = Display.getDisplay(this);
      display.setCurrent(new SplashCanvas());
      try {
        // The splash stays for four seconds before the connect form replaces it. An interrupted
        // sleep only shortens that wait.
        Thread.sleep(4000);
      } catch (Exception e) {}
      display.setCurrent((new ConnectForm(this,session)).form);
    }
  }

/*-----------------------------------------------------------------------------------------
   MENU CALLBACKS
-----------------------------------------------------------------------------------------*/  

  public void showNameAlert(String name) {
    Alert alert;

    // Names of 12 characters or fewer are kept whole. Longer ones are cut to their first 11
    // characters, so a 15-character name keeps 11.
    if (name.length() > 12) nickname = name.substring(0,11);
    else nickname = name;

    System.gc();
    mainMenu = new MainMenu(this);
    
    alert = new Alert(Strings.get(56),Strings.get(14) + nickname,null,AlertType.INFO);
    alert.setTimeout(4000);
    // The alert shows for four seconds, then the display moves on to the main menu list.
    Display.getDisplay(this).setCurrent(alert,mainMenu.menuList);
  }
  
  public void quit() {
    try {
      destroyApp(false);
    } catch (Exception e) {
    }
    // Failures in destroyApp are swallowed so that notifyDestroyed is always reached.
    notifyDestroyed();
  }

/*-----------------------------------------------------------------------------------------
   INTERNAL CLASS
-----------------------------------------------------------------------------------------*/  

  static class FakeCanvas extends Canvas {
    protected void paint(Graphics gr) {
    }
  }
}
