package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Sends the connect request to the server and processes the received answer.
*****************************************************************************************/
public class ServerRequestHandler implements ResponseListener {
  private final ConnectForm screen;   // links back to the form that creates this object
  private final NetworkClient session;   // the server connection

/*-----------------------------------------------------------------------------------------
   CONSTRUCTOR
-----------------------------------------------------------------------------------------*/  

  /**
   * Records the values of the parameters. No initialization is needed.
  *********************************************************************************/  
  public ServerRequestHandler(ConnectForm screen, NetworkClient session) {
    this.screen = screen;
    this.session = session;
  }

/*-----------------------------------------------------------------------------------------
   SERVER REQUESTS
-----------------------------------------------------------------------------------------*/  

  /**
   * Makes a connect request to the server. The result can be reported by the
   * {@code onResponse} or the {@code onError} function.
  *******************************************************************************/  
  public void connect() {
    PacketBuffer packet;
    
    session.open("http://server.example/");
    packet = new PacketBuffer('p');
    packet.writeChar('\u0005');
    packet.writeChar('\u0007');
    packet.writeChar('`');
    packet.writeChar('?');
    packet.writeChar('M');
    packet.writeChar((char)Settings.mode);
    try {
      session.send(packet,this);
    } catch (Exception e) {
      screen.ready = true;
      ErrorAlert.show(Strings.get(10),screen.form);
    }
  }

/*-----------------------------------------------------------------------------------------
   RESPONSE HANDLER
-----------------------------------------------------------------------------------------*/  

  /**
   * Called when the server responds to the request sent in {@code connect}. If the
   * reply code is 1 an information alert is shown, otherwise an error dialog is
   * displayed. Finally the connect form is told about the result.
  ****************************************************************************************/
  public void onResponse(String response) {
    short code;
    PacketBuffer reply;
    
    screen.ready = true;
    reply = new PacketBuffer(response);
    try {
      reply.checkCode((short)0x71,screen.form);
      code = reply.readByte();
      if (code == 0x01) {
        Alert alert;
        
        alert = new Alert(Strings.get(100),Strings.get(98),null,AlertType.INFO);
        alert.setTimeout(4000);
        Display.getDisplay(screen.midlet).setCurrent(alert,screen.form);
        screen.retry(true);
      } else {
        throw new Exception(Strings.get(99) + code);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (e.getMessage() != null && e.getMessage().length() > 0) ErrorAlert.show(e.getMessage(),screen.form);
      else ErrorAlert.show(Strings.get(12),screen.form);
      screen.retry(false);
    }
  }

  /**
   * Called when the request could not be sent to the server. The method displays
   * an error dialog.
  **********************************************************************************/
  public void onError(String message) {
    screen.ready = true;
    ErrorAlert.show(message,screen.form);
    screen.retry(false);
  }
}
