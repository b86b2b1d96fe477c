package MivoDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The packet rules every request and reply rests on (protocol.md). */
public class PacketBufferTest {
    @Test
    public void requestHeaderCarriesTheSessionLowByteFirst() {
        PacketBuffer.setSessionNumber(0x1234);
        PacketBuffer packet = new PacketBuffer((char) 0x07);
        packet.writeString("ab");
        packet.writeShort(0x0102);
        assertEquals("\u0007\u0034\u0012\u0002ab\u0002\u0001", packet.toString());
        PacketBuffer.setSessionNumber(0);
    }

    @Test
    public void numbersAreReadLowByteFirst() throws Exception {
        PacketBuffer reply = new PacketBuffer("\u0034\u0012\u0001\u0000\u0000\u0080\u0002\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0002hi");
        assertEquals(0x1234, reply.readShort());
        assertEquals(0x80000001L, reply.readUnsignedInt());
        assertEquals(0x0100000000000002L, reply.readLong());
        assertEquals("hi", reply.readString());
    }

    @Test
    public void wrongReplyCodesGiveTheirOwnMessages() throws Exception {
        String[][] cases = {{"\u0003", "15"}, {"\u0004", "17"}, {"\u0009", "18"}};
        for (String[] reply : cases) {
            try {
                new PacketBuffer(reply[0]).checkCode((short) 0x06, null);
                fail("accepted " + (int) reply[0].charAt(0));
            } catch (Exception e) {
                assertEquals(Strings.get(Integer.parseInt(reply[1])), e.getMessage());
            }
        }
        PacketBuffer right = new PacketBuffer("\u0006\u0001");
        right.checkCode((short) 0x06, null);
        assertEquals(1, right.readByte());
    }

    @Test
    public void shortRepliesAreBroken() {
        String[] replies = {"", "\u0001", "\u0001\u0002\u0003", "\u0005abc"};
        for (int kind = 0; kind != replies.length; kind++) {
            PacketBuffer reply = new PacketBuffer(replies[kind]);
            try {
                if (kind == 0) reply.readByte();
                else if (kind == 1) reply.readShort();
                else if (kind == 2) reply.readUnsignedInt();
                else reply.readString();
                fail("read past the end of reply " + kind);
            } catch (Exception e) {
                assertEquals(Strings.get(12), e.getMessage());
            }
        }
    }
}
