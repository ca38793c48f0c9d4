/*
 * Decodes the gateway's reply to a submit. parseBuffer reads the 12-byte header, a 10-byte message
 * ID and a 4-byte status from a big-endian buffer, and the getters return them afterwards.
 */
package VelnoRo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
* 向SMGW提交短消息响应类
*/

public class SMGP_submit_resp 
{
	private SMGP_head head;		//消息头
	private byte[] MsgID;		//信息标识
	private int Status;			//错误代码

	/**
	* 短信息响应的构造函数
	*/
	public SMGP_submit_resp()
	{
		head = new SMGP_head();
	}

	/**
	* 返回消息的命令字
	*/
	public int GetCommandID()
	{ 
	    return head.RequestID;
	}

	/**
	* 返回状态信息
	*/
	public int GetStatus() 
	{
	    return Status;
	}
	
	/**
	* 返回短信的ID号
	*/
	public byte[] GetMsgID()
	{
		return MsgID;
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
		    // A new array is made on each parse, so an ID returned earlier by GetMsgID is not
		    // overwritten by a later parse.
		    MsgID = new byte[10];
		    for(int i=0;i<10;i++)
		    	MsgID[i] = data.readByte();
		    Status = data.readInt();
		    return 0;
	    }
	    catch (Exception ex)
	    {
	    	GlobalVar.WriteSysLog("SMGP_submit_resp", "parseBuffer", ex, 0);
	        return -1;
	    }
	}
}
