package MivoDex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The options of the application. The stored ones are kept in one record of a record
 * store, so they are there again after a restart; the server figures only live for the
 * session.
*****************************************************************************************/
public class Settings {
  public static final byte ipAddressMode = 0;  // the address-type index of the IP number

  // stored options
  public static String address = "";           // the server address as typed
  public static String password = "";          // the login password
  public static int port = 80;                 // the server port
  public static byte addressType = ipAddressMode; // address type: 0 IP number, 1 host name
  public static boolean showCategories = true; // show the category list first
  public static int uploadLimit = 50;
  public static int downloadLimit = 50;
  public static boolean debug = false;
  public static byte mode = 0;                 // sent by the retry request
  public static byte variant = 0;              // login variant, flipped by a retry
  public static byte sortOrder = 0;            // sort key of the download list
  public static byte sharedSortOrder = 0;      // sort key of the shared list
  public static byte showRed = 1;              // statistics lines shown
  public static byte showGreen = 1;
  public static byte showBlue = 1;
  public static String searchText = "";

  // fixed values of the login request
  public static final short clientFlags = 0;
  public static final short clientCode = 0;
  public static final byte clientId = 0;

  // figures of the current session, not stored
  public static short serverSlots, serverQueue;
  public static short firstMax, secondMax;     // download and upload maxima of the server
  public static short firstLimit, secondLimit; // speed limits in force

  private static final String STORE = "settings";

/*-----------------------------------------------------------------------------------------
   LOADING AND SAVING
-----------------------------------------------------------------------------------------*/  

  /**
   * Reads the stored options. Without a stored record the defaults stay.
  *****************************************************************************************/
  public static void load() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE,true);
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        address = in.readUTF();
        password = in.readUTF();
        port = in.readInt();
        addressType = in.readByte();
        showCategories = in.readBoolean();
        uploadLimit = in.readInt();
        downloadLimit = in.readInt();
        debug = in.readBoolean();
        mode = in.readByte();
        variant = in.readByte();
        sortOrder = in.readByte();
        sharedSortOrder = in.readByte();
        showRed = in.readByte();
        showGreen = in.readByte();
        showBlue = in.readByte();
        searchText = in.readUTF();
      }
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the options to the record store.
  *****************************************************************************************/
  public static void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeUTF(address);
      out.writeUTF(password);
      out.writeInt(port);
      out.writeByte(addressType);
      out.writeBoolean(showCategories);
      out.writeInt(uploadLimit);
      out.writeInt(downloadLimit);
      out.writeBoolean(debug);
      out.writeByte(mode);
      out.writeByte(variant);
      out.writeByte(sortOrder);
      out.writeByte(sharedSortOrder);
      out.writeByte(showRed);
      out.writeByte(showGreen);
      out.writeByte(showBlue);
      out.writeUTF(searchText);
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE,true);
      if (store.getNumRecords() > 0) store.setRecord(1,record,0,record.length);
      else store.addRecord(record,0,record.length);
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
