/*
 * Decodes an incoming deliver packet in one pass. The packet is a 12-byte header, fixed-width
 * fields, a length-prefixed body, 8 reserved bytes and a trailing run of tag-length-value
 * extensions. The getters then expose the parsed fields. nTLVMask records which optional
 * extensions were present, so callers should test its bits before using the matching getter.
 * Absent extensions keep their prior values, which are 0 or null on a fresh object.
 */
package VelnoRo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SMGP_deliver
{
	/*SMGW_deliver的构造数据*/
	private SMGP_head head = new SMGP_head(); /*消息头*/
	private byte MsgID[]; /*短信ID*/
	private int IsReport; /*判断短信类型*/
	private int MsgFormat; /*消息格式*/
	private String RecvTime; /*消息接收时间*/
	private String SrcTermID; /*消息发送号码*/
	private String DestTermID; /*消息接收号码*/
	private int MsgLength; /*消息长度*/
	private byte MsgContent[]; /*消息内容*/
	private byte Reserve[]; /*保留*/
	private int ntlvlength;	/*扩展字段长度*/
	private byte stlvbuffer[];	/*扩展字段内容*/
	/**
	 * One bit per extension seen: 1 pid, 2 udhi, 4 link ID, 0x0400 submit type, 0x0800 deal
	 * result, 0x1000 source term type, 0x2000 source term pseudo.
	 */
	private int nTLVMask;		/*flag是否存在扩展字段的flag*/
	private int nTP_pid;		/*存储扩展字段数据*/
	private int nTP_udhi;
	private byte sLinkID[];
	private int nSubmitMsgType;
	private int nSPDealResult;
	private int nSrcTermType;
	private byte sSrcTermPseudo[];

	public int GetCommandID()
	{
		return head.RequestID;
	}

	public int GetSequenceNo()
	{
		return head.SequenceID;
	}

	public byte[] GetMsgID()
	{
		return MsgID;
	}

	public int GetIsReport()
	{
		return IsReport;
	}

	public int GetMsgFormat()
	{
		return MsgFormat;
	}

	public String GetRecvTime()
	{
		return RecvTime;
	}

	public String GetSrcTermID()
	{
		return SrcTermID;
	}

	public String GetDestTermID()
	{
		return DestTermID;
	}

	public int GetMsgLength()
	{
		return MsgLength;
	}

	public byte[] GetMsgContent()
	{
		return MsgContent;
	}

	public byte[] GetReserve()
	{
		return Reserve;
	}
	public int GetTLVLength()
	{
		return ntlvlength;
	}
	public byte[] Getstlvbuffer()
	{
		return stlvbuffer;
	}
	public int GetTLVMask()
	{
		return nTLVMask;
	}
	public int GetTP_pid()
	{
		return nTP_pid;
	}
	public int GetTP_udhi()
	{
		return nTP_udhi;
	}
	public byte[] GetsLinkID()
	{
		return sLinkID;
	}
	public byte[] GetsSrcTermPseudo()
	{
		return sSrcTermPseudo;
	}
	public int GetnSubmitMsgType()
	{
		return nSubmitMsgType;
	}
	public int GetnSPDealResult()
	{
		return nSPDealResult;
	}
	public int GetnSrcTermType()
	{
		return nSrcTermType;
	}
	public int parseBuffer(byte[] buffer)
	{/*将消息的二进制流转化成结构部件*/
		int i;
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(buffer));
		try
		{
			head.PacketLength = data.readInt(); /*总长度*/
			head.RequestID = data.readInt(); /*命令ID*/
			head.SequenceID = data.readInt(); /*命令编号*/
			MsgID = new byte[10]; /*短信ID*/
			for(i=0;i<10;i++)
				MsgID[i]=data.readByte();
			IsReport=data.readByte();
			MsgFormat=data.readByte(); /*消息格式*/
			byte tmp[] = new byte[14];
			for(i=0;i<14;i++)
				tmp[i]=data.readByte();
			// The time and both numbers are decoded with the platform default charset. Only the
			// two numbers are trimmed, so RecvTime keeps any padding.
			RecvTime = new String(tmp); /*消息接收时间*/

			tmp=new byte[21];
			for(i=0;i<21;i++)
				tmp[i]=data.readByte();
			SrcTermID= new String(tmp).trim(); /*消息发送号码*/

			tmp=new byte[21];
			for(i = 0; i < 21; i++)
				tmp[i] = data.readByte();
			DestTermID = new String(tmp).trim(); /*消息接收号码*/
			// Read unsigned, so the body length is 0..255.
			MsgLength=data.readUnsignedByte();/*消息长度*/
			MsgContent = new byte[MsgLength]; /*消息内容*/
			for(i=0;i<MsgLength;i++)
				MsgContent[i]=data.readByte();
			Reserve = new byte[8];
			for(i=0;i<8;i++)
				Reserve[i]=data.readByte();
			// The fixed part is 81 bytes: 12 header, 10 ID, 1 report flag, 1 format, 14 time, 21
			// and 21 numbers, and 1 length. For example, PacketLength 120 and MsgLength 20 leave
			// 120-8-20-81 = 11 extension bytes. A negative result makes the array allocation
			// throw, which ends in the -1 path.
			ntlvlength = head.PacketLength - 8 - MsgLength - 81;	/*接收并记录新增的扩展字段*/
			if(ntlvlength > data.available())
				throw new java.io.EOFException();
			stlvbuffer = new byte[ntlvlength];
			for(int k=0;k<ntlvlength;k++)
					stlvbuffer[k]=data.readByte();
			int templength = ntlvlength;
			int templen = 0;
			int tlvtag;
			int tlvlength;
			nTLVMask = 0;//初始化默认值
			while(templength > 0)
			{
				tlvtag = (stlvbuffer[templen] & 0xff) * 256 + (stlvbuffer[templen + 1] & 0xff);
				tlvlength = (stlvbuffer[templen + 2] & 0xff) * 256 + (stlvbuffer[templen + 3] & 0xff);
				if(tlvtag == 1)
				{
					nTLVMask |= 1;//标志
					nTP_pid = stlvbuffer[templen + 4];
					// One-byte tags force the step to 1 whatever length was stated, and their
					// value byte is read signed.
					tlvlength = 1;
				}
				if(tlvtag==2)
				{
					nTLVMask |= 2;
					nTP_udhi = stlvbuffer[templen + 4];
					tlvlength = 1;
				}
				if(tlvtag == 3)
				{
					// The link ID keeps at most 20 bytes in a 21-byte array, so its last byte
					// stays zero. The step still uses the stated length.
					sLinkID = new byte[21];
					nTLVMask |= 4;
					if(tlvlength > 20)
					{
						System.arraycopy(stlvbuffer, templen+4, sLinkID, 0,20);
					}
					else
					{
						System.arraycopy(stlvbuffer, templen + 4, sLinkID, 0,tlvlength);
					}
				}
				if(tlvtag == 0x000b)
				{
					nTLVMask |= 0x0400;
					nSubmitMsgType = stlvbuffer[templen + 4];
					tlvlength = 1;
				}
				if(tlvtag == 0x000c)
				{
					nTLVMask |= 0x0800;
					nSPDealResult = stlvbuffer[templen + 4];
					tlvlength = 1;
				}
				if(tlvtag == 0x000d)
				{
					nTLVMask |= 0x1000;
					nSrcTermType = stlvbuffer[templen + 4];
					tlvlength = 1;
				}
				if(tlvtag == 0x000e)
				{
					// Likewise, at most 32 bytes go into a 33-byte array.
					sSrcTermPseudo = new byte[33];
					nTLVMask |= 0x2000;
					if(tlvlength > 32)
					{
						System.arraycopy(stlvbuffer, templen+4, sSrcTermPseudo, 0, 32);
					}
					else
					{
						System.arraycopy(stlvbuffer, templen+4, sSrcTermPseudo, 0, tlvlength);
					}
				}
				templength = templength - 4 - tlvlength;
				templen = templen + 4 + tlvlength;
			}
			return 0;
		}
		catch (Exception ex){
			// Any failure, including truncated input, is logged and returns -1, and the fields
			// parsed so far stay in place.
			GlobalVar.WriteSysLog("SMGP_deliver", "parseBuffer", ex, 0);
			return -1;
		}
	}
}
