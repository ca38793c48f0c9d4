/*
 * Parses only the 12-byte message header into head, as three big-endian ints.
 */
package VelnoRo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SMGP_active
{	/*SMGW_Active的构造数据*/
	SMGP_head head = new SMGP_head(); 	/*消息头*/

	/**
	 * Returns 0 on success. A buffer shorter than 12 bytes raises EOFException, which is logged
	 * and turned into -1, with head possibly partly filled.
	 */
	public int parseBuffer(byte[] buffer)
	{	/*将消息的二进制流转化成结构部件*/
		DataInputStream data = new DataInputStream(new ByteArrayInputStream(buffer));
		try
		{
			head.PacketLength = data.readInt();		/*总长度*/
			head.RequestID = data.readInt();		/*命令ID*/
			head.SequenceID = data.readInt();	/*命令编号*/
			return 0;
		}
		catch(Exception ex)
		{
			GlobalVar.WriteSysLog("SMGP_active","parseBuffer",ex,0);
			return -1;
		}
	}
}
