/*
 * Drives Synsocket.SynRecvData through a fake input stream that hands out one chunk per read. The
 * tests check that a packet split across reads is joined, that bytes past one packet are kept for
 * the next call, that a timeout mid-packet fails that call without losing what was read, and that
 * a bad length or an early end fails.
 */
package VelnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Iterator;
import org.junit.jupiter.api.Test;

class SynsocketTest {
	/** A stream that hands out one chunk a read, as a socket does, then ends; a null chunk is a read timeout. */
	static Synsocket Reading(byte[]... chunks) {
		Iterator<byte[]> next = Arrays.asList(chunks).iterator();
		Synsocket s = new Synsocket();
		// Only the array form of read is served, so the single-byte read throws.
		s.in = new DataInputStream(new InputStream() {
			public int read() {
				throw new UnsupportedOperationException();
			}

			// The stream answers -1 for end of stream once the chunks run out.
			public int read(byte[] b, int off, int len) throws SocketTimeoutException {
				if (!next.hasNext())
					return -1;
				byte[] chunk = next.next();
				if (chunk == null)
					throw new SocketTimeoutException();
				System.arraycopy(chunk, 0, b, off, chunk.length);
				return chunk.length;
			}
		});
		return s;
	}

	/** A packet of the given length whose bytes after the length field count up from first. */
	static byte[] Packet(int len, int first) {
		byte[] p = new byte[len];
		// The first four bytes hold the length big-endian, so this only works for lengths under
		// 256.
		p[3] = (byte) len;
		for (int i = 4; i < len; i++)
			p[i] = (byte) (first + i);
		return p;
	}

	@Test
	void APacketSplitOverReadsIsJoined() {
		byte[] p = Packet(26, 0);
		DataBuffer buffer = new DataBuffer();
		assertEquals(0, Reading(Arrays.copyOfRange(p, 0, 2), Arrays.copyOfRange(p, 2, 10), Arrays.copyOfRange(p, 10, 26)).SynRecvData(buffer));
		assertArrayEquals(p, Arrays.copyOf(buffer.GetRecvBuffer(), 26));
		// Nothing is left buffered once the one packet has been taken.
		assertEquals(0, buffer.GetBufferLen());
	}

	@Test
	void TwoPacketsInOneReadComeOutOneACall() {
		byte[] p = Packet(26, 0), q = Packet(12, 50);
		byte[] both = Arrays.copyOf(p, 38);
		System.arraycopy(q, 0, both, 26, 12);
		Synsocket s = Reading(both);
		DataBuffer buffer = new DataBuffer();
		assertEquals(0, s.SynRecvData(buffer));
		assertArrayEquals(p, Arrays.copyOf(buffer.GetRecvBuffer(), 26));
		// The stream has no more chunks here, so this call can only succeed from the 12 bytes kept
		// after the first packet.
		assertEquals(0, s.SynRecvData(buffer));
		assertArrayEquals(q, Arrays.copyOf(buffer.GetRecvBuffer(), 12));
	}

	@Test
	void ATimeoutInsideAPacketFailsAndTheNextCallGoesOn() {
		byte[] p = Packet(26, 0);
		Synsocket s = Reading(Arrays.copyOfRange(p, 0, 10), null, Arrays.copyOfRange(p, 10, 26));
		DataBuffer buffer = new DataBuffer();
		// The first 10 bytes are kept through the timeout, and the second call adds the last 16 to
		// finish the packet.
		assertEquals(-1, s.SynRecvData(buffer));
		assertEquals(0, s.SynRecvData(buffer));
		assertArrayEquals(p, Arrays.copyOf(buffer.GetRecvBuffer(), 26));
	}

	@Test
	void ABadLengthOrAClosedStreamFails() {
		byte[] big = new byte[12];
		// The length field reads 0x03E8, a size the receiver turns down.
		big[2] = 0x03;	// 768 + 232 = 1000 bytes
		big[3] = (byte) 232;
		assertEquals(-1, Reading(big).SynRecvData(new DataBuffer()));
		// The stream ends after 10 of the 26 bytes the length field announces.
		assertEquals(-1, Reading(Arrays.copyOf(Packet(26, 0), 10)).SynRecvData(new DataBuffer()));
	}
}
