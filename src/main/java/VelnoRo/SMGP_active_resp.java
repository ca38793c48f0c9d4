/*
 * Writes a response made only of the message header, as three big-endian ints.
 */
package VelnoRo;

import java.io.DataOutputStream;

public class SMGP_active_resp
{	/*SMGP_active_resp的构造数据*/
	SMGP_head head = new SMGP_head();
	/**
	 * The caller must set PacketLength, RequestID and SequenceID first. An I/O failure is logged
	 * and returns -1.
	 */
	public int WriteProtocolData(DataOutputStream out)
	{	/*将消息的结构部件转化成二进制流*/
		try
		{
			out.writeInt(head.PacketLength);
			out.writeInt(head.RequestID);
			out.writeInt(head.SequenceID);
			return 0;
		}
		catch(Exception ex)
		{
			GlobalVar.WriteSysLog("SMGP_active_resp","WriteProtocolData",ex,0);
			return -1;
		}
	}
};
