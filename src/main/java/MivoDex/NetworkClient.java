package MivoDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;

/**
 * The session with the server. {@code send} keeps a request and shows the wait screen;
 * the wait screen calls {@code start} once it is painted, which posts the request to the
 * server on a thread of its own and hands the reply to the listener.
*****************************************************************************************/
public class NetworkClient implements Runnable {
  private String url;                  // the server URL the requests are posted to
  private PacketBuffer packet;         // the request waiting for start
  private ResponseListener listener;   // who gets the reply of that request

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Points the following requests at another server.
  *******************************************************************************/
  public void open(String url) {
    setUrl(url);
  }

  /**
   * Keeps the request and shows the wait screen, which starts it.
  *******************************************************************************/
  public synchronized void send(PacketBuffer packet, ResponseListener listener) throws IOException {
    this.packet = packet;
    this.listener = listener;
    Display.getDisplay(MobileMain.instance).setCurrent(new SplashCanvas2(this));
  }

  /**
   * Runs the kept request, if there is one, without blocking the caller.
  *******************************************************************************/
  public synchronized void start() {
    if (packet != null) new Thread(this).start();
  }

  public void run() {
    PacketBuffer request;
    ResponseListener target;
    String reply;

    synchronized (this) {
      request = packet;
      target = listener;
      packet = null;
    }
    if (request == null) return;
    try {
      reply = post(request.toString());
    } catch (Exception e) {
      e.printStackTrace();
      target.onError(Strings.get(10));
      return;
    }
    target.onResponse(reply);
  }

  /**
   * Posts the body to the server and returns the reply body, one char per byte.
  *******************************************************************************/
  private String post(String body) throws IOException {
    HttpConnection connection = (HttpConnection)Connector.open(url);
    try {
      byte[] data = new byte[body.length()];
      for (int i = 0; i != data.length; i++) data[i] = (byte)body.charAt(i);
      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type","application/octet-stream");
      connection.setRequestProperty("Content-Length",String.valueOf(data.length));
      OutputStream out = connection.openOutputStream();
      out.write(data);
      out.close();
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      InputStream in = connection.openInputStream();
      StringBuffer reply = new StringBuffer();
      int c;
      while ((c = in.read()) != -1) reply.append((char)c);
      in.close();
      return reply.toString();
    } finally {
      connection.close();
    }
  }

  public void close() {
    synchronized (this) {
      packet = null;
    }
  }
}
