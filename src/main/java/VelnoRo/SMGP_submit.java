/*
 * Holds the fields of a submit request and writes them to a stream in big-endian order. Callers
 * fill the public fields and the head, then call WriteProtocolData. Fixed-width byte fields
 * shorter than their width are padded with zero bytes, so the bytes written match Length() as long
 * as no field is longer than its width.
 */
package VelnoRo;

import java.io.DataOutputStream;

/**
* 向SMGW提交短消息类
*/

public class SMGP_submit 
{
	public SMGP_head head;	            //消息头
	public int MsgType;                 //信息格式
	public int NeedReport;              //是否要求返回状态报告
	public int Priority;                //短消息发送的优先级
	public byte[] ServiceID;            //业务标识10字节
	public byte[] FeeType;              //计费类型2字节
	public byte[] FeeCode;              //资费代码6字节缺字节由\0填充
	public byte[] FixedFee;             //包月费用6字节缺字节由\0填充
	public int MsgFormat;               //GSM消息类型
	public byte[] ValidTime;            //有效时间格式YYMMDDHHMMSS00+DDDD
	public byte[] AtTime;               //定时发送时间格式YYMMDDHHMMSS00+DDDD
	public byte[] SrcTermID;            //源号码, 21字节
	public byte[] ChargeTermID;         //计费号码，21字节
	public int DestTermIDCount;         //短消息接收号码总数(<100)
	/**
	 * Room for 100 recipient numbers; only the first DestTermIDCount entries are written, each
	 * padded to 21 bytes.
	 */
	public byte[][] DestTermID = new byte[100][];    //21字节
	public int MsgLength;               //短消息长度
	public int Tlvlength;               //可选项参数长度
	/**
	 * Holds the message text followed directly by the TLV block; WriteProtocolData copies
	 * MsgLength + 8 + Tlvlength bytes from it, so that sum must stay within the array's 1024
	 * bytes.
	 */
	public byte[] MsgContent = new byte[1024];     //短消息内容

	/**
	* 构造函数
	*/
	public SMGP_submit()
	{
		this.head	=	new SMGP_head();
	}

	/**
	* 计算消息体本身的长度
	*/
	public int Length()
	{
		// Sums the widths WriteProtocolData writes. Example: with one recipient, a 10-byte message
		// and no TLV value, the body after the header is 1+1+1+10+2+6+6+1+17+17+21+21+1+21+1+10+8
		// = 145 bytes.
		return	head.Length() +
				1 +
				1 +
				1 +
				10 +
				2 +
				6 +
				6 +
				1 +
				17 +
				17 +
				21 +
				21 + 
				1 + 
				DestTermIDCount * 21 + 
				1 + 
				MsgLength + 
				8 +	//TLV 的Tag为4，Length为4
				Tlvlength;
	}
	
	/**
	* 将有关数据写入DataOutputStream
	*/
	public int  WriteProtocolData(DataOutputStream out)
	{
		try
		{
			out.writeInt(head.PacketLength);
			out.writeInt(head.RequestID);
			out.writeInt(head.SequenceID);
			out.writeByte(MsgType);
			out.writeByte(NeedReport);
			out.writeByte(Priority);
			out.write(ServiceID);
			// Each field is written as given, and zeros are added only when it is short. A longer
			// field is written in full, which shifts every later field. A null field throws, so
			// the method returns -1.
			if(ServiceID.length<10)
			{
				byte []NullData = new byte[10-ServiceID.length];
				out.write(NullData);
			}
			out.write(FeeType);
			if(FeeType.length<2)
			{
				byte []NullData = new byte[2-FeeType.length];
				out.write(NullData);
			}
			out.write(FeeCode);
			if(FeeCode.length<6)
			{
				byte []NullData = new byte[6-FeeCode.length];
				out.write(NullData);
			}
			out.write(FixedFee);
			if(FixedFee.length<6)
			{
				byte []NullData = new byte[6-FixedFee.length];
				out.write(NullData);
			}
			out.writeByte(MsgFormat);
			out.write(ValidTime);
			if(ValidTime.length<17)
			{
				byte []NullData = new byte[17-ValidTime.length];
				out.write(NullData);
			}
			out.write(AtTime);
			if(AtTime.length<17)
			{
				byte []NullData = new byte[17-AtTime.length];
				out.write(NullData);
			}
			out.write(SrcTermID);
			if(SrcTermID.length<21)
			{
				byte []NullData = new byte[21-SrcTermID.length];
				out.write(NullData);
			}
			out.write(ChargeTermID);
			if(ChargeTermID.length<21)
			{
				byte []NullData = new byte[21-ChargeTermID.length];
				out.write(NullData);
			}
			// writeByte keeps only the low 8 bits, so this count and MsgLength below go out modulo
			// 256.
			out.writeByte(DestTermIDCount);
			for(int i=0;i<this.DestTermIDCount;i++)
			{
				out.write(DestTermID[i]);
				if(DestTermID[i].length<21)
				{
					byte []NullData = new byte[21-DestTermID[i].length];
					out.write(NullData);
				}
			}
			out.writeByte(MsgLength);
			// One write sends the text, then the 4-byte tag and 4-byte length, then Tlvlength
			// bytes of TLV value, all taken from MsgContent right after the text.
			out.write(MsgContent,0,MsgLength+8+Tlvlength);
			return 0;
		}
		catch(Exception ex)
		{
			GlobalVar.WriteSysLog("SMGP_submit","WriteProtocolData",ex,0);
			// Failures are logged and reported as -1, but part of the packet may already be on the
			// stream.
			return -1;
		}
	}
}
