/*
 * Example caller of VelnoRo.UserInterface: one command a job, against the gateway named in
 * smgpc.ini (or its stand-in, stubs/SmgwStandIn.java). After `mvn -B -q compile`:
 *
 *   java -cp target/classes example/Example.java COMMAND ARGS...
 *
 *   test                      SMGPActiveTest
 *   send DEST TEXT [LINKID]   SMGPSendSingle, with the LinkID TLV when one is given
 *   sendex DEST TEXT TLVHEX   SMGPSendSingleEX, with the TLV bytes given in hex
 *   batch NUMBERSFILE TEXT    SMGPSendBatch, to every number in the file, one a line
 *   deliver [SECONDS]         SMGPDeliver
 *   deliverex [SECONDS]       SMGPDeliverEX
 *
 * TEXT goes out as GB2312 bytes, and every send asks for a status report.
 */
import VelnoRo.*;
import java.util.HexFormat;

public class Example {
	static final String SERVICE = "TEST";
	static final String FEETYPE = "01";
	static final String FEECODE = "000010";
	static final String FIXEDFEE = "000000";
	static final String SOURCE = "10001888";
	static final byte[] NONE = new byte[0];

	public static void main(String[] args) throws Exception {
		UserInterface api = new UserInterface();
		ErrorCode err = new ErrorCode();
		// Every later call depends on a successful InitSMGPAPI, so a nonzero return prints the
		// reason and stops before the command is read.
		if (api.InitSMGPAPI(err) != 0) {
			System.out.println(err.GetErrorCodeString());
			return;
		}
		SmgpMsgID ids = new SmgpMsgID();
		int ret;
		try {
			// With no arguments, args[0] throws ArrayIndexOutOfBoundsException, which prints the
			// usage line below.
			switch (args[0]) {
			case "test":
				ret = api.SMGPActiveTest(err);
				break;
			case "send": {
				// Format 15, the fifth argument of each send, matches these GB2312 bytes.
				byte[] text = args[2].getBytes("GB2312");
				byte[] link = args.length > 3 ? args[3].getBytes() : NONE;
				// The 0x04 mask bit is set only when a LinkID is given, so the LinkID TLV is sent
				// only then.
				ret = api.SMGPSendSingle(0, 1, 0, SERVICE, 15, FEETYPE, FEECODE, FIXEDFEE, "", "", SOURCE, args[1], SOURCE,
						text.length, text, NONE, ids, err, link.length > 0 ? 0x04 : 0, 0, 0, link, 0, 0, NONE, 0, NONE,
						0, 0, 0, 0, NONE, NONE);
				break;
			}
			case "sendex": {
				byte[] text = args[2].getBytes("GB2312");
				byte[] tlv = HexFormat.of().parseHex(args[3]);
				ret = api.SMGPSendSingleEX(0, 1, 0, SERVICE, 15, FEETYPE, FEECODE, FIXEDFEE, "", "", SOURCE, args[1], SOURCE,
						text.length, text, NONE, ids, err, tlv.length, tlv);
				break;
			}
			case "batch": {
				byte[] text = args[2].getBytes("GB2312");
				// Here args[1] is the path of the numbers file, not a number.
				ret = api.SMGPSendBatch(0, 1, 0, SERVICE, 15, FEETYPE, FEECODE, FIXEDFEE, "", "", SOURCE, args[1], SOURCE,
						text.length, text, NONE, ids, err);
				break;
			}
			case "deliver": {
				DeliverResp r = new DeliverResp();
				ret = api.SMGPDeliver(args.length > 1 ? Integer.parseInt(args[1]) : 30, r, err);
				if (ret == 0)
					System.out.println("from " + r.GetSrcTermID() + " to " + r.GetDestTermID() + " report " + r.GetIsReport()
							+ " text " + new String(r.GetMsgContent(), "GB2312") + " tlvmask 0x" + Integer.toHexString(r.GetTLVMask())
							+ " linkid " + (r.GetLinkID() == null ? "none" : new String(r.GetLinkID()).trim()));
				break;
			}
			case "deliverex": {
				DeliverRespEX r = new DeliverRespEX();
				ret = api.SMGPDeliverEX(args.length > 1 ? Integer.parseInt(args[1]) : 30, r, err);
				if (ret == 0)
					System.out.println("from " + r.GetSrcTermID() + " to " + r.GetDestTermID() + " report " + r.GetIsReport()
							+ " text " + new String(r.GetMsgContent(), "GB2312") + " tlv " + r.GetTLVBuffLength() + " bytes "
							+ HexFormat.of().formatHex(r.GetTLVBuff(), 0, r.GetTLVBuffLength()));
				break;
			}
			default:
				// An unknown command throws the same exception as a missing argument, so it also
				// ends at the usage line.
				throw new ArrayIndexOutOfBoundsException();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("usage: test | send DEST TEXT [LINKID] | sendex DEST TEXT TLVHEX | batch NUMBERSFILE TEXT | deliver [SECONDS] | deliverex [SECONDS]");
			return;
		}
		System.out.println("return " + ret + ", error " + err.GetErrorCodeValue() + ": " + err.GetErrorCodeString());
		for (int i = 0; i < ids.GetCount(); i++)
			System.out.println("MsgID " + HexFormat.of().formatHex(ids.GetMsgID(i)));
	}
}
