package VelnoRo;

/**
 * 本类的实例用来保存发送的信息的id号。
 */
public class SmgpMsgID 
{
	private MsgID[] id = new MsgID[99];	//Msg id 数组
	private int Count;					//序列长度

	/**
	 * 构造函数
	 *
	 */
	public SmgpMsgID()
	{
		Count = 0;
	}
	
	/**
	 *获得序列长度
	 */ 
	public int GetCount()
	{
		return Count;
	}

	/**
	 * 获得MsgID
	 *@param index 数组下标
	 *@return 返回该下标所指的字节数组
	 */
	public byte[] GetMsgID(int index)
	{
		// Returns null for an out-of-range index, so callers must check for it.
		if((index<0)||(index>=Count))
			return null;

		return id[index].GetMsgID();
	}

	/**
	 * 设置MsgID
	 *@param msgid 待设置的msgid;
	 */
	public void SetCurrentMsgID(byte[] msgid)
	{
		// Once 99 ids are stored, further ids are silently dropped.
		if(Count >= id.length)	//数组满，直接返回；
			return;
		else
		{
			id[Count] = new MsgID(); 
			id[Count].SetMsgID(msgid);
			AddCount();
		}
	}
	
	/**
	 * 内部方法，count++;
	 */
	private void AddCount()
	{
		Count++;
	}
}
