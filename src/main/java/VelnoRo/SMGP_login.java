/*
 * Serialises a login request: the header, then an 8-byte user, the 16-byte sAuthenMD5 field, a
 * one-byte mode, a 4-byte timestamp and a one-byte version. That is 30 body bytes, so Length()
 * gives 42.
 */
package VelnoRo;

import java.io.DataOutputStream;

public class SMGP_login
{

	SMGP_head head = new SMGP_head();
	byte sUser[];
	byte sAuthenMD5[];
	int nLoginMode;
	int nTimeStamp;
	int nVersion;

	int Length()
	{
		return head.Length()+30;
	}

	int WriteProtocolData(DataOutputStream out)
	{	/*将消息的结构部件转化成二进制流*/
		try
		{
			out.writeInt(head.PacketLength);
			out.writeInt(head.RequestID);
			out.writeInt(head.SequenceID);
			// A short user or sAuthenMD5 value is zero-padded to 8 or 16 bytes. writeByte keeps
			// only the low 8 bits of the mode and the version.
			out.write(sUser);
			if(sUser.length<8)
			{
				byte NullData[] = new byte[8-sUser.length];
				out.write(NullData);
			}
			out.write(sAuthenMD5);
			if(sAuthenMD5.length<16)
			{
				byte NullData[] = new byte[16-sAuthenMD5.length];
				out.write(NullData);
			}
			out.writeByte(nLoginMode);
			out.writeInt(nTimeStamp);
			out.writeByte(nVersion);
			return 0;
		}
		catch(Exception ex)
		{
			GlobalVar.WriteSysLog("SMGP_login", "WriteProtocolData",ex,0);
			return -1;
		}
	}
}
