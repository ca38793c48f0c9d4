package VelnoRo;

/**
 * 短消息类
 */
public class ShortMsg 
{
	private byte[] Content;	//短消息正文
	private int len;		//长度
	private int format;		//短消息编码格式
	
	/**
	 * 设置短消息的内容
	 *@param content 消息内容
	 */
	public void SetMsgContent(byte[] content)
	{
		// The caller's array is kept without copying, so later changes to it show up here.
		Content = content;
	}
	
	/**
	 * 设置短消息的长度
	 *@param length 消息的长度
	 */
	public void SetMsgLen(int length)
	{
		len = length;
	}
	
	/**
	 * 设置短消息的编码类型
	 *@param fmt 消息的编码类型
	 */
	public void SetMsgFormat(int fmt)
	{
		format = fmt;
	}
	
	/**
	 * 获取短消息的内容
	 */
	public byte[] GetMsgContent()
	{
		return Content;
	}

	/**
	 * 获取短消息的长度
	 */
	public int GetMsgLen()
	{
		return len;
	}
	
	/**
	 * 获取短消息的编码类型
	 */
	public int GetMsgFormat()
	{
		return format;
	}
	
}
