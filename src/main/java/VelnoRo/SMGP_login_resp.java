/*
 * Decodes a login response from the gateway. parseBuffer reads a big-endian byte array into the
 * header, a status int, a 16-byte authenticator and a one-byte version, and the getters then
 * return the command ID, sequence ID and status. Until a parse succeeds, the getters return
 * default values.
 */
package VelnoRo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SMGP_login_resp 
{
	private SMGP_head head;		//消息头
	private int status;			//登陆响应状态
	private byte[] sAuthenMD5;	//认证串16字节
	private int version;		//版本
	/**
	 * 构造函数
	 *
	 */
	public SMGP_login_resp()
	{
		head = new SMGP_head();
	}
	
	public int GetCommandID()
	{ 
	    return head.RequestID;
	}

	public int GetSequenceID() 
	{
	    return head.SequenceID;
	}

	public int GetStatus() 
	{
	    return status;
	}
	
	/**
	 * 解析消息缓冲
	 *@param buffer 包含字节序的字节数组
	 *@return 有错误返回-1，正常返回0
	 */
	public int parseBuffer(byte[] buffer) 
	{
		//转化为数据流中的Big-edian字节序
	    DataInputStream data = new DataInputStream(new ByteArrayInputStream(buffer));
	    
	    try
	    {
		    head.PacketLength  = data.readInt();
		    head.RequestID = data.readInt();
		    head.SequenceID = data.readInt();
		    status = data.readInt();
		    sAuthenMD5 = new byte[16];
		    for(int i = 0;i<16;i++)
		    	sAuthenMD5[i] = data.readByte();
		    version = data.readByte();
		    
		    return 0;
	    }
	    catch (Exception ex)
	    {
	    	GlobalVar.WriteSysLog("SMGP_login_resp", "parseBuffer", ex, 0);
	        // A buffer shorter than the 33 bytes read above (12 header, 4 status, 16
	        // authenticator, 1 version) throws EOFException and lands here, and fields read before
	        // the failure keep their new values.
	        return -1;
	    }
	}
}
