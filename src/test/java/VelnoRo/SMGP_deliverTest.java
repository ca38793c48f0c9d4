/*
 * Builds DELIVER packets byte by byte and checks that SMGP_deliver.parseBuffer reads the fixed
 * fields, sets a mask bit and value for each known TLV tag, and refuses a TLV entry longer than
 * the bytes left.
 */
package VelnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class SMGP_deliverTest {
	/** A DELIVER from 8613900000009 with text "hi" and the TLV block given in hex. */
	static byte[] Deliver(String tlvHex) throws Exception {
		byte[] tlv = HexFormat.of().parseHex(tlvHex);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// The fixed body after the 12-byte header is 10+1+1+14+21+21+1 = 69 bytes, written as 81 -
		// 12; then come the 2 text bytes, 8 reserved bytes and the TLV block.
		d.writeInt(12 + 81 - 12 + 2 + 8 + tlv.length);
		d.writeInt(3);
		d.writeInt(7);
		d.write(new byte[10]);
		d.writeByte(0);
		d.writeByte(0);
		d.write("20261212120000".getBytes());
		d.write(Arrays.copyOf("8613900000009".getBytes(), 21));
		d.write(Arrays.copyOf("10001888".getBytes(), 21));
		d.writeByte(2);
		d.write("hi".getBytes());
		d.write(new byte[8]);
		d.write(tlv);
		// The packet is padded with zeros out to 1000 bytes.
		return Arrays.copyOf(b.toByteArray(), 1000);
	}

	@Test
	void EachKnownTagSetsItsMaskBitAndValue() throws Exception {
		SMGP_deliver deliver = new SMGP_deliver();
		// TP_pid 5, TP_udhi 1, LinkID "LK1", an unknown tag 0x20 of 2 bytes, SrcTermType 2, SrcTermPseudo "abc"
		assertEquals(0, deliver.parseBuffer(Deliver("000100010500020001010003001" + "44c4b31" + "00".repeat(17)
				+ "002000027878" + "000d000102" + "000e0020616263" + "00".repeat(29))));
		assertEquals("8613900000009", deliver.GetSrcTermID());
		assertEquals("hi", new String(deliver.GetMsgContent()));
		// 81 is the sum of the six entries' sizes, the unknown one included, though that one sets
		// no mask bit.
		assertEquals(10 + 24 + 6 + 5 + 36, deliver.GetTLVLength());
		assertEquals(0x01 | 0x02 | 0x04 | 0x1000 | 0x2000, deliver.GetTLVMask());
		assertEquals(5, deliver.GetTP_pid());
		assertEquals(1, deliver.GetTP_udhi());
		assertEquals("LK1", new String(deliver.GetsLinkID()).trim());
		assertEquals(2, deliver.GetnSrcTermType());
		assertEquals("abc", new String(deliver.GetsSrcTermPseudo()).trim());
	}

	@Test
	void ATLVRunningPastTheBlockIsRefused() throws Exception {
		// The one entry claims 0x14 = 20 value bytes while only 3 follow it in the 7-byte block.
		assertEquals(-1, new SMGP_deliver().parseBuffer(Deliver("000300144c4b31")));
	}
}
