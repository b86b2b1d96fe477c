package MivoDex;

/**
 * A file entry as sent by the server.
******************************************************************************************/
public class SharedFile {
  public final String fileName;                // the file name as displayed in the list
  public final short status;                   // 0 paused, 1 waiting, 2 downloading
  public final short rank;
  public final short category;
  /**
   * The row of the entry in the list, -1 while it is not shown.
   */
  public short row;                            // starts at -1
  /**
   * Stays null until readDetails succeeds.
   */
  public FileDetails details = null;           // optional info about the file {@code null} if not available
  
/*-----------------------------------------------------------------------------------------
   CONSTRUCTORS AND DESTRUCTORS
-----------------------------------------------------------------------------------------*/  

  /**
   * Sets the values of the constant fields.
  *******************************************************************************************/
  public SharedFile(String fileName, short status, short rank, short category) {
    this.fileName = fileName;
    this.status = status;
    this.rank = rank;
    this.category = category;
    row = -1;
  }

  /**
   * Records the additional information read from a server packet.
   * @param packet  the command to read from
  *********************************************************************************/
  public void readDetails(PacketBuffer packet) throws Exception {
    // If reading throws, details keeps its previous value.
    details = new FileDetails(packet);
  }
  
/*-----------------------------------------------------------------------------------------
   PUBLIC TYPES
-----------------------------------------------------------------------------------------*/  

  class FileDetails {
    final long sizeBytes,downloadBytes,uploadBytes;
    final int peers,seeds;
    final byte state;
    final short pieceCount,version;
    short[] pieces;

    /**
     * Reads the additional file information from the packet.
     * @param packet       the file information to read
     * @throws Exception   if the packet could not be read
    ******************************************************************************/
    public FileDetails(PacketBuffer packet) throws Exception {
      // Fields are read in a fixed packet order: size, then upload, then download. Reordering
      // these reads shifts every later field.
      sizeBytes = packet.readLong();
      uploadBytes = packet.readLong();
      downloadBytes = packet.readLong();
      peers = packet.readShort();
      seeds = packet.readShort();
      version = (short)packet.readShort();
      state = (byte)packet.readByte();
      pieceCount = (short)packet.readShort();
      // The array length comes from the packet. Each piece is read as one byte and stored as a
      // short.
      pieces = new short[pieceCount];
      for (int i = 0; i != pieceCount; i++) pieces[i] = packet.readByte();
    }
  }
}
