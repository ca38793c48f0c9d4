/*
 * Sends short messages to a gateway and receives messages from it, using the SMGP packet classes,
 * Synsocket connections and settings read through GlobalVar. The three send methods share one
 * pipeline: validate the arguments, take the text either from the byte array or from a file named
 * by it, split it with LongMsgCut, log in, then for each piece write one submit packet, flush it
 * and wait for its submit response. The two deliver methods keep their own connections open
 * between calls, send a login each time, answer active tests, and return after acknowledging the
 * first deliver packet. All connections and buffers are static fields, so every instance of this
 * class shares them. Every method reports problems through the ErrorCode argument and its return
 * value.
 */
package VelnoRo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

/**
 * 此类实现对外的接口函数。
 */

public class UserInterface {
	/**
	 * Static, so it is shared by every instance; only SMGPDeliver uses it, and it stays open
	 * between calls until a failure path closes it.
	 */
	static private Synsocket recv_comm =
		new Synsocket(); //服务器通信对象
	/**
	 * Receive buffer that SMGPDeliver reuses on each call, always paired with recv_comm.
	 */
	static private DataBuffer recv_buffer = new DataBuffer(); // 接收数据缓存对象
	/**
	 * A second receive connection, used only by SMGPDeliverEX, so the two deliver methods never
	 * read from the same socket.
	 */
	static private Synsocket recv_commex =
		new Synsocket(); //服务器通信对象
	/**
	 * Receive buffer that SMGPDeliverEX reuses on each call, paired with recv_commex.
	 */
	static private DataBuffer recv_bufferex = new DataBuffer(); // 接收数据缓存对象
	/**
	 * Long-lived send connection for SMGPSendSingle when GlobalVar.GetPermanentOrTemp() is
	 * non-zero; it is logged in only when its socket is null.
	 */
	static private Synsocket send_comm =
		new Synsocket(); //服务器通信对象
	/**
	 * Buffer that SMGPSendSingle reads submit responses into when it uses the long-lived
	 * connection; in short-connection mode a new buffer is made for each piece instead.
	 */
	static private DataBuffer send_buffer = new DataBuffer(); // 发送数据缓存对象
	/**
	 * Long-lived send connection for SMGPSendSingleEX, kept apart from send_comm; SMGPSendBatch
	 * uses neither and always opens its own connection.
	 */
	static private Synsocket send_comm_ex =
		new Synsocket(); //服务器通信对象
	/**
	 * Buffer that SMGPSendSingleEX reads responses into when it uses send_comm_ex.
	 */
	static private DataBuffer send_buffer_ex = new DataBuffer(); // 发送数据缓存对象		
		
	/** 
	 * <p> 初始化模块
	 * <p> 调用本方法将完成SMGP接口的所有初始化操作,包括将配置文件信息、
	 * 各参数读入内存、初始化运行日志和调试日志等。在登录服务器之前必须首先调用本方法。
	 * 	<p> 方法的返回值定义如下：<br>
	 * 		0：成功<br>
	 * 		1：失败，程序将终止<br>
	 *@param nErrorCode 错误代码，返回值为0时没有意义
	 *@return 返回值为0表示函数调用成功；返回值为1表示初始化失败
	 */
	public int InitSMGPAPI(ErrorCode nErrorCode) {
		// All the work and all error reporting are delegated to GlobalVar.InitSMGPAPI; the other
		// methods later read the page size, page count, request timeout, user name and connection
		// mode through GlobalVar.
		return GlobalVar.InitSMGPAPI(nErrorCode);
	}

	/** 
	 * <p>发送单条消息<p>
	 *<p> 将指定短消息内容以点对点的方式发向一个目标号码。<p>
	 *@param nMsgType 消息类型<br>
 *					0：新短信(登录、注册、取消消息)<br>
 *					1或2：点播菜单 <p>
	 *@param nNeedReport 是否要求状态报告，0：不需要；1：需要<p>
	 *@param nMsgLevel  信息级别，为0－9<p>
	 *@param sServiceID 业务类型,长度为10字节<p>
	 *@param nMsgFormat 消息格式<br>
 *						0：纯ASCII字符串或二进制数据<br>
 *						3：短信写卡操作<br>
 *						4：二进制信息<br>
 *						8：UCS2编码<br>
 *						15：含GB汉字<p>
	 *<p>TP_pid、TP_udhi和sLinkID等参数按nTLVMask中置位的项写入TLV
	 *@param sFeeType 收费类型<br>
 *		从该参数决定对sLinkID内容和sChargeTermID内容的判断。如果按信息收费，
 *		则对sLinkID按正常消息业务的流程进行处理。根据相关参数进行存储、处理。处理完将
 *		sLinkID中的信息存入到相应的MO记录中<br>
	 * <p> 对sFeeType的具体的解释如下：<br>
	 * 		00：免费<br>
	 *   	01：按条计信息费<br>
	 * 		02：按包月收取信息费<br></p>
	 * 	 @param sFeeCode 资费代码 
	 *@param sFixedFee 包月费/封顶费(单位为分)。仅当sMsgType= 02 (包月)或者
 *		<BR>sMsgDeliverType=1(MO)（按条/封顶）时有效
	 *@param sValidTime 有效期<p>

	 *@param sAtTime 定时发送时间<p>

	 *@param sChargeTermID 计费号码
	 *<p>离特服务时可与源号码不同，格式为：前缀86<p>
	 *@param sDestTermID 目的号码
	 *<p>格式为：网间代码+前缀86+手机号码<p>
	 *@param sReplyPath 源号码
	 *<p>格式为：前缀86 +手机号码<p>
	 *@param nMsgLen 短消息长度
	 *@param sMsgContent 　短消息内容
	 *@param sReserve　保留项
	 *@param sMsgID 获得的短消息序列号
	 *@param nErrorCode 错误代码，返回值为0时没有意义；服务器返回的错误状态值存于其中。
	 *@return 本函数的返回值定义如下：<br>
	 * 				0：成功<br>
	 * 				1：失败<br>
	 */
	public int SMGPSendSingle(
		int nMsgType,
		int nNeedReport,
		int nMsgLevel,
		String sServiceID,
		int nMsgFormat,
		String sFeeType,
		String sFeeCode,
		String sFixedFee,
		String sValidTime,
		String sAtTime,
		String sChargeTermID,
		String sDestTermID,
		String sReplyPath,
		int nMsgLen,
		byte[] sMsgContent,
		byte[] sReserve,
		SmgpMsgID sMsgID,
		ErrorCode nErrorCode,
		int nTLVMask,
		int nTP_pid,
		int nTP_udhi,
		byte[] sLinkID,
		int nChargeUserType,
		int nChargeTermType,
		byte[] sChargeTermPseudo,
		int nDestTermType,
		byte[] sDestTermPseudo,
		int nPkTotal,
		int nPkNumber,
		int nSubmitMsgType,
		int nSPDealResult,
		byte[] sMsgSrc,
		byte[] sMServiceID) {
		
		// Ends up either equal to nMsgLen or to the number of bytes taken from the message file,
		// and is handed to LongMsgCut together with MsgContent.
		int MsgLen = 0; //消息内容长度
		SMGP_submit submit; //submit 数据包
		SMGP_submit_resp submit_resp; //submit_resp 数据包
	
		//检查参数合法性
		if(nErrorCode == null)
		{
			// With no ErrorCode object there is nowhere to report to, so the problem is only
			// written to the system log.
			GlobalVar.WriteSysLog("UserInterface", "SMGPSendSingle", "nErrorCode can't be null!", 1);
			return 1;
		}
		// The byte-array arguments are dereferenced without a null test, so a null array throws
		// NullPointerException here instead of returning 1. The limits keep each copy inside its
		// TLV slot: sLinkID up to 8 bytes goes into a 20-byte slot.
		if(sLinkID.length > 8)
		{
			nErrorCode.SetErrorCodeString("sLinkID 长度不能大于8！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		// Up to 32 bytes, which is the full size of the destination pseudo slot written under mask
		// bit 0x80.
		if(sDestTermPseudo.length > 32)
		{
			nErrorCode.SetErrorCodeString("sDestTermPseudo 长度不能大于32！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		// Up to 32 bytes, the full size of the charge pseudo slot written under mask bit 0x20.
		if(sChargeTermPseudo.length > 32)
		{
			nErrorCode.SetErrorCodeString("sChargeTermPseudo 长度不能大于32！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		// The reserve is copied right after the message body and the TLV area starts 8 bytes after
		// the body, so more than 8 bytes would run into the first TLV entry.
		if(sReserve.length > 8)
		{
			nErrorCode.SetErrorCodeString("sReserve 长度不能大于8！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		// Up to 8 bytes, the size of the slot written under mask bit 0x8000.
		if(sMsgSrc.length > 8)
		{
			nErrorCode.SetErrorCodeString("sMsgSrc 长度不能大于8！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		// Up to 21 bytes, the size of the slot written under mask bit 0x20000.
		if(sMServiceID.length > 21) {
			nErrorCode.SetErrorCodeString("sMServiceID 长度不能大于21！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		
		// Any value from 0 to 0x7F passes, not just 0 and 1; only the message text is set, so the
		// error value in nErrorCode stays as the caller left it.
		if(nNeedReport >= 0x80 || nNeedReport < 0)
		{
			nErrorCode.SetErrorCodeString("nNeedReply是否要求状态报告错误！");
			return 1;
		}
		// Priority must lie in 0 to 9 inclusive; for example 10 or -1 fails with only a message
		// text set.
		if(nMsgLevel>9 || nMsgLevel <0)
		{
			nErrorCode.SetErrorCodeString("nMsgLevel信息级别错误！");
			return 1;
		}
		if(sServiceID == null)
		{
			nErrorCode.SetErrorCodeString("nServiceID业务类型错误( == null)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SERVICE_ID);
			return 1;
		}
		else
		{
			// A non-null service ID must pass ValidCheck.isValidLength with bounds 1 and 10 before
			// it is turned into bytes for each submit.
			if(!ValidCheck.isValidLength(sServiceID, 1, 10))
			{
				nErrorCode.SetErrorCodeString("nServiceID业务类型长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SERVICE_ID);
				return 1;
			}
		}
		// Only the range 0 to 255 is checked. This value is not copied into the submit; each piece
		// takes its format from LongMsg.GetNewMsgFormat.
		if(nMsgFormat > 255 || nMsgFormat < 0)
		{
			nErrorCode.SetErrorCodeString("nMsgFormat消息格式值错误！");
			nErrorCode.SetErrorCodeValue(4);
			return 1;
		}

		if(sFeeType == null)
		{
			nErrorCode.SetErrorCodeString("sFeeType收费类型长度错误( == null)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEETYPE);
			return 1;
		}
		else
		{
			// The fee type must be exactly two characters; its contents are only looked at by the
			// fee code rule below.
			if(!(sFeeType.length()==2))
			{
				nErrorCode.SetErrorCodeString("sFeeType收费类型长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEETYPE);
				return 1;
			}
		}
		if(sFeeCode == null)
		{
			nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
			return 1;
		}
		else
		{
			// A fee type other than "00" needs a fee code of exactly 6 characters. For example,
			// "01" with "000100" passes and "01" with "100" fails.
			if(!(sFeeType.equals("00")))
			{
				if(!(sFeeCode.length() == 6))
				{
					nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
					return 1;
				}
			}
			// A two-character fee type ends with "00" only when it is "00"; free messages then
			// accept a fee code within the 0 to 6 bounds, so an empty code is allowed.
			if(sFeeType.endsWith("00"))
			{
				if(!(ValidCheck.isValidLength(sFeeCode, 0, 6)))
				{
					nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
					return 1;
				}
			}
		}
		
		
		// The fixed fee may be empty or up to 6 characters; failures set only the message text.
		if(sFixedFee == null)
		{
			nErrorCode.SetErrorCodeString("sFixedFee资费长度错误( == null )！");
			return 1;
		}
		else
		{
			if(!(sFixedFee.length() <= 6))
			{
				nErrorCode.SetErrorCodeString("sFixedFee资费长度错误！");
				return 1;
			}
		}
		if(sValidTime == null)
		{
			nErrorCode.SetErrorCodeString("sValidTime有效期长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_VALID_TIME);
			return 1;
		}
		else
		{
			// An empty string means no validity time is given; any other value must be exactly 17
			// characters, and the contents are not checked.
			if(!(sValidTime.equals("")))
			{
				if(!(sValidTime.length() == 17))
				{
					nErrorCode.SetErrorCodeString("sValidTime有效期长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_VALID_TIME);
					return 1;
				}
			}
		}
		if(sAtTime == null)
		{
			nErrorCode.SetErrorCodeString("sAtTime定时发送时间长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_AT_TIME);
			return 1;
		}
		else
		{
			// The same rule as the validity time: empty means no scheduled send, otherwise exactly
			// 17 characters.
			if(!(sAtTime.equals("")))
			{
				if(!(sAtTime.length()==17))
				{
					nErrorCode.SetErrorCodeString("sAtTime定时发送时间长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_AT_TIME);
					return 1;
				}
			}
		}
		if(sChargeTermID == null)
		{
			nErrorCode.SetErrorCodeString("sChargeTermID计费号码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
			return 1;
		}
		else
		{
			// The charge number must pass both the length check (bounds 1 and 21) and
			// ValidCheck.isNumberString before it is used.
			if(!(ValidCheck.isValidLength(sChargeTermID, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sChargeTermID计费号码长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
				return 1;
			}
			if(!(ValidCheck.isNumberString(sChargeTermID)))
			{
				nErrorCode.SetErrorCodeString("sChargeTermID计费号码内容错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
				return 1;
			}
		}
		if(sDestTermID == null)
		{
			nErrorCode.SetErrorCodeString("sDestTermID目的号码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
			return 1;
		}
		else
		{
			// The destination number follows the same length and digit rules as the charge number
			// and fills the single destination slot.
			if(!(ValidCheck.isValidLength(sDestTermID, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sDestTermID目的号码长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
				return 1;
			}
			if(!(ValidCheck.isNumberString(sDestTermID)))
			{
				nErrorCode.SetErrorCodeString("sDestTermID目的号码内容错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
				return 1;
			}
		}
		if(sReplyPath == null)
		{
			nErrorCode.SetErrorCodeString("sReplyPath源号码长度错误( == null )！");
			return 1;
		}
		else
		{
			// The source number follows the same rules but sets no error value on failure, only
			// the text.
			if(!(ValidCheck.isValidLength(sReplyPath, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sReplyPath源号码长度错误！");
				return 1;
			}
			if(!(ValidCheck.isNumberString(sReplyPath)))
			{
				nErrorCode.SetErrorCodeString("sReplyPath源号码内容错误！");
				return 1;
			}
		}
		// Zero is valid and has its own meaning: sMsgContent then holds a file name instead of the
		// text.
		if(nMsgLen < 0) {
			nErrorCode.SetErrorCodeString("nMsgLen短消息长度错误( < 0)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}		
		byte[] MsgContent;
		// In file mode the message text is read from a file, so sMsgContent must be a non-empty
		// array of name bytes.
		if(nMsgLen == 0)
		{
			if(sMsgContent == null) 
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，sMsgContent不能为null！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
				return 1;
			}
			if(sMsgContent.length == 0)
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，sMsgContent长度不能为0！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
				return 1;
			}
			//如果nMsgLen为0，则sMsgContent为文件名
			String FileName = new String(sMsgContent);
			File				MsgFile = null;
			FileInputStream	MsgFileStream = null;
		
			// Opening a missing file or a directory throws here; this is reported as
			// INVALID_MESSAGE_FILE before anything is read.
			try{
				MsgFile = new File(FileName);
				MsgFileStream = new FileInputStream(MsgFile);
			}catch(Exception e) {
				nErrorCode.SetErrorCodeString("nMsgLen为0，nMsgContent不是有效的文件！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_FILE);
				return 1;	
			}
			
			// The size comes from File.length(); an empty file is rejected and the stream is
			// closed before returning.
			long len = MsgFile.length();
			if(len == 0)
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，文件的内容为0！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_FILE);
				try { MsgFileStream.close(); } catch(Exception e) {}
				return 1;
			}
			// The cap is GetMaxPage() * GetPageSpaceAscii(). With settings of 3 and 140 the cap is
			// 420: a 300-byte file gives MsgLen 300, while a 1000-byte file gives MsgLen 420 and
			// the rest is not read.
			if(len < GlobalVar.GetMaxPage()*GlobalVar.GetPageSpaceAscii())
			{
				MsgLen = (int)len;
				MsgContent = new byte[MsgLen];
				try
				{
					// A single read call fills the buffer that was sized to MsgLen above.
					MsgFileStream.read(MsgContent);
				}
				catch(Exception e)
				{
					nErrorCode.SetErrorCodeString("nMsgLen为0，读文件内容异常！");
					try { MsgFileStream.close(); } catch(Exception e1) {}
					return 1;
				}
			}
			else
			{
				// A file at or over the cap takes exactly the cap's worth of bytes from the start
				// of the file.
				MsgLen = GlobalVar.GetMaxPage()*GlobalVar.GetPageSpaceAscii();
				MsgContent = new byte[MsgLen];
				try
				{
					MsgFileStream.read(MsgContent);
				}
				catch(Exception e)
				{
					nErrorCode.SetErrorCodeString("nMsgLen为0，读文件内容异常！");
					try { MsgFileStream.close(); } catch(Exception e1) {}
					return 1;
				}
			}
			// The stream is closed on success as well; a failure to close is ignored because the
			// content is already in memory.
			try
			{
				MsgFileStream.close();
			}
			catch(Exception e) {}
		}
		else
		{
			// A null sMsgContent with a positive nMsgLen throws NullPointerException here. The
			// array must hold at least nMsgLen bytes and is passed on as is, so longer arrays are
			// allowed.
			if(sMsgContent.length < nMsgLen)
			{
				nErrorCode.SetErrorCodeString("sMsgContent短消息内容小于指明的短消息长度！");
				return 1;
			}
			MsgLen = nMsgLen;
			MsgContent = sMsgContent;
		}
		
		//分割消息
		LongMsgCut LongMsg = new LongMsgCut(MsgLen,MsgContent);
		// A GetWithPageIndex() value of 1 selects splitting with a page index, and any other value
		// selects splitting without one; a non-zero result from either ends the call before any
		// connection is made.
		if(GlobalVar.GetWithPageIndex() == 1)
		{//带页索引
			if(LongMsg.CutWithPageIndex() != 0)
			{
				nErrorCode.SetErrorCodeString("消息分割错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_CONTENT);
				return 1; 
			}
		}
		else
		{//不带页索引
			if(LongMsg.CutWithoutPageIndex() != 0)
			{
				nErrorCode.SetErrorCodeString("消息分割错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_CONTENT);
				return 1; 
			}
		}
		// Counts the pieces sent so far in the loop below.
		int times;
		int ret = 0;
		// Either a fresh connection owned by this call or the shared send_comm, chosen by the
		// connection mode.
		Synsocket comm = null;	//发送socket
		// Mode 0 logs in on a new Synsocket and closes it after the last piece; if LoginSmgw
		// fails, 1 is returned with whatever LoginSmgw put in nErrorCode.
		if(GlobalVar.GetPermanentOrTemp() == 0)	//创建一个新的短连接
		{
			comm = new Synsocket();		
			ret = comm.LoginSmgw(0, nErrorCode);	//登录
			if(ret != 0)
			{
				return 1;
			}
		}
		else
		{	//使用全局设置的长连接
			comm = send_comm;
			// The shared connection is logged in only when its socket is null, so a live session
			// is reused across calls without a new login.
			if(comm.socket == null)		//已断开连接或从未连接
			{

				ret = comm.LoginSmgw(0, nErrorCode);	//登录
				if(ret != 0)
				{
					return 1;
				}
			}
		}
		// One submit per piece. If a piece fails, the loop stops and returns 1, and the pieces
		// already sent are not recalled.
		for(times=0; times < LongMsg.GetNewMsgCount(); times++)
		{	//发送每一条消息
			submit = new SMGP_submit();
			//初始化合法部分
			submit.MsgType = nMsgType;
			submit.NeedReport = nNeedReport;
			submit.Priority = nMsgLevel;
			submit.ServiceID = sServiceID.getBytes();
			// A message split into three pieces is charged once: piece 0 carries sFeeType,
			// sFeeCode and sFixedFee, and pieces 1 and 2 carry "00", "000000" and "000000".
			if(times != 0)
			{//多条短消息，仅第一条包含费用信息，后续的消息均设置为免费
				submit.FeeType = "00".getBytes();
				submit.FeeCode = "000000".getBytes();
				submit.FixedFee = "000000".getBytes();
			}
			else
			{
				submit.FeeType = sFeeType.getBytes();
				submit.FeeCode = sFeeCode.getBytes();
				submit.FixedFee = sFixedFee.getBytes();
			}
			// The format is taken per piece from the splitter, which may differ from the
			// nMsgFormat argument.
			submit.MsgFormat = LongMsg.GetNewMsgFormat(times);
			submit.ValidTime = sValidTime.getBytes();
			submit.AtTime = sAtTime.getBytes();
			submit.SrcTermID = sReplyPath.getBytes();
			submit.ChargeTermID = sChargeTermID.getBytes();
			// A single destination is sent; only slot 0 of DestTermID is filled.
			submit.DestTermIDCount = 1;
			submit.DestTermID[0] = sDestTermID.getBytes();
			submit.MsgLength = LongMsg.GetNewMsgLen(times);
			// The body fills MsgContent from offset 0 to MsgLength and the reserve follows right
			// after it; TLV entries start at MsgLength + 8, whatever length the reserve has.
			System.arraycopy(LongMsg.GetNewMsgContent(times), 0, submit.MsgContent, 0, submit.MsgLength);
			System.arraycopy(sReserve, 0, submit.MsgContent, submit.MsgLength, sReserve.length);
	
			// Tlvlength is both the running write offset inside the TLV area and its final total.
			// Each entry is a 2-byte tag, a 2-byte length and the value. For mask 0x05, TP_pid
			// takes 5 bytes and LinkID then starts at MsgLength + 13, giving a total of 5 + 24 =
			// 29.
			submit.Tlvlength = 0;//初始化TLV结构中TLV总长度的值为0					
			//只写入nTLVMask中置位的项
			if((nTLVMask & 0x01) == 0x01)
			{//TP_pid
				// Tag 0x0001 with a value length of 1; only the low byte of nTP_pid is sent.
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x01;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//TP_pid
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nTP_pid;
				submit.Tlvlength += 5;
			}
			if((nTLVMask & 0x02) == 0x02)
			{//TP_udhi
				// Tag 0x0002 with a value length of 1, holding the low byte of nTP_udhi.
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x02;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//TP_udhi
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nTP_udhi;
				submit.Tlvlength += 5;
			}
			
			
			// Tag 0x0003 declares 0x14, which is 20 bytes. Up to 8 bytes of sLinkID are copied,
			// but Tlvlength always moves on by the full 24, so the remaining slot bytes keep
			// whatever MsgContent already held.
			if((nTLVMask & 0x04) == 0x04)
			{//LinkID
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x03;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x14;
				//LinkID
				System.arraycopy(sLinkID, 0, submit.MsgContent, submit.MsgLength + 8 + submit.Tlvlength +4, sLinkID.length);
				submit.Tlvlength += 4+20;
			}
			// Mask 0x08 writes tag 0x0004, a one-byte charge user type.
			if((nTLVMask & 0x08) == 0x08)
			{
				
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x04;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nChargeUserType;
				submit.Tlvlength += 5;
			}
			// Mask 0x10 writes tag 0x0005, a one-byte charge terminal type.
			if((nTLVMask & 0x10) == 0x10)
			{
				
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x05;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nChargeTermType;
				submit.Tlvlength += 5;
			}
			// Mask 0x20 writes tag 0x0006 with a fixed 32-byte slot (0x20); a shorter
			// sChargeTermPseudo fills only its own length, but 36 bytes are always counted.
			if((nTLVMask & 0x20) == 0x20)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x06;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x20;
				//条目实际内容
				System.arraycopy(sChargeTermPseudo, 0, submit.MsgContent, submit.MsgLength + 8 + submit.Tlvlength +4, sChargeTermPseudo.length);
				submit.Tlvlength += 4+32;
			}
			// Mask 0x40 writes tag 0x0007, a one-byte destination terminal type.
			if((nTLVMask & 0x40) == 0x40)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x07;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nDestTermType;
				submit.Tlvlength += 5;
			}
			// Mask 0x80 writes tag 0x0008 with a fixed 32-byte slot for sDestTermPseudo, counted
			// as 36 bytes.
			if((nTLVMask & 0x80) == 0x80)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x08;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x20;
				//条目实际内容
				System.arraycopy(sDestTermPseudo, 0, submit.MsgContent, submit.MsgLength + 8 + submit.Tlvlength +4, sDestTermPseudo.length);
				submit.Tlvlength += 4+32;
			}
			// Mask 0x100 writes tag 0x0009 with the low byte of nPkTotal; the same value goes into
			// every piece of this call.
			if((nTLVMask & 0x100) == 0x100)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x09;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nPkTotal;
				submit.Tlvlength += 5;
			}
			// Mask 0x200 writes tag 0x000A with the low byte of nPkNumber, also the same for every
			// piece, since the split pieces are not numbered here.
			if((nTLVMask & 0x200) == 0x200)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x0A;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nPkNumber;
				submit.Tlvlength += 5;
			}
			// Mask 0x400 writes tag 0x000B, a one-byte submit message type.
			if((nTLVMask & 0x400) == 0x400)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x0B;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nSubmitMsgType;
				submit.Tlvlength += 5;
			}
			// Mask 0x800 writes tag 0x000C, a one-byte SP processing result.
			if((nTLVMask & 0x800) == 0x800)
			{
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x0C;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x01;
				//条目实际内容
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength + 4] =(byte)nSPDealResult;
				submit.Tlvlength += 5;
			}
			// Mask bits jump here: 0x8000 writes tag 0x0010 with an 8-byte slot for sMsgSrc,
			// counted as 12 bytes.
			if((nTLVMask & 0x8000) == 0x8000)
			{
				
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x10;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x08;
				//条目实际内容
				System.arraycopy(sMsgSrc, 0, submit.MsgContent, submit.MsgLength + 8 + submit.Tlvlength +4, sMsgSrc.length);
				submit.Tlvlength += 4+8;
			}
			// Mask 0x20000 writes tag 0x0012 with a 21-byte slot (0x15) for sMServiceID, counted
			// as 25 bytes.
			if((nTLVMask & 0x20000) == 0x20000)
			{
				
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +0] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +1] = 0x12;
				//条目真实长度
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +2] = 0x00;
				submit.MsgContent[submit.MsgLength +  8 + submit.Tlvlength +3] = 0x15;
				//条目实际内容
				System.arraycopy(sMServiceID, 0, submit.MsgContent, submit.MsgLength + 8 + submit.Tlvlength +4, sMServiceID.length);
				submit.Tlvlength += 4+21;
			}

			
			// The header is filled only after the body, reserve and Tlvlength are set, so Length()
			// is computed from the finished packet.
			submit.head.PacketLength = submit.Length();			//包长度
			submit.head.RequestID = GlobalVar.SMGP_SUBMIT;	//标明请求标识
			// Each piece takes a fresh sequence number from GlobalVar, so the pieces of one
			// message get different numbers.
			submit.head.SequenceID =  GlobalVar.GetSequenceNo();				//序列号
			//发送SUBMIT消息
		
			ret = submit.WriteProtocolData(comm.GetDataOutputStream());	//发送数据包 
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("发送SUBMIT消息失败！");
				comm.CloseSocket();
				return 1;
			}
									
		
	
			ret = comm.FlushOutputData();
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("发送SUBMIT消息失败！");
				comm.CloseSocket();
				return 1;
			}
			
			
			// Reset for every piece, so the limit of five active packets applies per submit, not
			// per call.
			int count = 0;				//连续接收到ACTIVE消息的计数器
			DataBuffer buffer;			//接收数据缓存
			DataInputStream data;		//包装接收的数据
			int PacketLen;				//包长度
			int CommandID;				//消息标识码
			
			// Short connections get a fresh buffer for each piece; long connections reuse the
			// static send_buffer.
			if(GlobalVar.GetPermanentOrTemp() == 0)	//创建一个新的短连接
			{
				buffer = new DataBuffer();	
			}
			else
			{	//使用全局设置的长连接
				buffer = send_buffer;
			}
			
			//发送消息后等待接收消息
			ret = comm.SetSoTimeout(GlobalVar.GetRequestTimeout());
			if(ret != 0)
			{
				nErrorCode.SetErrorCodeString("设置timeout失败！");
				comm.CloseSocket();
				return 1;
			}
			// Reads packets until the submit response arrives. Each packet starts with two
			// big-endian ints, the length and the command ID; only the command ID chooses the
			// branch.
			while(true) {
				
				ret = comm.SynRecvData(buffer);	//接收数据
				
				if(ret != 0) {
					nErrorCode.SetErrorCodeString("接收SUBMIT RESP消息失败！");
					comm.CloseSocket();
					return 1;
				}
				data = new DataInputStream(new ByteArrayInputStream(buffer.GetRecvBuffer()));
				PacketLen = 0;
				CommandID = 0;
				
				try {
					// A buffer shorter than 8 bytes makes readInt throw; this is logged and
					// treated as a receive failure.
					PacketLen = data.readInt();
					CommandID = data.readInt();
				}
				catch(Exception e) {
					GlobalVar.WriteSysLog("UserInterface", "SMGPSendSingle", e, 0);
					nErrorCode.SetErrorCodeString("接收SUBMIT RESP消息失败！");
					comm.CloseSocket();
					return 1;
				}
				
				switch(CommandID) {
				// The response is not matched to the submit's sequence number; the first submit
				// response read is taken as the answer.
				case GlobalVar.SMGP_SUBMIT_RESP:
					submit_resp =
						new SMGP_submit_resp();	//获取收到的消息数据
					ret = submit_resp.parseBuffer(buffer.GetRecvBuffer());
					if(ret != 0) {
						nErrorCode.SetErrorCodeString("收到错误的SUBMIT RESP格式！");
						comm.CloseSocket();
						return 1;
					}
					// A non-zero gateway status fails the whole call, and the status becomes the
					// error value for the caller to inspect.
					if(submit_resp.GetStatus() != 0) {
						nErrorCode.SetErrorCodeString(
							"SMGPSendSingle发送单条短信失败，服务器返回状态值 = "
								+ Integer.toString(submit_resp.GetStatus()));
						comm.CloseSocket();
						nErrorCode.SetErrorCodeValue(submit_resp.GetStatus());
						return 1;
					}

					// On a multi-piece send this is overwritten by each piece, so the caller is
					// left with the ID of the last piece.
					sMsgID.SetCurrentMsgID(submit_resp.GetMsgID());
					nErrorCode.SetErrorCodeString("SMGPSendSingle发送单条短信成功！");
					// This break only leaves the switch; the break after the switch then leaves
					// the wait loop and moves on to the next piece.
					break;
				// Active-test requests and responses are counted but not answered here. Four in a
				// row are skipped and the wait goes on; the fifth fails the send.
				case GlobalVar.SMGP_ACTIVE_TEST_RESP:
				case GlobalVar.SMGP_ACTIVE_TEST:
					count += 1;			//连续接收到ACTIVE消息的计数加1
					if(count == 5)
					{	//连续收到5条ACTIVE消息
						nErrorCode.SetErrorCodeString("发送SUBMIT后连续收到5条ACTIVE消息！");
						comm.CloseSocket();
						return 1;
					}
					// Goes back to read the next packet without reaching the break that ends the
					// wait loop.
					continue;
				// Any other command ID closes the connection, since the stream can no longer be
				// trusted to hold the expected response.
				default:	//接收到错误的消息标识
					GlobalVar.WriteSysLog(
						"UserInterface",
						"SMGPSendSingle",
						"receive command unknown", 0);
					nErrorCode.SetErrorCodeString("收到错误的Command！");
					comm.CloseSocket();
						return 1;
				}						
				
				break;
			}
		}

		// Only the short connection is closed here; the shared one stays open for the next call.
		if(GlobalVar.GetPermanentOrTemp() == 0)	//临时的
			comm.CloseSocket();
		//发送完毕
		return 0;
	}

		/** 
	 * <p>发送单条消息EX<p>
	 *<p> 将指定短消息内容以点对点的方式发向一个目标号码。<p>
	 *@param nMsgType 消息类型<br>
  *					0：新短信(登录、注册、取消消息)<br>
  *					1或2：点播菜单 <p>
	 *@param nNeedReport 是否要求状态报告，0：不需要；1：需要<p>
	 *@param nMsgLevel  信息级别，为0－9<p>
	 *@param sServiceID 业务类型,长度为10字节<p>
	 *@param nMsgFormat 消息格式<br>
  *						0：纯ASCII字符串或二进制数据<br>
  *						3：短信写卡操作<br>
  *						4：二进制信息<br>
  *						8：UCS2编码<br>
  *						15：含GB汉字<p>
	 *@param sFeeType 收费类型<br>
  *		从该参数决定对sLinkID内容和sChargeTermID内容的判断。如果按信息收费，
  *		则对sLinkID按正常消息业务的流程进行处理。根据相关参数进行存储、处理。处理完将
  *		sLinkID中的信息存入到相应的MO记录中<br>
	 * <p> 对sFeeType的具体的解释如下：<br>
	 * 		00：免费<br>
	 *   	01：按条计信息费<br>
	 * 		02：按包月收取信息费<br></p>
	 * 	 @param sFeeCode 资费代码 
	 *@param sFixedFee 包月费/封顶费(单位为分)。仅当sMsgType= 02 (包月)或者
  *		<BR>sMsgDeliverType=1(MO)（按条/封顶）时有效
	 *@param sValidTime 有效期<p>

	 *@param sAtTime 定时发送时间<p>

	 *@param sChargeTermID 计费号码
	 *<p>离特服务时可与源号码不同，格式为：前缀86<p>
	 *@param sDestTermID 目的号码
	 *<p>格式为：网间代码+前缀86+手机号码<p>
	 *@param sReplyPath 源号码
	 *<p>格式为：前缀86 +手机号码<p>
	 *@param nMsgLen 短消息长度
	 *@param sMsgContent 　短消息内容
	 *@param sReserve　保留项
	 *@param sMsgID 获得的短消息序列号
	 *@param nErrorCode 错误代码，返回值为0时没有意义；服务器返回的错误状态值存于其中。
	 *@param nTLVBuffLength TLVbuffer数组的长度
	 *@param sTLVBuff 外部拼好的TLV数据
	 *@return 本函数的返回值定义如下：<br>
	 * 				0：成功<br>
	 * 				1：失败<br>
	 */
	public int SMGPSendSingleEX(
		int nMsgType, 
		int nNeedReport, 
		int nMsgLevel, 
		String sServiceID, 
		int nMsgFormat, 
		String sFeeType, 
		String sFeeCode, 
		String sFixedFee, 
		String sValidTime, 
		String sAtTime, 
		String sChargeTermID, 
		String sDestTermID, 
		String sReplyPath, 
		int nMsgLen, 
		byte[] sMsgContent, 
		byte[] sReserve, 
		SmgpMsgID sMsgID, 
		ErrorCode nErrorCode,  
		int nTLVBuffLength,
		byte[] sTLVBuff)
		{
		// Holds either nMsgLen or the byte count taken from the file, as in SMGPSendSingle.
		int MsgLen = 0; //消息内容长度
		SMGP_submit submit; //submit 数据包
		SMGP_submit_resp submit_resp; //submit_resp 数据包
	
		//检查参数合法性
		if(nErrorCode == null)
		{
			// Same null rule as SMGPSendSingle: without an ErrorCode object the problem is only
			// logged.
			GlobalVar.WriteSysLog("UserInterface", "SMGPSendSingleEX", "nErrorCode can't be null!", 1);
			return 1;
		}
		// Validation matches SMGPSendSingle except for the TLV-related arrays, since the TLV block
		// here comes ready-made from the caller.
		if(nNeedReport >= 0x80 || nNeedReport < 0)
		{
			nErrorCode.SetErrorCodeString("nNeedReply是否要求状态报告错误！");
			return 1;
		}
		if(nMsgLevel>9 || nMsgLevel <0)
		{
			nErrorCode.SetErrorCodeString("nMsgLevel信息级别错误！");
			return 1;
		}
		if(sServiceID == null)
		{
			nErrorCode.SetErrorCodeString("nServiceID业务类型错误( == null)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SERVICE_ID);
			return 1;
		}
		else
		{
			if(!ValidCheck.isValidLength(sServiceID, 1, 10))
			{
				nErrorCode.SetErrorCodeString("nServiceID业务类型长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SERVICE_ID);
				return 1;
			}
		}
		// Range-checked only; each submit's format still comes from the splitter.
		if(nMsgFormat > 255 || nMsgFormat < 0)
		{
			nErrorCode.SetErrorCodeString("nMsgFormat消息格式值错误！");
			nErrorCode.SetErrorCodeValue(4);
			return 1;
		}

		if(sFeeType == null)
		{
			nErrorCode.SetErrorCodeString("sFeeType收费类型长度错误( == null)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEETYPE);
			return 1;
		}
		else
		{
			if(!(sFeeType.length()==2))
			{
				nErrorCode.SetErrorCodeString("sFeeType收费类型长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEETYPE);
				return 1;
			}
		}
		if(sFeeCode == null)
		{
			nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
			return 1;
		}
		else
		{
			// Non-free fee types need a 6-character fee code, as in SMGPSendSingle.
			if(!(sFeeType.equals("00")))
			{
				if(!(sFeeCode.length() == 6))
				{
					nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
					return 1;
				}
			}
			if(sFeeType.endsWith("00"))
			{
				if(!(ValidCheck.isValidLength(sFeeCode, 0, 6)))
				{
					nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
					return 1;
				}
			}
		}
		
		
		if(sFixedFee == null)
		{
			nErrorCode.SetErrorCodeString("sFixedFee资费长度错误( == null )！");
			return 1;
		}
		else
		{
			if(!(sFixedFee.length() <= 6))
			{
				nErrorCode.SetErrorCodeString("sFixedFee资费长度错误！");
				return 1;
			}
		}
		if(sValidTime == null)
		{
			nErrorCode.SetErrorCodeString("sValidTime有效期长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_VALID_TIME);
			return 1;
		}
		else
		{
			// An empty validity time is allowed; otherwise it must be exactly 17 characters.
			if(!(sValidTime.equals("")))
			{
				if(!(sValidTime.length() == 17))
				{
					nErrorCode.SetErrorCodeString("sValidTime有效期长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_VALID_TIME);
					return 1;
				}
			}
		}
		if(sAtTime == null)
		{
			nErrorCode.SetErrorCodeString("sAtTime定时发送时间长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_AT_TIME);
			return 1;
		}
		else
		{
			if(!(sAtTime.equals("")))
			{
				if(!(sAtTime.length()==17))
				{
					nErrorCode.SetErrorCodeString("sAtTime定时发送时间长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_AT_TIME);
					return 1;
				}
			}
		}
		if(sChargeTermID == null)
		{
			nErrorCode.SetErrorCodeString("sChargeTermID计费号码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
			return 1;
		}
		else
		{
			if(!(ValidCheck.isValidLength(sChargeTermID, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sChargeTermID计费号码长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
				return 1;
			}
			if(!(ValidCheck.isNumberString(sChargeTermID)))
			{
				nErrorCode.SetErrorCodeString("sChargeTermID计费号码内容错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
				return 1;
			}
		}
		if(sDestTermID == null)
		{
			nErrorCode.SetErrorCodeString("sDestTermID目的号码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
			return 1;
		}
		else
		{
			if(!(ValidCheck.isValidLength(sDestTermID, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sDestTermID目的号码长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
				return 1;
			}
			if(!(ValidCheck.isNumberString(sDestTermID)))
			{
				nErrorCode.SetErrorCodeString("sDestTermID目的号码内容错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
				return 1;
			}
		}
		if(sReplyPath == null)
		{
			nErrorCode.SetErrorCodeString("sReplyPath源号码长度错误( == null )！");
			return 1;
		}
		else
		{
			if(!(ValidCheck.isValidLength(sReplyPath, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sReplyPath源号码长度错误！");
				return 1;
			}
			if(!(ValidCheck.isNumberString(sReplyPath)))
			{
				nErrorCode.SetErrorCodeString("sReplyPath源号码内容错误！");
				return 1;
			}
		}
		if(nMsgLen < 0) {
			nErrorCode.SetErrorCodeString("nMsgLen短消息长度错误( < 0)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}		
		byte[] MsgContent;
		// A zero nMsgLen again means sMsgContent names a file to read the text from.
		if(nMsgLen == 0)
		{
			if(sMsgContent == null) 
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，sMsgContent不能为null！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
				return 1;
			}
			if(sMsgContent.length == 0)
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，sMsgContent长度不能为0！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
				return 1;
			}
			//如果nMsgLen为0，则sMsgContent为文件名
			String FileName = new String(sMsgContent);
			File				MsgFile = null;
			FileInputStream	MsgFileStream = null;
		
			try{
				MsgFile = new File(FileName);
				MsgFileStream = new FileInputStream(MsgFile);
			}catch(Exception e) {
				nErrorCode.SetErrorCodeString("nMsgLen为0，nMsgContent不是有效的文件！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_FILE);
				return 1;	
			}
			
			long len = MsgFile.length();
			if(len == 0)
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，文件的内容为0！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_FILE);
				try { MsgFileStream.close(); } catch(Exception e) {}
				return 1;
			}
			// The file is capped at GetMaxPage() * GetPageSpaceAscii() bytes, exactly as in
			// SMGPSendSingle.
			if(len < GlobalVar.GetMaxPage()*GlobalVar.GetPageSpaceAscii())
			{
				MsgLen = (int)len;
				MsgContent = new byte[MsgLen];
				try
				{
					MsgFileStream.read(MsgContent);
				}
				catch(Exception e)
				{
					nErrorCode.SetErrorCodeString("nMsgLen为0，读文件内容异常！");
					try { MsgFileStream.close(); } catch(Exception e1) {}
					return 1;
				}
			}
			else
			{
				MsgLen = GlobalVar.GetMaxPage()*GlobalVar.GetPageSpaceAscii();
				MsgContent = new byte[MsgLen];
				try
				{
					MsgFileStream.read(MsgContent);
				}
				catch(Exception e)
				{
					nErrorCode.SetErrorCodeString("nMsgLen为0，读文件内容异常！");
					try { MsgFileStream.close(); } catch(Exception e1) {}
					return 1;
				}
			}
			try
			{
				MsgFileStream.close();
			}
			catch(Exception e) {}
		}
		else
		{
			// A positive nMsgLen needs an array holding at least that many bytes.
			if(sMsgContent.length < nMsgLen)
			{
				nErrorCode.SetErrorCodeString("sMsgContent短消息内容小于指明的短消息长度！");
				return 1;
			}
			MsgLen = nMsgLen;
			MsgContent = sMsgContent;
		}
		
		//分割消息
		LongMsgCut LongMsg = new LongMsgCut(MsgLen,MsgContent);
		// The page-index setting picks the splitting mode, as in SMGPSendSingle.
		if(GlobalVar.GetWithPageIndex() == 1)
		{//带页索引
			if(LongMsg.CutWithPageIndex() != 0)
			{
				nErrorCode.SetErrorCodeString("消息分割错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_CONTENT);
				return 1; 
			}
		}
		else
		{//不带页索引
			if(LongMsg.CutWithoutPageIndex() != 0)
			{
				nErrorCode.SetErrorCodeString("消息分割错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_CONTENT);
				return 1; 
			}
		}
		int times;
		int ret = 0;
		Synsocket comm = null;	//发送socket
		// Mode 0 uses a new connection for this call; otherwise the shared send_comm_ex is used
		// and logged in only when its socket is null.
		if(GlobalVar.GetPermanentOrTemp() == 0)	//创建一个新的短连接
		{
			comm = new Synsocket();		
			ret = comm.LoginSmgw(0, nErrorCode);	//登录
			if(ret != 0)
			{
				return 1;
			}
		}
		else
		{	//使用全局设置的长连接
			comm = send_comm_ex;
			if(comm.socket == null)		//已断开连接或从未连接
			{

				ret = comm.LoginSmgw(0, nErrorCode);	//登录
				if(ret != 0)
				{
					return 1;
				}
			}
		}
		// One submit per piece with the same header, fee and TLV handling per piece; only piece 0
		// carries the caller's fee fields.
		for(times=0; times < LongMsg.GetNewMsgCount(); times++)
		{	//发送每一条消息
			submit = new SMGP_submit();
			//初始化合法部分
			submit.MsgType = nMsgType;
			submit.NeedReport = nNeedReport;
			submit.Priority = nMsgLevel;
			submit.ServiceID = sServiceID.getBytes();
			// Later pieces are sent free: "00", "000000" and "000000".
			if(times != 0)
			{//多条短消息，仅第一条包含费用信息，后续的消息均设置为免费
				submit.FeeType = "00".getBytes();
				submit.FeeCode = "000000".getBytes();
				submit.FixedFee = "000000".getBytes();
			}
			else
			{
				submit.FeeType = sFeeType.getBytes();
				submit.FeeCode = sFeeCode.getBytes();
				submit.FixedFee = sFixedFee.getBytes();
			}
			submit.MsgFormat = LongMsg.GetNewMsgFormat(times);
			submit.ValidTime = sValidTime.getBytes();
			submit.AtTime = sAtTime.getBytes();
			submit.SrcTermID = sReplyPath.getBytes();
			submit.ChargeTermID = sChargeTermID.getBytes();
			submit.DestTermIDCount = 1;
			submit.DestTermID[0] = sDestTermID.getBytes();
			submit.MsgLength = LongMsg.GetNewMsgLen(times);
			System.arraycopy(LongMsg.GetNewMsgContent(times), 0, submit.MsgContent, 0, submit.MsgLength);
			// The reserve has no length check in this method; TLV data is placed at MsgLength + 8
			// whatever the reserve's length.
			System.arraycopy(sReserve, 0, submit.MsgContent, submit.MsgLength, sReserve.length);
			//在保留项之后直接填充外部拼好的TLV数据
			if(sTLVBuff.length<nTLVBuffLength) {
				// The caller's prebuilt TLV block is copied as is after the 8-byte reserve area.
				// The byte count is the smaller of sTLVBuff.length and nTLVBuffLength; a 30-byte
				// array with nTLVBuffLength 20 copies 20 bytes. Nothing here looks at the entries'
				// tags or lengths. Tlvlength takes the same count, so the block is sent with it.
				System.arraycopy(sTLVBuff, 0, submit.MsgContent,submit.MsgLength+8,sTLVBuff.length);
				submit.Tlvlength = sTLVBuff.length;
			}else {
				
				// A null sTLVBuff throws NullPointerException in the test above; a negative
				// nTLVBuffLength makes System.arraycopy throw IndexOutOfBoundsException; a length
				// of 0 sends no TLV data.
				System.arraycopy(sTLVBuff, 0, submit.MsgContent,submit.MsgLength+8,nTLVBuffLength);
				submit.Tlvlength = nTLVBuffLength;
			}
			
			// The header is filled after Tlvlength is set, so the packet length includes the
			// copied TLV bytes.
			submit.head.PacketLength = submit.Length();			//包长度
			submit.head.RequestID = GlobalVar.SMGP_SUBMIT;	//标明请求标识
			submit.head.SequenceID =  GlobalVar.GetSequenceNo();				//序列号
			//发送SUBMIT消息
		
			ret = submit.WriteProtocolData(comm.GetDataOutputStream());	//发送数据包 
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("发送SUBMIT消息失败！");
				comm.CloseSocket();
				return 1;
			}
									
		
	
			ret = comm.FlushOutputData();
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("发送SUBMIT消息失败！");
				comm.CloseSocket();
				return 1;
			}
			
			
			// The count of active packets is reset for each piece.
			int count = 0;				//连续接收到ACTIVE消息的计数器
			DataBuffer buffer;			//接收数据缓存
			DataInputStream data;		//包装接收的数据
			int PacketLen;				//包长度
			int CommandID;				//消息标识码
			
			// Long connections reuse send_buffer_ex; short ones get a new buffer per piece.
			if(GlobalVar.GetPermanentOrTemp() == 0)	//创建一个新的短连接
			{
				buffer = new DataBuffer();	
			}
			else
			{	//使用全局设置的长连接
				buffer = send_buffer_ex;
			}
			
			//发送消息后等待接收消息
			ret = comm.SetSoTimeout(GlobalVar.GetRequestTimeout());
			if(ret != 0)
			{
				nErrorCode.SetErrorCodeString("设置timeout失败！");
				comm.CloseSocket();
				return 1;
			}
			// Same wait loop as SMGPSendSingle: up to four active packets are skipped, and the
			// fifth or an unknown command fails the call.
			while(true) {
				
				ret = comm.SynRecvData(buffer);	//接收数据
				
				if(ret != 0) {
					nErrorCode.SetErrorCodeString("接收SUBMIT RESP消息失败！");
					comm.CloseSocket();
					return 1;
				}
				data = new DataInputStream(new ByteArrayInputStream(buffer.GetRecvBuffer()));
				PacketLen = 0;
				CommandID = 0;
				
				try {
					PacketLen = data.readInt();
					CommandID = data.readInt();
				}
				catch(Exception e) {
					GlobalVar.WriteSysLog("UserInterface", "SMGPSendSingleEX", e, 0);
					nErrorCode.SetErrorCodeString("接收SUBMIT RESP消息失败！");
					comm.CloseSocket();
					return 1;
				}
				
				switch(CommandID) {
				case GlobalVar.SMGP_SUBMIT_RESP:
					submit_resp =
						new SMGP_submit_resp();	//获取收到的消息数据
					ret = submit_resp.parseBuffer(buffer.GetRecvBuffer());
					if(ret != 0) {
						nErrorCode.SetErrorCodeString("收到错误的SUBMIT RESP格式！");
						comm.CloseSocket();
						return 1;
					}
					// A non-zero status is passed back as the error value and the connection is
					// closed.
					if(submit_resp.GetStatus() != 0) {
						nErrorCode.SetErrorCodeString(
							"SMGPSendSingleEX发送单条短信失败，服务器返回状态值 = "
								+ Integer.toString(submit_resp.GetStatus()));
						comm.CloseSocket();
						nErrorCode.SetErrorCodeValue(submit_resp.GetStatus());
						return 1;
					}

					// Multi-piece sends leave the last piece's ID in sMsgID.
					sMsgID.SetCurrentMsgID(submit_resp.GetMsgID());
					nErrorCode.SetErrorCodeString("SMGPSendSingleEX发送单条短信成功！");
					break;
				case GlobalVar.SMGP_ACTIVE_TEST_RESP:
				case GlobalVar.SMGP_ACTIVE_TEST:
					count += 1;			//连续接收到ACTIVE消息的计数加1
					if(count == 5)
					{	//连续收到5条ACTIVE消息
						nErrorCode.SetErrorCodeString("发送SUBMIT后连续收到5条ACTIVE消息！");
						comm.CloseSocket();
						return 1;
					}
					continue;
				default:	//接收到错误的消息标识
					GlobalVar.WriteSysLog(
						"UserInterface",
						"SMGPSendSingleEX",
						"receive command unknown", 0);
					nErrorCode.SetErrorCodeString("收到错误的Command！");
					comm.CloseSocket();
						return 1;
				}						
				
				break;
			}
		}

		// Only a connection made for this call is closed; send_comm_ex stays open.
		if(GlobalVar.GetPermanentOrTemp() == 0)	//临时的
			comm.CloseSocket();
		//发送完毕
		return 0;
	}
	
	
	/** 
	 * <p>成批发送<p>
	 *<p> 将指定短消息内容发向目的号码文件，如果文件中存在多个号码，则将文件内所有号码
	 * 以成批的方式发向文件内包含的所有目的号码</p>
	 *<p> 每次短信批量发送号码个数最大为100<p>
	 *@param nMsgType 消息类型<br>
 *					0：新短信(登录、注册、取消消息)<br>
 *					1或2：点播菜单 <p>
	 *@param nNeedReport 是否要求状态报告，0：不需要；1：需要<p>
	 *@param nMsgLevel  信息级别，为0－9<p>
	 *@param sServiceID 业务类型,长度为10字节<p>
	 *@param nMsgFormat 消息格式<br>
 *						0：纯ASCII字符串或二进制数据<br>
 *						3：短信写卡操作<br>
 *						4：二进制信息<br>
 *						8：UCS2编码<br>
 *						15：含GB汉字<p>
	 *@param sFeeType 收费类型<br>
 *		从该参数决定对sLinkID内容和sChargeTermID内容的判断。如果按信息收费，
 *		则对sLinkID按正常消息业务的流程进行处理。根据相关参数进行存储、处理。处理完将
 *		sLinkID中的信息存入到相应的MO记录中<br>
	 * <p> 对sFeeType的具体的解释如下：<br>
	 * 		00：免费<br>
	 *   	01：按条计信息费<br>
	 * 		02：按包月收取信息费<br></p>
	 * 	 @param sFeeCode 资费代码 
	 *@param sFixedFee 包月费/封顶费(单位为分)。仅当sMsgType= 02 (包月)或者
 *		<BR>sMsgDeliverType=1(MO)（按条/封顶）时有效
	 *@param sValidTime 有效期<p>
	 *@param sAtTime 定时发送时间<p>
	 *@param sChargeTermID 计费号码<br>
	 *离特服务时可与源号码不同，格式为：前缀86<p>
	 *@param sDestTermIDFile 目的号码文件名，每行一个号码
	 *<p>格式为：网间代码+前缀86+手机号码<p>
	 *@param sReplyPath 源号码
	 *<p>格式为：前缀86 +手机号码<p>
	 *@param nMsgLen 短消息长度
	 *@param sMsgContent 　短消息内容
	 *@param sReserve　保留项
	 *@param sMsgID 获得的短消息序列号
	 *@param nErrorCode 错误代码，返回值为0时没有意义；服务器返回的错误状态值存于其中。
	 *@return 本函数的返回值定义如下：<br>
	 * 				0：成功<br>
	 * 				1：失败<br>
	 */
	public int SMGPSendBatch(
		int nMsgType, 
		int nNeedReport, 
		int nMsgLevel, 
		String sServiceID, 
		int nMsgFormat, 
		String sFeeType, 
		String sFeeCode, 
		String sFixedFee, 
		String sValidTime, 
		String sAtTime, 
		String sChargeTermID, 
		String sDestTermIDFile, 
		String sReplyPath, 
		int nMsgLen, 
		byte[] sMsgContent, 
		byte[] sReserve, 
		SmgpMsgID sMsgID, 
		ErrorCode nErrorCode)
	{
		int MsgLen = 0; //消息内容长度
		// Holds up to 100 destination lines; the file is never read past this size.
		String[] DestTermID = new String[100]; //目的号码列表
		// Counts the lines read; the submit loop uses it as the destination count.
		int DestTermNum = 0; //目的号码个数
		SMGP_submit submit; //submit 数据包
		SMGP_submit_resp submit_resp; //submit_resp 数据包
	
		//检查参数合法性
		if(nErrorCode == null)
		{
			GlobalVar.WriteSysLog("UserInterface", "SMGPSendBatch", "nErrorCode can't be null!", 1);
			return 1;
		}
		// Scalar and fee checks match SMGPSendSingle; the destination is a file name here instead
		// of a number.
		if(nNeedReport >= 0x80 || nNeedReport < 0)
		{
			nErrorCode.SetErrorCodeString("nNeedReply是否要求状态报告错误！");
			return 1;
		}
		if(nMsgLevel>9 || nMsgLevel <0)
		{
			nErrorCode.SetErrorCodeString("nMsgLevel信息级别错误！");
			return 1;
		}
		if(sServiceID == null)
		{
			nErrorCode.SetErrorCodeString("nServiceID业务类型错误( == null)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SERVICE_ID);
			return 1;
		}
		else
		{
			if(!ValidCheck.isValidLength(sServiceID, 1, 10))
			{
				nErrorCode.SetErrorCodeString("nServiceID业务类型长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SERVICE_ID);
				return 1;
			}
		}
		if(nMsgFormat > 255 || nMsgFormat < 0)
		{
			nErrorCode.SetErrorCodeString("nMsgFormat消息格式值错误！");
			nErrorCode.SetErrorCodeValue(4);
			return 1;
		}

		if(sFeeType == null)
		{
			nErrorCode.SetErrorCodeString("sFeeType收费类型长度错误( == null)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEETYPE);
			return 1;
		}
		else
		{
			if(!(sFeeType.length()==2))
			{
				nErrorCode.SetErrorCodeString("sFeeType收费类型长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEETYPE);
				return 1;
			}
		}
		if(sFeeCode == null)
		{
			nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
			return 1;
		}
		else
		{
			// Non-free fee types need a 6-character fee code.
			if(!(sFeeType.equals("00")))
			{
				if(!(sFeeCode.length() == 6))
				{
					nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
					return 1;
				}
			}
			if(sFeeType.endsWith("00"))
			{
				if(!(ValidCheck.isValidLength(sFeeCode, 0, 6)))
				{
					nErrorCode.SetErrorCodeString("sFeeCode资费代码长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_FEECODE);
					return 1;
				}
			}
		}
		
		
		if(sFixedFee == null)
		{
			nErrorCode.SetErrorCodeString("sFixedFee资费长度错误( == null )！");
			return 1;
		}
		else
		{
			if(!(sFixedFee.length() <= 6))
			{
				nErrorCode.SetErrorCodeString("sFixedFee资费长度错误！");
				return 1;
			}
		}
		if(sValidTime == null)
		{
			nErrorCode.SetErrorCodeString("sValidTime有效期长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_VALID_TIME);
			return 1;
		}
		else
		{
			if(!(sValidTime.equals("")))
			{
				if(!(sValidTime.length() == 17))
				{
					nErrorCode.SetErrorCodeString("sValidTime有效期长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_VALID_TIME);
					return 1;
				}
			}
		}
		if(sAtTime == null)
		{
			nErrorCode.SetErrorCodeString("sAtTime定时发送时间长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_AT_TIME);
			return 1;
		}
		else
		{
			if(!(sAtTime.equals("")))
			{
				if(!(sAtTime.length()==17))
				{
					nErrorCode.SetErrorCodeString("sAtTime定时发送时间长度错误！");
					nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_AT_TIME);
					return 1;
				}
			}
		}
		if(sChargeTermID == null)
		{
			nErrorCode.SetErrorCodeString("sChargeTermID计费号码长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
			return 1;
		}
		else
		{
			if(!(ValidCheck.isValidLength(sChargeTermID, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sChargeTermID计费号码长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
				return 1;
			}
			if(!(ValidCheck.isNumberString(sChargeTermID)))
			{
				nErrorCode.SetErrorCodeString("sChargeTermID计费号码内容错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_CHARGE_TERM_ID);
				return 1;
			}
		}
		if(sDestTermIDFile == null)
		{
			nErrorCode.SetErrorCodeString("sDestTermIDFile目的号码文件名长度错误( == null )！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
			return 1;
		}
		else
		{
			// Only the file name is checked here, with bounds 1 and 100; the numbers inside the
			// file are not validated.
			if(!(ValidCheck.isValidLength(sDestTermIDFile, 1, 100)))
			{
				nErrorCode.SetErrorCodeString("sDestTermID目的号码长度错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_DEST_TERM_ID);
				return 1;
			}
		}
		
		//从文件中逐行读取目的号码，最多100个
		FileReader file = null;
		BufferedReader reader = null;
		int i;
		try {
			file = new FileReader(sDestTermIDFile);
			reader = new BufferedReader(file);
		}
		catch(Exception e) {
			nErrorCode.SetErrorCodeString("sDestTermIDFile不是有效的文件！");
			return 1;
		}
		// Each line is taken as is, without trimming or digit checks, and a blank line counts as a
		// destination. Reading stops at end of file, on a read exception, or after 100 lines; a
		// 150-line file gives 100 destinations.
		for(i = 0; i < DestTermID.length; i++)
		{
			try {
				DestTermID[i] = reader.readLine();
			}
			catch(Exception e) {
				break;
			}
			if(DestTermID[i] == null)
				break;
			DestTermNum++;
		}
		// Both the reader and the FileReader are closed, and close failures are ignored since the
		// numbers are already in memory.
		try {
			reader.close();
			file.close();
		}
		catch(Exception e) {}
		// An empty file leaves DestTermNum at 0 and fails here, before any connection is made.
		if(DestTermNum <= 0)
		{
			nErrorCode.SetErrorCodeString("文件内容中目的号码数小于0！");
			return 1;
		}
		
		if(sReplyPath == null)
		{
			nErrorCode.SetErrorCodeString("sReplyPath源号码长度错误( == null )！");
			return 1;
		}
		else
		{
			if(!(ValidCheck.isValidLength(sReplyPath, 1, 21)))
			{
				nErrorCode.SetErrorCodeString("sReplyPath源号码长度错误！");
				return 1;
			}
			if(!(ValidCheck.isNumberString(sReplyPath)))
			{
				nErrorCode.SetErrorCodeString("sReplyPath源号码内容错误！");
				return 1;
			}
		}
		if(nMsgLen < 0) {
			nErrorCode.SetErrorCodeString("nMsgLen短消息长度错误( < 0)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		// The reserve is limited to 8 bytes, the gap between the body and where a TLV area would
		// start.
		if(sReserve.length > 8) {
			nErrorCode.SetErrorCodeString("sReserve短消息长度错误( >8)！");
			nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
			return 1;
		}
		byte[] MsgContent;
		// A zero nMsgLen means sMsgContent names the message file, as in the single-send methods.
		if(nMsgLen == 0)
		{
			if(sMsgContent == null) 
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，sMsgContent不能为null！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
				return 1;
			}
			if(sMsgContent.length == 0)
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，sMsgContent长度不能为0！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_SHORT_MESSAGE_LEN);
				return 1;
			}
			//如果nMsgLen为0，则sMsgContent为文件名
			String FileName = new String(sMsgContent);
			File				MsgFile = null;
			FileInputStream	MsgFileStream = null;
		
			try{
				MsgFile = new File(FileName);
				MsgFileStream = new FileInputStream(MsgFile);
			}catch(Exception e) {
				nErrorCode.SetErrorCodeString("nMsgLen为0，nMsgContent不是有效的文件！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_FILE);
				return 1;	
			}
			
			long len = MsgFile.length();
			if(len == 0)
			{
				nErrorCode.SetErrorCodeString("nMsgLen为0，文件的内容为0！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_FILE);
				try { MsgFileStream.close(); } catch(Exception e) {}
				return 1;
			}
			// The same cap of GetMaxPage() * GetPageSpaceAscii() bytes applies; here the stream is
			// closed inside each branch.
			if(len < GlobalVar.GetMaxPage()*GlobalVar.GetPageSpaceAscii())
			{
				MsgLen = (int)len;
				MsgContent = new byte[MsgLen];
				try
				{
					MsgFileStream.read(MsgContent);
				}
				catch(Exception e)
				{
					nErrorCode.SetErrorCodeString("nMsgLen为0，读文件内容异常！");
					try { MsgFileStream.close(); } catch(Exception e1) {}
					return 1;
				}
				try
				{
					MsgFileStream.close();
				}
				catch(Exception e) {}
			}
			else
			{
				MsgLen = GlobalVar.GetMaxPage()*GlobalVar.GetPageSpaceAscii();
				MsgContent = new byte[MsgLen];
				try
				{
					MsgFileStream.read(MsgContent);
				}
				catch(Exception e)
				{
					nErrorCode.SetErrorCodeString("nMsgLen为0，读文件内容异常！");
					try { MsgFileStream.close(); } catch(Exception e1) {}
					return 1;
				}
				try
				{
					MsgFileStream.close();
				}
				catch(Exception e) {}
			}
		}
		else
		{
			// A positive nMsgLen needs at least that many bytes in sMsgContent.
			if(sMsgContent.length < nMsgLen)
			{
				nErrorCode.SetErrorCodeString("sMsgContent短消息内容小于指明的短消息长度！");
				return 1;
			}
			MsgLen = nMsgLen;
			MsgContent = sMsgContent;
		}
		
		//分割消息
		LongMsgCut LongMsg = new LongMsgCut(MsgLen,MsgContent);
		// The page-index setting chooses how the text is split.
		if(GlobalVar.GetWithPageIndex() == 1)
		{//带页索引
			if(LongMsg.CutWithPageIndex() != 0)
			{
				nErrorCode.SetErrorCodeString("消息分割错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_CONTENT);
				return 1; 
			}
		}
		else
		{//不带页索引
			if(LongMsg.CutWithoutPageIndex() != 0)
			{
				nErrorCode.SetErrorCodeString("消息分割错误！");
				nErrorCode.SetErrorCodeValue(GlobalVar.INVALID_MESSAGE_CONTENT);
				return 1; 
			}
		}
		int times;
		int ret = 0;
		// Batch sending ignores the connection-mode setting: it always logs in on a new Synsocket
		// and closes it at the end.
		Synsocket comm = new Synsocket();	//成批发送总是使用新的短连接
		ret = comm.LoginSmgw(0, nErrorCode);	//登录
		if(ret != 0)
		{
			return 1;
		}
		// Each piece goes in one submit addressed to all destinations read from the file; only
		// piece 0 carries the caller's fee.
		for(times=0; times < LongMsg.GetNewMsgCount(); times++)
		{	//发送每一条消息
			submit = new SMGP_submit();
			//初始化合法部分
			submit.MsgType = nMsgType;
			submit.NeedReport = nNeedReport;
			submit.Priority = nMsgLevel;
			submit.ServiceID = sServiceID.getBytes();
			if(times != 0)
			{//多条短消息，仅第一条包含费用信息，后续的消息均设置为免费
				submit.FeeType = "00".getBytes();
				submit.FeeCode = "000000".getBytes();
				submit.FixedFee = "000000".getBytes();
			}
			else
			{
				submit.FeeType = sFeeType.getBytes();
				submit.FeeCode = sFeeCode.getBytes();
				submit.FixedFee = sFixedFee.getBytes();
			}
			submit.MsgFormat = LongMsg.GetNewMsgFormat(times);
			submit.ValidTime = sValidTime.getBytes();
			submit.AtTime = sAtTime.getBytes();
			submit.SrcTermID = sReplyPath.getBytes();
			submit.ChargeTermID = sChargeTermID.getBytes();
			if(DestTermNum > 100)
			{
				DestTermNum = 100;
			}
			// Every listed destination, from 1 to 100, is placed in a single submit rather than
			// sent one by one.
			submit.DestTermIDCount = DestTermNum;
			for(int n = 0; n < DestTermNum; n++)
			{
				submit.DestTermID[n] = DestTermID[n].getBytes();
			}
			submit.MsgLength = LongMsg.GetNewMsgLen(times);
			// No TLV entries are sent in batch mode; the packet ends after the reserve.
			submit.Tlvlength = 0;
			System.arraycopy(LongMsg.GetNewMsgContent(times), 0, submit.MsgContent, 0, submit.MsgLength);
			System.arraycopy(sReserve, 0, submit.MsgContent, submit.MsgLength, sReserve.length);
			
			// The length is computed after the destination list and body are set.
			submit.head.PacketLength = submit.Length();			//包长度
			submit.head.RequestID = GlobalVar.SMGP_SUBMIT;	//标明请求标识
			submit.head.SequenceID =  GlobalVar.GetSequenceNo();				//序列号
			//发送SUBMIT消息
		
			ret = submit.WriteProtocolData(comm.GetDataOutputStream());	//发送数据包 
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("发送SUBMIT消息失败！");
				comm.CloseSocket();
				return 1;
			}
	
			ret = comm.FlushOutputData();
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("发送SUBMIT消息失败！");
				comm.CloseSocket();
				return 1;
			}
			
			// A fresh buffer and a fresh active counter are used for each piece.
			int count = 0;				//连续接收到ACTIVE消息的计数器
			DataBuffer buffer = new DataBuffer();			//接收数据缓存
			DataInputStream data;		//包装接收的数据
			int PacketLen;				//包长度
			int CommandID;				//消息标识码
			
			//发送消息后等待接收消息
			ret = comm.SetSoTimeout(GlobalVar.GetRequestTimeout());
			if(ret != 0)
			{
				nErrorCode.SetErrorCodeString("设置timeout失败！");
				comm.CloseSocket();
				return 1;
			}
			// Reads until the submit response arrives; active packets are skipped up to four
			// times, and the fifth fails the call.
			while(true) {
				
				ret = comm.SynRecvData(buffer);	//接收数据
				
				if(ret != 0) {
					nErrorCode.SetErrorCodeString("接收SUBMIT RESP消息失败！");
					comm.CloseSocket();
					return 1;
				}
				data = new DataInputStream(new ByteArrayInputStream(buffer.GetRecvBuffer()));
				PacketLen = 0;
				CommandID = 0;
				
				try {
					PacketLen = data.readInt();
					CommandID = data.readInt();
				}
				catch(Exception e) {
					GlobalVar.WriteSysLog("UserInterface", "SMGPSendBatch", e, 0);
					nErrorCode.SetErrorCodeString("接收SUBMIT RESP消息失败！");
					comm.CloseSocket();
					return 1;
				}
				
				switch(CommandID) {
				case GlobalVar.SMGP_SUBMIT_RESP:
					submit_resp =
						new SMGP_submit_resp();	//获取收到的消息数据
					ret = submit_resp.parseBuffer(buffer.GetRecvBuffer());
					if(ret != 0) {
						nErrorCode.SetErrorCodeString("收到错误的SUBMIT RESP格式！");
						comm.CloseSocket();
						return 1;
					}
					// A non-zero status fails the whole batch; pieces already accepted are not
					// recalled.
					if(submit_resp.GetStatus() != 0) {
						nErrorCode.SetErrorCodeString(
							"SMGPSendBatch成批发送短信失败，服务器返回状态值 = "
								+ Integer.toString(submit_resp.GetStatus()));
						comm.CloseSocket();
						nErrorCode.SetErrorCodeValue(submit_resp.GetStatus());
						return 1;
					}

					// The single message ID returned for the multi-destination submit is stored;
					// on multi-piece sends the last piece's ID remains.
					sMsgID.SetCurrentMsgID(submit_resp.GetMsgID());
					nErrorCode.SetErrorCodeString("SMGPSendBatch成批发送短信成功！");
					break;
				case GlobalVar.SMGP_ACTIVE_TEST_RESP:
				case GlobalVar.SMGP_ACTIVE_TEST:
					count += 1;			//连续接收到ACTIVE消息的计数加1
					if(count == 5)
					{	//连续收到5条ACTIVE消息
						nErrorCode.SetErrorCodeString("发送SUBMIT后连续收到5条ACTIVE消息！");
						comm.CloseSocket();
						return 1;
					}
					continue;
				default:	//接收到错误的消息标识
					GlobalVar.WriteSysLog(
						"UserInterface",
						"SMGPSendBatch",
						"receive command unknown", 0);
					nErrorCode.SetErrorCodeString("收到错误的Command！");
					comm.CloseSocket();
						return 1;
				}						
				
				break;
			}
		}

		// The batch connection is closed after the last piece is acknowledged.
		comm.CloseSocket();
		//发送完毕
		return 0;
	}
	
	/** 
	 * <p>此函数提供了接收服务器发送的上行、反馈状态报告、WAP PUSH 状态报告、数据业务、WEB初始化请求，返回状态处理的功能。<p>
	 * <p> 超时时间须大于20秒且不超过60秒。当超时时间不在这个范围内时，超时时间设为缺省的30秒。</p>
	 * 
	 *@param nTimeOut 时间超时(20秒－60秒)<br>
 * 						    当超时时间不在支持的范围内时，超时时间设为缺省的30秒<p>
	 *@param result DeliverResp 对象返回的消息结果
	 *@param nErrorCode 错误代码，返回值为0时没有意义。
	 *@return 本函数的返回值定义如下：<br>
	 * 				0：成功<br>
	 * 				1：发生致命错误<br>
	 * 				-1：连接或登录服务器失败 <br>
	 * 				其它：服务器返回的错误代码值。
	 */
	public int SMGPDeliver(int nTimeOut,	
								DeliverResp result, 
								ErrorCode nErrorCode)
	{
		// Without an ErrorCode object the problem is only logged and 1 is returned.
		if(nErrorCode == null)
		{
			GlobalVar.WriteSysLog("UserInterface", "SMGPDeliver", "nErrorCode is null!", 0);
			return 1;
		}

		if(result == null)
		{
			nErrorCode.SetErrorCodeString("result is null!");
			return 1;
		}

		// Only values from 21 to 60 are kept. For example, 20 becomes 30, 45 stays 45, and 0 or 61
		// become 30.
		if(nTimeOut <= 20 || nTimeOut > 60)
		{//超时时间不在范围内
			nTimeOut = 30;
		}
		
		int ret = 0;
		DataInputStream data;		//包装接收的数据
		int PacketLen = 0;				//包长度
		int CommandID = 0;				//消息标识码
		// The shared recv_comm is connected only when its socket is null; a connection failure
		// returns -1.
		if(recv_comm.socket == null) {		//连接服务器
			ret = recv_comm.ConnectServer();
			if(ret != 0)
			{
				nErrorCode.SetErrorCodeString("连接服务器失败！");
				nErrorCode.SetErrorCodeValue(GlobalVar.CONNECT_SMGW_FAIL);
				return -1;	//-1 表示无法连接到服务器
			}
		}
		
		//发送登录消息
		SMGP_login login =
			new SMGP_login();	//登录包结构
		login.head.PacketLength = login.Length();		//包长度				
		login.head.RequestID = GlobalVar.SMGP_LOGIN;	//标明请求标识
		login.head.SequenceID = GlobalVar.GetSequenceNo();	//序列号
		login.sUser = GlobalVar.GetUserName().getBytes();
		// The authenticator is made from this timestamp turned into a 10-character string by
		// ChangeIntToString and passed to GetAuthen, so login.nTimeStamp and sAuthenMD5 must come
		// from the same value.
		login.nTimeStamp = recv_comm.GetCurrentTimeStamp();
		login.sAuthenMD5 = recv_comm.GetAuthen(recv_comm.ChangeIntToString(login.nTimeStamp, 10));
		// Mode 1 asks the gateway for a receive session, unlike the login that LoginSmgw makes for
		// sending.
		login.nLoginMode = 1;			//登录模式 1：接收短消息
		login.nVersion = 48;			//版本
		// Writes straight to the connection's out stream; a write or flush failure closes it and
		// returns -1.
		ret = login.WriteProtocolData(recv_comm.out);
		if(ret != 0)
		{
			nErrorCode.SetErrorCodeString("发送登陆消息失败！");
			recv_comm.CloseSocket();
			return -1;
		}
		ret = recv_comm.FlushOutputData();
		if(ret != 0)
		{
			nErrorCode.SetErrorCodeString("发送登陆消息失败！");
			recv_comm.CloseSocket();
			return -1;
		}
		
		//发送消息后等待接收消息
		ret = recv_comm.SetSoTimeout(nTimeOut);
		if(ret != 0)
		{
			nErrorCode.SetErrorCodeString("设置timeout失败！");
			recv_comm.CloseSocket();
			return 1;
		}
		// There is no limit on the number of packets here; the loop ends only on a deliver, an
		// error or a failed receive.
		while(true) {
			
			ret = recv_comm.SynRecvData(recv_buffer);	//接收数据
			
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("接收DELIVER消息失败！");
				recv_comm.CloseSocket();
				return 1;
			}
			data = new DataInputStream(new ByteArrayInputStream(recv_buffer.GetRecvBuffer()));
			PacketLen = 0;
			CommandID = 0;
			
			try {
				PacketLen = data.readInt();
				CommandID = data.readInt();
			}
			catch(Exception e) {
				GlobalVar.WriteSysLog("UserInterface", "SMGPDeliver", e, 0);
				nErrorCode.SetErrorCodeString("接收DELIVER消息失败！");
				recv_comm.CloseSocket();
				return 1;
			}
			
			switch(CommandID) {
			// A login response with a non-zero status is returned as the method's own result, with
			// the connection closed.
			case GlobalVar.SMGP_LOGIN_RESP:
				SMGP_login_resp login_resp = new SMGP_login_resp();	//获取收到的消息数据
				ret = login_resp.parseBuffer(recv_buffer.GetRecvBuffer());
				if(ret != 0) {
					nErrorCode.SetErrorCodeString("收到登陆响应格式错误！");
					recv_comm.CloseSocket();
					return -1;
				}
				if(login_resp.GetStatus() != 0) {
					nErrorCode.SetErrorCodeString(
						"收到失败的登陆响应，状态值 = "
							+ Integer.toString(login_resp.GetStatus()));
					recv_comm.CloseSocket();
					return login_resp.GetStatus();
				}
				break;
			// Responses to active tests need no action and are skipped.
			case GlobalVar.SMGP_ACTIVE_TEST_RESP:
				break;
			// Each deliver is acknowledged before its fields are copied into result, so the
			// gateway gets the acknowledgement even though result is filled afterwards.
			case GlobalVar.SMGP_DELIVER:
				SMGP_deliver deliver = new SMGP_deliver();	//获取收到的消息数据
				ret = deliver.parseBuffer(recv_buffer.GetRecvBuffer());
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("收到错误的DELIVER格式！");
					recv_comm.CloseSocket();
					return 1;
				}
				SMGP_deliver_resp deliver_resp = new SMGP_deliver_resp();	//应答包
				deliver_resp.head.PacketLength = deliver_resp.Length();		//包长度				
				deliver_resp.head.RequestID = GlobalVar.SMGP_DELIVER_RESP;	//标明请求标识
				// The acknowledgement reuses the deliver's sequence number and message ID, which
				// lets the gateway match it to the deliver; status 0 accepts the message.
				deliver_resp.head.SequenceID = deliver.GetSequenceNo();	//序列号
				deliver_resp.MsgID = deliver.GetMsgID();
				deliver_resp.Status = 0;
				ret = deliver_resp.WriteProtocolData(recv_comm.GetDataOutputStream());
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送DELIVER RESP消息失败！");
					recv_comm.CloseSocket();
					return 1;
				}
				ret = recv_comm.FlushOutputData();
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送DELIVER RESP消息失败！");
					recv_comm.CloseSocket();
					return 1;
				}
				// Parsed fields, including the separate TLV values, are copied into result; the
				// method then returns 0 after this one message.
				result.SetMsgID(deliver.GetMsgID());
				result.SetMsgFormat(deliver.GetMsgFormat());
				result.SetSrcTermID(deliver.GetSrcTermID());
				result.SetIsReport(deliver.GetIsReport());
				result.SetMsgLen(deliver.GetMsgLength());
				result.SetMsgContent(deliver.GetMsgContent());
				result.SetDestTermID(deliver.GetDestTermID());
				result.SetRecvTime(deliver.GetRecvTime());
				result.SetReserve(deliver.GetReserve());
				result.SetTLVMask(deliver.GetTLVMask());
				result.SetTP_pid(deliver.GetTP_pid());
				result.SetTP_udhi(deliver.GetTP_udhi());
				result.SetsLinkID(deliver.GetsLinkID());
				result.SetsSrcTermPseudo(deliver.GetsSrcTermPseudo());
				
				result.SetnSubmitMsgType(deliver.GetnSubmitMsgType());
				result.SetnSPDealResult(deliver.GetnSPDealResult());
				result.SetnSrcTermType(deliver.GetnSrcTermType());
				
				nErrorCode.SetErrorCodeString("SMGPDeliver成功！");

				return 0;
			// An active test from the gateway is answered right away with a header-only response
			// echoing its sequence number, and the loop keeps waiting.
			case GlobalVar.SMGP_ACTIVE_TEST:
				SMGP_active active=	new SMGP_active();	//获取收到的消息数据
				ret = active.parseBuffer(recv_buffer.GetRecvBuffer());
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("收到错误的ACTIVE格式！");
					recv_comm.CloseSocket();
					return 1;
				}
				SMGP_active_resp active_resp=
					new SMGP_active_resp();
				// The packet length is the header's own length, since the response carries no
				// body.
				active_resp.head.PacketLength = active_resp.head.Length();
				active_resp.head.RequestID = GlobalVar.SMGP_ACTIVE_TEST_RESP;
				active_resp.head.SequenceID = active.head.SequenceID;
				ret = active_resp.WriteProtocolData(recv_comm.GetDataOutputStream());	//发送数据包
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送ACTIVE RESP消息失败！");
					recv_comm.CloseSocket();
					return 1;									
				}
				ret = recv_comm.FlushOutputData();
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送ACTIVE RESP消息失败！");
					recv_comm.CloseSocket();
					return 1;
				}

				break;
			// An unknown command closes recv_comm, so the next call reconnects only if CloseSocket
			// leaves the socket null.
			default:
				GlobalVar.WriteSysLog("UserInterface", "SMGPDeliver", "receive command unknown", 0);
				nErrorCode.SetErrorCodeString("收到错误的Command！");
				recv_comm.CloseSocket();
				return 1;
			}						
			
		}
	}
	
	/**
	 * <p>此函数提供了接收服务器发送的上行、反馈状态报告、WAP PUSH 状态报告、数据业务、WEB初始化请求，返回状态处理的功能。<p>
	 * <p> 超时时间须大于20秒且不超过60秒。当超时时间不在这个范围内时，超时时间设为缺省的30秒。</p>
	 * 
	 *@param nTimeOut 时间超时(20秒－60秒)<br>
	 * 						    当超时时间不在支持的范围内时，超时时间设为缺省的30秒<p>
	 *@param result DeliverRespEX 对象返回的消息结果
	 *@param nErrorCode 错误代码，返回值为0时没有意义。
	 *@return 本函数的返回值定义如下：<br>
	 * 				0：成功<br>
	 * 				1：发生致命错误<br>
	 * 				-1：连接或登录服务器失败 <br>
	 * 				其它：服务器返回的错误代码值。
	 */
	public int SMGPDeliverEX(
									int nTimeOut,	
									DeliverRespEX result, 
									ErrorCode nErrorCode)
	{
		// Same guards as SMGPDeliver: a null ErrorCode or result returns 1.
		if(nErrorCode == null)
		{
			GlobalVar.WriteSysLog("UserInterface", "SMGPDeliverEX", "nErrorCode is null!", 0);
			return 1;
		}

		if(result == null)
		{
			nErrorCode.SetErrorCodeString("result is null!");
			return 1;
		}

		// A timeout outside 21 to 60 becomes 30.
		if(nTimeOut <= 20 || nTimeOut > 60)
		{//超时时间不在范围内
			nTimeOut = 30;
		}
		
		int ret = 0;
		DataInputStream data;		//包装接收的数据
		int PacketLen = 0;				//包长度
		int CommandID = 0;				//消息标识码
		// Uses recv_commex, which is connected only when its socket is null; a failure returns -1.
		if(recv_commex.socket == null) {		//连接服务器
			ret = recv_commex.ConnectServer();
			if(ret != 0)
			{
				nErrorCode.SetErrorCodeString("连接服务器失败！");
				nErrorCode.SetErrorCodeValue(GlobalVar.CONNECT_SMGW_FAIL);
				return -1;	//-1 表示无法连接到服务器
			}
		}
		
		//发送登录消息
		SMGP_login login =
			new SMGP_login();	//登录包结构
		login.head.PacketLength = login.Length();		//包长度				
		login.head.RequestID = GlobalVar.SMGP_LOGIN;	//标明请求标识
		login.head.SequenceID = GlobalVar.GetSequenceNo();	//序列号
		login.sUser = GlobalVar.GetUserName().getBytes();
		// The timestamp and authenticator are built as in SMGPDeliver, and a receive-mode login is
		// sent on every call.
		login.nTimeStamp = recv_commex.GetCurrentTimeStamp();
		login.sAuthenMD5 = recv_commex.GetAuthen(recv_commex.ChangeIntToString(login.nTimeStamp, 10));
		login.nLoginMode = 1;			//登录模式 1：接收短消息
		login.nVersion = 48;			//版本
		ret = login.WriteProtocolData(recv_commex.out);
		if(ret != 0)
		{
			nErrorCode.SetErrorCodeString("发送登陆消息失败！");
			recv_commex.CloseSocket();
			return -1;
		}
		ret = recv_commex.FlushOutputData();
		if(ret != 0)
		{
			nErrorCode.SetErrorCodeString("发送登陆消息失败！");
			recv_commex.CloseSocket();
			return -1;
		}
		
		//发送消息后等待接收消息
		ret = recv_commex.SetSoTimeout(nTimeOut);
		if(ret != 0)
		{
			nErrorCode.SetErrorCodeString("设置timeout失败！");
			recv_commex.CloseSocket();
			return 1;
		}
		// Loops until a deliver arrives, answering active tests and skipping their responses as
		// SMGPDeliver does.
		while(true) {
			
			ret = recv_commex.SynRecvData(recv_bufferex);	//接收数据
			
			if(ret != 0) {
				nErrorCode.SetErrorCodeString("接收DELIVER消息失败！");
				recv_commex.CloseSocket();
				return 1;
			}
			data = new DataInputStream(new ByteArrayInputStream(recv_bufferex.GetRecvBuffer()));
			PacketLen = 0;
			CommandID = 0;
			
			try {
				PacketLen = data.readInt();
				CommandID = data.readInt();
			}
			catch(Exception e) {
				GlobalVar.WriteSysLog("UserInterface", "SMGPDeliverEX", e, 0);
				nErrorCode.SetErrorCodeString("接收DELIVER消息失败！");
				recv_commex.CloseSocket();
				return 1;
			}
			
			switch(CommandID) {
			case GlobalVar.SMGP_LOGIN_RESP:
				SMGP_login_resp login_resp = new SMGP_login_resp();	//获取收到的消息数据
				ret = login_resp.parseBuffer(recv_bufferex.GetRecvBuffer());
				if(ret != 0) {
					nErrorCode.SetErrorCodeString("收到登陆响应格式错误！");
					recv_commex.CloseSocket();
					return -1;
				}
				// A non-zero login status is returned as the method's result.
				if(login_resp.GetStatus() != 0) {
					nErrorCode.SetErrorCodeString(
						"收到失败的登陆响应，状态值 = "
							+ Integer.toString(login_resp.GetStatus()));
					recv_commex.CloseSocket();
					return login_resp.GetStatus();
				}
				break;
			case GlobalVar.SMGP_ACTIVE_TEST_RESP:
				break;
			case GlobalVar.SMGP_DELIVER:
				SMGP_deliver deliver = new SMGP_deliver();	//获取收到的消息数据
				ret = deliver.parseBuffer(recv_bufferex.GetRecvBuffer());
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("收到错误的DELIVER格式！");
					recv_commex.CloseSocket();
					return 1;
				}
				SMGP_deliver_resp deliver_resp = new SMGP_deliver_resp();	//应答包
				deliver_resp.head.PacketLength = deliver_resp.Length();		//包长度				
				deliver_resp.head.RequestID = GlobalVar.SMGP_DELIVER_RESP;	//标明请求标识
				// The acknowledgement echoes the deliver's sequence number and message ID with
				// status 0 and is flushed before result is filled.
				deliver_resp.head.SequenceID = deliver.GetSequenceNo();	//序列号
				deliver_resp.MsgID = deliver.GetMsgID();
				deliver_resp.Status = 0;
				ret = deliver_resp.WriteProtocolData(recv_commex.GetDataOutputStream());
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送DELIVER RESP_EX消息失败！");
					recv_commex.CloseSocket();
					return 1;
				}
				ret = recv_commex.FlushOutputData();
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送DELIVER RESP消息失败！");
					recv_commex.CloseSocket();
					return 1;
				}
				result.SetMsgID(deliver.GetMsgID());
				result.SetMsgFormat(deliver.GetMsgFormat());
				result.SetSrcTermID(deliver.GetSrcTermID());
				result.SetIsReport(deliver.GetIsReport());
				result.SetMsgLen(deliver.GetMsgLength());
				result.SetMsgContent(deliver.GetMsgContent());
				result.SetDestTermID(deliver.GetDestTermID());
				result.SetRecvTime(deliver.GetRecvTime());
				result.SetReserve(deliver.GetReserve());				
				// Unlike SMGPDeliver, the TLV area is passed on raw, as a length and a buffer, for
				// the caller to parse.
				result.SetTLVLength(deliver.GetTLVLength());
				result.SetTlvBuff(deliver.Getstlvbuffer());	
				nErrorCode.SetErrorCodeString("SMGPDeliver成功！");

				return 0;
			// Active tests are answered with a header-only response carrying the same sequence
			// number.
			case GlobalVar.SMGP_ACTIVE_TEST:
				SMGP_active active=	new SMGP_active();	//获取收到的消息数据
				ret = active.parseBuffer(recv_bufferex.GetRecvBuffer());
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("收到错误的ACTIVE格式！");
					recv_commex.CloseSocket();
					return 1;
				}
				SMGP_active_resp active_resp=
					new SMGP_active_resp();
				active_resp.head.PacketLength = active_resp.head.Length();
				active_resp.head.RequestID = GlobalVar.SMGP_ACTIVE_TEST_RESP;
				active_resp.head.SequenceID = active.head.SequenceID;
				ret = active_resp.WriteProtocolData(recv_commex.GetDataOutputStream());	//发送数据包
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送ACTIVE RESP消息失败！");
					recv_commex.CloseSocket();
					return 1;									
				}
				ret = recv_commex.FlushOutputData();
				if(ret != 0)
				{
					nErrorCode.SetErrorCodeString("发送ACTIVE RESP消息失败！");
					recv_commex.CloseSocket();
					return 1;
				}

				break;
			// An unknown command closes recv_commex and returns 1.
			default:
				GlobalVar.WriteSysLog("UserInterface", "SMGPDeliverEX", "receive command unknown", 0);
				nErrorCode.SetErrorCodeString("收到错误的Command！");
				recv_commex.CloseSocket();
				return 1;
			}						
			
		}
	}
	
	
	

	/** 
	 * <p> 测试与服务器的连接<p>
	 *  <p> 新建一个连接登录服务器后立即关闭，以检查连接是否正常。<p>
	 *@param nErrorCode 错误代码，返回值为0时没有意义
	 *@return 返回值为0则分别表示处理返回成功，否则表示失败。
	 */
	public int SMGPActiveTest(ErrorCode nErrorCode) {
		int ret = 0;
		// A null ErrorCode returns 1 with nothing logged.
		if(nErrorCode == null)
			return 1;

		// Always uses a new connection, so the shared send and receive connections are never
		// touched by this test.
		Synsocket comm = new Synsocket();
		ret = comm.LoginSmgw(0, nErrorCode);	
		// The connection is closed whether or not the login succeeded; only the result of
		// LoginSmgw decides success.
		comm.CloseSocket();
		if(ret == 0)
		{//连接正常
			nErrorCode.SetErrorCodeString("SMGPActiveTest成功！");
			nErrorCode.SetErrorCodeValue(0);
			return 0;
		}
		else
		{//连接错误
			// A failed login leaves LoginSmgw's return code as the error value while the method
			// returns 1.
			nErrorCode.SetErrorCodeValue(ret);
			return 1;		
		}		
	}
}
