/*
 * Serialises the reply to a delivered message: the header, a 10-byte message ID and a 4-byte
 * status. Length() gives 12+14 = 26.
 */
package VelnoRo;

import java.io.DataOutputStream;

public class SMGP_deliver_resp
{ /*SMGW_deliver_resp的构造数据*/
	SMGP_head head = new SMGP_head(); /*消息头*/
	byte MsgID[]; /*短信ID*/
	int Status; /*短信状态*/

	public int Length()
	{/*计算消息长度*/
		return head.Length()+14;
	}

	public int WriteProtocolData(DataOutputStream out)
	{	/*将消息的结构部件转化成二进制流*/
		try
		{
			out.writeInt(head.PacketLength);
			out.writeInt(head.RequestID);
			out.writeInt(head.SequenceID);
			// An ID shorter than 10 bytes is zero-padded to 10. head.PacketLength is written as
			// set, not taken from Length().
			out.write(MsgID);
			if(MsgID.length<10)
			{
				byte[] NullData = new byte[10-MsgID.length];
				out.write(NullData);
			}
			out.writeInt(Status);
			return 0;
		}
		catch(Exception ex)
		{
			GlobalVar.WriteSysLog("SMGP_deliver_resp","WriteProtocolData",ex,0);
			return -1;
		}
	}
};
