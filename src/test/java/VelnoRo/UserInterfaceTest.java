package VelnoRo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.ToIntFunction;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job through UserInterface, against the gateway stand-in started as the README starts it,
 * on the port that smgpc.ini names.
 */
class UserInterfaceTest {
	/**
	 * One instance for all tests, set up once in StartGateway after the gateway is listening.
	 */
	static final UserInterface Api = new UserInterface();
	static final byte[] NONE = new byte[0];
	/**
	 * Filled by the reader thread and drained only by Await, so a line consumed while looking for
	 * one text is gone for later waits.
	 */
	static final BlockingQueue<String> Lines = new LinkedBlockingQueue<>();
	static Process Gateway;
	static Writer Upstream;

	@BeforeAll
	static void StartGateway() throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// Merging stderr into stdout means a stack trace from the gateway also lands in Lines.
		Gateway = new ProcessBuilder(java, "stubs/SmgwStandIn.java").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(Gateway.getInputStream(), UTF_8));
		Thread reader = new Thread(() -> out.lines().forEach(Lines::add));
		// A daemon thread, so a reader still blocked on the gateway's output does not keep the
		// test JVM alive.
		reader.setDaemon(true);
		reader.start();
		Upstream = new OutputStreamWriter(Gateway.getOutputStream(), UTF_8);
		// InitSMGPAPI runs only after the gateway has printed its listening line, so its port is
		// open before any job.
		Await("listening");
		Api.InitSMGPAPI(new ErrorCode());
	}

	@AfterAll
	static void StopGateway() {
		Gateway.destroy();
	}

	/** The gateway's next line that holds text; the lines before it are passed over. */
	static String Await(String text) throws InterruptedException {
		// Waits up to 30 seconds for each line; lines that do not match are dropped, so a test
		// must await lines in the order the gateway prints them.
		for (String line; (line = Lines.poll(30, TimeUnit.SECONDS)) != null; )
			if (line.contains(text))
				return line;
		// fail throws, so nothing is ever returned; its generic return type lets the method end
		// here.
		return fail("the gateway printed no line with " + text);
	}

	/** The gateway's line for the SUBMIT that got the index-th MsgID. */
	static String Submitted(SmgpMsgID ids, int index) throws InterruptedException {
		// The gateway prints each SUBMIT with its new MsgID in hex, so this finds the line for
		// this exact message even when other lines come before it.
		return Await("SUBMIT msgid=" + Hex(ids.GetMsgID(index)));
	}

	static void Upstream(String line) throws Exception {
		// The newline ends the line that the gateway reads, and the flush sends it at once.
		Upstream.write(line + "\n");
		Upstream.flush();
	}

	/** SMGPSendSingle from source 10001888, charged per message (fee type 01). */
	static int Send(String service, String feeCode, String dest, byte[] linkID, int len, byte[] content, int report,
			SmgpMsgID ids, ErrorCode err) {
		// The LinkID mask bit 0x04 is set only when a LinkID is given, so an empty one adds no
		// LinkID TLV.
		return Api.SMGPSendSingle(0, report, 0, service, 0, "01", feeCode, "", "", "", "10001888", dest, "10001888", len,
				content, NONE, ids, err, linkID.length > 0 ? 0x04 : 0, 0, 0, linkID, 0, 0, NONE, 0, NONE, 0, 0, 0, 0, NONE, NONE);
	}

	static String Hex(byte[] b) {
		return HexFormat.of().formatHex(b);
	}

	@Test
	void InitReadsSmgpcIni() {
		ErrorCode err = new ErrorCode();
		assertEquals(0, Api.InitSMGPAPI(err));
		assertEquals("InitSMGPAPI成功！", err.GetErrorCodeString());
	}

	@Test
	void ActiveTestLogsInOnlyWithTheSecret() {
		ErrorCode err = new ErrorCode();
		assertEquals(0, Api.SMGPActiveTest(err));
		GlobalVar.Password = "wrong";
		try {
			// 21 is the status the gateway sends for a LOGIN whose user or digest does not match,
			// and the API passes it on as the error value.
			assertEquals(1, Api.SMGPActiveTest(err));
			assertEquals(21, err.GetErrorCodeValue());
		} finally {
			// Restores the shared password from IcpShareKey so later tests can log in again.
			GlobalVar.Password = GlobalVar.IcpShareKey;
		}
	}

	@Test
	void SendSingleSendsPagesChargingOnlyTheFirst() throws Exception {
		// 300 ASCII bytes do not fit one page, so they go out as three pages, each with its own
		// MsgID.
		byte[] text = "0123456789".repeat(30).getBytes();
		byte[] link = "LINK0001".getBytes();
		SmgpMsgID ids = new SmgpMsgID();
		assertEquals(0, Send("TEST", "000010", "8613900000001", link, text.length, text, 0, ids, new ErrorCode()));
		assertEquals(3, ids.GetCount());
		for (int page = 1; page <= 3; page++) {
			String line = Submitted(ids, page - 1);
			// Only the first page carries fee type 01 and code 000010; pages 2 and 3 go out as
			// 00/000000.
			assertTrue(line.contains(page == 1 ? "fee=01/000010" : "fee=00/000000"), line);
			assertTrue(line.contains("text=(0" + page + "/03)"), line);
			// Every page carries the 8-byte LinkID in a 20-byte value padded with zeros.
			assertTrue(line.endsWith(" tlv 3=" + Hex(Arrays.copyOf(link, 20))), line);
		}
	}

	@Test
	void SendSingleEXSendsTheTLVBytesAsGiven() throws Exception {
		byte[] tlv = HexFormat.of().parseHex("00010001030002000101");
		SmgpMsgID ids = new SmgpMsgID();
		assertEquals(0, Api.SMGPSendSingleEX(0, 0, 0, "TEST", 0, "00", "", "", "", "", "10001888", "8613900000002",
				"10001888", 2, "hi".getBytes(), NONE, ids, new ErrorCode(), tlv.length, tlv));
		// The gateway prints each TLV as tag=hex, so the bytes come out exactly as they were
		// given.
		assertTrue(Submitted(ids, 0).endsWith("text=hi tlv 1=03 2=01"));
	}

	@Test
	void SendBatchSendsOneSubmitToEveryNumber(@TempDir Path dir) throws Exception {
		// For SMGPSendBatch the destination argument is a file of numbers, one per line.
		Path numbers = Files.write(dir.resolve("numbers.txt"), List.of("8613900000001", "8613900000002", "8613900000003"));
		SmgpMsgID ids = new SmgpMsgID();
		assertEquals(0, Api.SMGPSendBatch(0, 0, 0, "TEST", 0, "00", "", "", "", "", "10001888", numbers.toString(),
				"10001888", 5, "hello".getBytes(), NONE, ids, new ErrorCode()));
		// All three numbers go in one SUBMIT, so only one MsgID comes back.
		assertEquals(1, ids.GetCount());
		assertTrue(Submitted(ids, 0).contains("dest=8613900000001,8613900000002,8613900000003 text=hello"));
	}

	@Test
	void DeliverBringsUpstreamMessagesAndReports() throws Exception {
		Upstream("8613900000009 10001888 上行 hello");
		// Keeps the text after "linkid=", the LinkID the gateway gave this upstream message.
		String link = Await("queued upstream").replaceAll(".*linkid=", "");
		DeliverResp r = new DeliverResp();
		ErrorCode err = new ErrorCode();
		assertEquals(0, Api.SMGPDeliver(25, r, err));
		assertEquals("8613900000009", r.GetSrcTermID());
		assertEquals(0, r.GetIsReport());
		assertEquals("上行 hello", new String(r.GetMsgContent(), "GB2312"));
		// An upstream message carries only the LinkID TLV, so 0x04 is the only mask bit set.
		assertEquals(0x04, r.GetTLVMask());
		assertEquals(link, new String(r.GetLinkID()).trim());

		SmgpMsgID ids = new SmgpMsgID();
		// Report flag 1 makes the gateway queue a status report from the destination, which the
		// next SMGPDeliver picks up.
		assertEquals(0, Send("TEST", "000010", "8613900000001", NONE, 2, "hi".getBytes(), 1, ids, err));
		assertEquals(0, Api.SMGPDeliver(25, r, err));
		assertEquals(1, r.GetIsReport());
		assertEquals("8613900000001", r.GetSrcTermID());
		// A report's content starts with "id:" and the MsgID of the message it reports on.
		assertTrue(new String(r.GetMsgContent()).startsWith("id:" + Hex(ids.GetMsgID(0))));
	}

	@Test
	void DeliverEXHandsBackTheRawTLVBlock() throws Exception {
		Upstream("8613900000008 10001888 hi");
		String link = Await("queued upstream").replaceAll(".*linkid=", "");
		DeliverRespEX r = new DeliverRespEX();
		assertEquals(0, Api.SMGPDeliverEX(25, r, new ErrorCode()));
		assertEquals("8613900000008", r.GetSrcTermID());
		assertEquals(24, r.GetTLVBuffLength());
		// The expected block is tag 3, length 20 and the LinkID padded with zeros, 4 + 20 = 24
		// bytes.
		byte[] tlv = ByteBuffer.allocate(24).putShort((short) 3).putShort((short) 20).put(link.getBytes()).array();
		assertArrayEquals(tlv, r.GetTLVBuff());
	}

	@Test
	void SendTakesTheContentFromAFileWhenLengthIsZero(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("message.txt"), "from a file");
		SmgpMsgID ids = new SmgpMsgID();
		// A length of 0 makes the content a file path, and the text sent is read from that file.
		assertEquals(0, Send("TEST", "000010", "8613900000001", NONE, 0, file.toString().getBytes(), 0, ids, new ErrorCode()));
		assertTrue(Submitted(ids, 0).endsWith("text=from a file tlv"));

		ErrorCode err = new ErrorCode();
		assertEquals(1, Send("TEST", "000010", "8613900000001", NONE, 0, dir.resolve("none.txt").toString().getBytes(), 0, new SmgpMsgID(), err));
		// A path that names no file is refused with error value 18.
		assertEquals(18, err.GetErrorCodeValue());
	}

	@Test
	void SendsRefuseBadArgumentsWithTheirErrorValues() {
		byte[] hi = "hi".getBytes();
		// Error values: 16 for a destination with letters in it, 7 for an 11-character service, 5
		// for a 2-digit fee code.
		assertEquals(16, Refused(err -> Send("TEST", "000010", "86139abc", NONE, 2, hi, 0, new SmgpMsgID(), err)));
		assertEquals(7, Refused(err -> Send("TESTSERVICE", "000010", "8613900000001", NONE, 2, hi, 0, new SmgpMsgID(), err)));
		assertEquals(5, Refused(err -> Send("TEST", "10", "8613900000001", NONE, 2, hi, 0, new SmgpMsgID(), err)));
		// A 9-byte LinkID is refused with 4, while the 8-byte one in the paging test goes through.
		assertEquals(4, Refused(err -> Send("TEST", "000010", "8613900000001", "LINK00001".getBytes(), 2, hi, 0, new SmgpMsgID(), err)));
		// 15 for a source number with a letter in it, and 12 for a 1-character fee type.
		assertEquals(15, Refused(err -> Api.SMGPSendSingleEX(0, 0, 0, "TEST", 0, "00", "", "", "", "", "1000a", "8613900000002",
				"10001888", 2, hi, NONE, new SmgpMsgID(), err, 0, NONE)));
		assertEquals(12, Refused(err -> Api.SMGPSendBatch(0, 0, 0, "TEST", 0, "1", "", "", "", "", "10001888", "numbers.txt",
				"10001888", 2, hi, NONE, new SmgpMsgID(), err)));
	}

	/** The error value of a send that must answer 1. */
	static int Refused(ToIntFunction<ErrorCode> send) {
		ErrorCode err = new ErrorCode();
		// Every refusal must answer 1; the error value is then read from the ErrorCode the send
		// filled in.
		assertEquals(1, send.applyAsInt(err));
		return err.GetErrorCodeValue();
	}
}
