package MivoDex;

import javax.microedition.lcdui.Displayable;

//class to help with the Packet buffer used
//in all client/server interaction
public class PacketBuffer {
	//buffer
	private StringBuffer buf;

	//received packet data
	public String data;
	//current read position in data
	public short position = 0;
	/**
	 * Shared by every instance: each packet built with the type constructor carries the value
	 * current at construction time.
	 */
	private static int sessionNumber = 0;

	//list of certain tags/values
	public final static byte TYPE_LOGIN = 0x01;
	public final static byte TYPE_LOGOUT = 0x02;
	public final static byte TYPE_SEARCH = 0x03;
	public final static byte TYPE_LIST = 0x04;
	public final static byte TYPE_DETAILS = 0x05;
	public final static byte TYPE_DOWNLOAD = 0x06;
	public final static byte TYPE_CANCEL = 0x07;
	public final static byte TYPE_STATUS = 0x08;
	public final static byte TYPE_PING = 0x09;
	public final static byte TYPE_RESULT = 0x10;
	public final static byte TYPE_ERROR = 0x11;
	public final static byte TYPE_ENTRY = 0x12;
	public final static byte TYPE_CONNECTION_REQUEST = 0x13;
	public final static byte TYPE_CONNECTION_REPLY = 0x14;
	public final static byte TYPE_SEARCH_REQUEST = 0x15;
	public final static byte TYPE_SEARCH_REPLY = 0x16;
	public final static byte TYPE_DOWNLOAD_REQUEST = 0x17;
	public final static byte TYPE_DOWNLOAD_REPLY = 0x18;
	public final static byte TYPE_VERSION = 0x19;
	public final static byte TYPE_REQUEST = 0x20;
	public final static byte TYPE_ACCEPT = 0x21;
	public final static byte TYPE_REJECT = 0x22;
	public final static byte TYPE_SETTINGS = 0x70;
	public final static byte TYPE_PROGRESS = 0x71;
	public final static byte TYPE_HASH = 0x23;
	public final static byte TYPE_NOTIFY = 0x24;
	public final static byte TYPE_FETCH = 0x25;
	public final static byte TYPE_SYNC = 0x26;
	
	public final static byte MODE_SHARED = 0x01;
	public final static byte MODE_PRIVATE = 0x02;
	public final static byte MODE_ANY = 0x03;

	public final static byte STATE_IDLE = 0x00;
	public final static byte STATE_BUSY = 0x01;
	public final static byte STATE_WAIT = 0x02;
	public final static byte STATE_DONE = 0x03;
	
	public final static byte LEVEL_LOW = 0x01;
	public final static byte LEVEL_MID = 0x02;
	public final static byte LEVEL_HIGH = 0x03;
	public final static byte LEVEL_MAX = 0x03;
	public final static byte LEVEL_FULL = 0x04;
	
	public final static byte PRIORITY_NORMAL = 0x02;
	public final static byte PRIORITY_HIGH = 0x02;
	public final static byte PRIORITY_LOW = 0x03;
	
	//constructor
	public PacketBuffer(char typeID) {
		buf = new StringBuffer();
		buf.append(typeID);
		// Header is the type char followed by the session number as two chars, low byte first, so
		// setSessionNumber must be called before building a packet.
		writeShort(sessionNumber);
	}

	//constructor
	public PacketBuffer() {
		buf = new StringBuffer();
	}

	//constructs buffer from string
	public PacketBuffer(String data) {
		// No write buffer is created here, so this instance is only for reading; position starts
		// at 0.
		this.data = data;
	}

	//sets the session number
	public static void setSessionNumber(int i) {
		sessionNumber = i;
	}

	//return as string
	public String toString() {
		return buf.toString();
	}

	//checks if first byte/char in the buffer
	//matches the expected message and gives
	//more accurate messages at certain errors
	public void checkCode(short i, Displayable scr) throws Exception {
		// Reads and consumes the first char even on mismatch; codes 3 and 4 get their own
		// messages, any other wrong code a generic one.
		short code = readByte();
		if (code != i) {
			switch (code) {
			case 0x03:
				throw new Exception(Strings.get(15));
			case 0x04:
				throw new Exception(Strings.get(17));
			default:
				throw new Exception(Strings.get(18));
			}
		}
	}

	//write nicknames..oh..strings :)
	public void writeString(String name) {
		// One char holds the length, then the characters; an empty string is written as the length
		// char alone.
		buf.append((char) name.length());
		if (name.length() != 0) {
			buf.append(name);
		}
	}

	//write a single byte
	public void writeChar(char c) {
		buf.append(c);
	}

	//writes a short value (2byte in reversed order (c intel/amd)
	//into the buffer
	public void writeShort(int i) {
		for (int l = 0; l != 2; l++) {
			// Low byte first, e.g. 0x1234 becomes chars 0x34 then 0x12.
			buf.append((char) (i & 255));
			i = i >>> 8;
		}

	}

	//read an unsigned integer from the packet
	public long readUnsignedInt() throws Exception {
		// Bounds are checked before reading, so position is left unchanged when too few chars
		// remain.
		if (data == null || (position + 4) > data.length()) {
			throw new Exception(Strings.get(12));
		}
		long res = 0;
		for (int l = 0; l != 4; l++) {
			// Each char enters at the top byte and earlier ones shift down, so the first char ends
			// up lowest: chars 01 00 00 00 give 1.
			res = (res >>> 8) + ((long) data.charAt(position) << 24);
			position++;
		}
		return res;

	}

	//read a long from the packet
	public long readLong() throws Exception {
		if (data == null || (position + 8) > data.length()) {
			throw new Exception(Strings.get(12));
		}
		long res = 0;
		for (int l = 0; l != 8; l++) {
			res = (res >>> 8) + ((long) data.charAt(position) << 56);
			position++;
		}
		return res;
	}

	//read a short from the packet
	public int readShort() throws Exception {
		if (data == null || (position + 2) > data.length()) {
			throw new Exception(Strings.get(12));
		}
		int l = 0;
		int res = 0;
		for (; l != 2; l++) {
			// Low byte first: chars 0x34, 0x12 give 0x1234.
			res = (res >>> 8) + (data.charAt(position) << 8);
			position++;
		}
		return res;

	}

	//read a nickname/string from the packet
	public String readString() throws Exception {
		if (data == null || (position + 1) > data.length()) {
			throw new Exception(Strings.get(12));
		}
		// The length char is consumed before the body is checked, so a too-short body still moves
		// position by one.
		short i = (short) data.charAt(position);
		position++;
		if ((position + i) > data.length()) {
			throw new Exception(Strings.get(12));
		}
		position += i;
		if (i != 0) {
			// position already points past the body, hence the start at position - i.
			return data.substring(position - i, position);
		} else {
			return new String("");
		}
	}

	//read a char/byte from the buffer
	public short readByte() throws Exception {
		if (data == null || (position + 1) > data.length()) {
			throw new Exception(Strings.get(12));
		}
		position++;
		return (short) data.charAt(position - 1);
	}

	//return length of the packet
	public int getLength() {
		return buf.length();
	}
}
