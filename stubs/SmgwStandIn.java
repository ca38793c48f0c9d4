/*
 * Stand-in for the short-message gateway (SMGW); not a gateway. It speaks just enough SMGP over
 * TCP, on 127.0.0.1 only, for every job of VelnoRo.UserInterface to run on this machine:
 *
 *   java stubs/SmgwStandIn.java [port] [user] [secret]      (defaults match smgpc.ini)
 *
 * LOGIN is checked against user and secret. SUBMIT gets a new MsgID and, when it asks for one, a
 * status report for each destination. Each line on standard input, "SRC DEST TEXT...", queues an
 * upstream message. Each LOGIN with mode 1 asks for one queued DELIVER: the stand-in sends an
 * ACTIVE_TEST, then the DELIVER once that is answered, and drops the message when its
 * DELIVER_RESP comes back. Every packet taken or handed over is printed as a line, in UTF-8.
 */
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class SmgwStandIn {
	static String User = "10001";
	static String Secret = "secret";
	static PrintStream Log;
	static final List<Deliver> Queue = new ArrayList<>();	// DELIVERs not yet answered, oldest first; also the lock
	static final List<Conn> Conns = new ArrayList<>();
	static int Counter = 0;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8890;
		if (args.length > 1) User = args[1];
		if (args.length > 2) Secret = args[2];
		Log = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Log.println("listening on 127.0.0.1:" + port + " for user " + User);
		Thread upstream = new Thread(SmgwStandIn::ReadUpstream);
		upstream.setDaemon(true);
		upstream.start();
		while (true) {
			Conn c = new Conn(server.accept());
			new Thread(c::Serve).start();
		}
	}

	// Queues an upstream message for each "SRC DEST TEXT..." line; the server goes on when input ends.
	static void ReadUpstream() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.trim().split(" +", 3);
				if (f.length < 3) {
					Log.println("upstream line needs SRC DEST TEXT: " + line);
					continue;
				}
				boolean ascii = f[2].chars().allMatch(ch -> ch < 128);
				byte[] text = f[2].getBytes(ascii ? StandardCharsets.US_ASCII : Charset.forName("GB2312"));
				String link = String.format("LK%06d", Next() % 1000000);
				byte[] tlv = ByteBuffer.allocate(24).putShort((short) 3).putShort((short) 20).put(link.getBytes()).array();
				Enqueue(new Deliver(0, ascii ? 0 : 15, f[0], f[1], text, tlv, "upstream " + f[0] + " -> " + f[1] + " linkid=" + link));
			}
		} catch (IOException e) {
			Log.println("standard input: " + e);
		}
	}

	static synchronized int Next() {
		return ++Counter;
	}

	// MsgID: gateway code 000001, MMddHHmm and a sequence number, in BCD.
	static byte[] NewMsgID() {
		String time = new SimpleDateFormat("MMddHHmm").format(new Date());
		return HexFormat.of().parseHex(String.format("000001%s%06d", time, Next() % 1000000));
	}

	static void Enqueue(Deliver d) {
		synchronized (Queue) {
			Queue.add(d);
		}
		Log.println("queued " + d.Note);
		HandOver();
	}

	// Offers the oldest message that nobody holds to each connection that asked for one.
	static void HandOver() {
		synchronized (Queue) {
			for (Conn c : Conns)
				for (Deliver d : Queue)
					if (c.Ready && c.Pending == null && d.Owner == null) {
						d.Owner = c;
						c.Pending = d;
						c.Ready = false;
						c.ActiveSeq = Next();
						c.Send(4, c.ActiveSeq, new byte[0]);
						Log.println("ACTIVE_TEST to " + c.Name + " before handing over " + d.Note);
					}
		}
	}

	static byte[] Fixed(String s, int len) {
		return Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), len);
	}

	static String Text(DataInputStream in, int len) throws IOException {
		return new String(Bytes(in, len), StandardCharsets.US_ASCII).replace("\0", "");
	}

	static byte[] Bytes(DataInputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	static byte[] MD5(byte[]... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (byte[] p : parts)
			md.update(p);
		return md.digest();
	}

	static class Deliver {
		final byte[] Body;	// the DELIVER after its header
		final String Note;
		Conn Owner;		// the connection it is being handed to, or null

		Deliver(int isReport, int format, String src, String dest, byte[] text, byte[] tlv, String note) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.write(NewMsgID());
			d.writeByte(isReport);
			d.writeByte(format);
			d.write(Fixed(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 14));
			d.write(Fixed(src, 21));
			d.write(Fixed(dest, 21));
			d.writeByte(text.length);
			d.write(text);
			d.write(new byte[8]);
			d.write(tlv);
			Body = b.toByteArray();
			Note = note;
		}
	}

	static class Conn {
		final Socket Sock;
		final String Name;
		DataOutputStream Out;
		boolean LoggedIn;
		boolean Ready;		// a LOGIN with mode 1 waits for a DELIVER
		Deliver Pending;
		int ActiveSeq, DeliverSeq;

		Conn(Socket s) {
			Sock = s;
			Name = "client:" + s.getPort();
		}

		void Serve() {
			synchronized (Queue) {
				Conns.add(this);
			}
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(Sock.getInputStream()));
				Out = new DataOutputStream(Sock.getOutputStream());
				while (true) {
					int len = in.readInt(), cmd = in.readInt(), seq = in.readInt();
					byte[] body = Bytes(in, len - 12);
					try {
						if (!Handle(cmd, seq, new DataInputStream(new ByteArrayInputStream(body))))
							break;
					} catch (EOFException e) {
						Log.println("command 0x" + Integer.toHexString(cmd) + " from " + Name + " is cut short, closing");
						break;
					}
				}
			} catch (EOFException e) {
			} catch (Exception e) {
				Log.println(Name + ": " + e);
			}
			synchronized (Queue) {
				Conns.remove(this);
				if (Pending != null)
					Pending.Owner = null;
			}
			try {
				Sock.close();
			} catch (IOException e) {
			}
			Log.println(Name + " closed");
			HandOver();
		}

		synchronized void Send(int cmd, int seq, byte[] body) {
			try {
				Out.writeInt(12 + body.length);
				Out.writeInt(cmd);
				Out.writeInt(seq);
				Out.write(body);
				Out.flush();
			} catch (IOException e) {
				Log.println(Name + ": " + e);
			}
		}

		boolean Handle(int cmd, int seq, DataInputStream in) throws Exception {
			switch (cmd) {
			case 1:
				Login(seq, in);
				return true;
			case 2:
				Submit(seq, in);
				return true;
			case 4:
				Send(0x80000004, seq, new byte[0]);
				Log.println("ACTIVE_TEST from " + Name + " answered");
				return true;
			case 0x80000004:
				synchronized (Queue) {
					if (Pending != null && seq == ActiveSeq) {
						DeliverSeq = Next();
						Send(3, DeliverSeq, Pending.Body);
						Log.println("ACTIVE_TEST_RESP from " + Name + ", DELIVER handed over: " + Pending.Note);
					} else
						Log.println("ACTIVE_TEST_RESP from " + Name);
				}
				return true;
			case 0x80000003:
				in.skipBytes(10);
				int status = in.readInt();
				synchronized (Queue) {
					boolean mine = Pending != null && seq == DeliverSeq;
					Log.println("DELIVER_RESP from " + Name + " status=" + status + (mine ? ", delivered: " + Pending.Note : ", for no DELIVER"));
					if (mine) {
						Queue.remove(Pending);
						Pending = null;
					}
				}
				return true;
			default:
				Log.println("unknown command 0x" + Integer.toHexString(cmd) + " from " + Name + ", closing");
				return false;
			}
		}

		void Login(int seq, DataInputStream in) throws Exception {
			String user = Text(in, 8);
			byte[] auth = Bytes(in, 16);
			int mode = in.readUnsignedByte();
			int stamp = in.readInt();
			byte[] expected = MD5(User.getBytes(), new byte[7], Secret.getBytes(), String.format("%010d", stamp).getBytes());
			int status = user.equals(User) && Arrays.equals(auth, expected) ? 0 : 21;
			byte[] server = MD5(ByteBuffer.allocate(4).putInt(status).array(), auth, Secret.getBytes());
			Send(0x80000001, seq, ByteBuffer.allocate(21).putInt(status).put(server).put((byte) 0x30).array());
			Log.println("LOGIN from " + Name + " user=" + user + " mode=" + mode + " status=" + status);
			LoggedIn = status == 0;
			synchronized (Queue) {
				Ready = LoggedIn && mode == 1;
			}
			HandOver();
		}

		void Submit(int seq, DataInputStream in) throws Exception {
			if (!LoggedIn) {
				Send(0x80000002, seq, ByteBuffer.allocate(14).putInt(10, 21).array());
				Log.println("SUBMIT from " + Name + " refused: not logged in");
				return;
			}
			in.readByte();	// MsgType
			int needReport = in.readUnsignedByte();
			in.readByte();	// Priority
			String service = Text(in, 10), feeType = Text(in, 2), feeCode = Text(in, 6);
			in.skipBytes(6);	// FixedFee
			int format = in.readUnsignedByte();
			in.skipBytes(34);	// ValidTime, AtTime
			String src = Text(in, 21), charge = Text(in, 21);
			String[] dest = new String[in.readUnsignedByte()];
			for (int i = 0; i < dest.length; i++)
				dest[i] = Text(in, 21);
			byte[] text = Bytes(in, in.readUnsignedByte());
			in.skipBytes(8);	// Reserve
			StringBuilder tlv = new StringBuilder();
			while (in.available() > 0) {
				int tag = in.readUnsignedShort();
				tlv.append(' ').append(tag).append('=').append(HexFormat.of().formatHex(Bytes(in, in.readUnsignedShort())));
			}
			byte[] id = NewMsgID();
			String hex = HexFormat.of().formatHex(id);
			String charset = format == 15 ? "GB2312" : format == 8 ? "UTF-16BE" : "US-ASCII";
			Log.println("SUBMIT msgid=" + hex + " service=" + service + " fee=" + feeType + "/" + feeCode + " format=" + format
					+ " src=" + src + " charge=" + charge + " dest=" + String.join(",", dest)
					+ " text=" + new String(text, charset) + " tlv" + tlv);
			Send(0x80000002, seq, ByteBuffer.allocate(14).put(id).putInt(0).array());
			if (needReport == 1)
				for (String d : dest)
					Enqueue(new Deliver(1, 0, d, src, ("id:" + hex + " stat:DELIVRD err:000").getBytes(), new byte[0], "report " + hex + " from " + d));
		}
	}
}
