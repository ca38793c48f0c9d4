/*
 * Holds a short-message ID byte array, kept and returned by reference.
 */
package VelnoRo;

public class MsgID
{	/*短信ID数据*/
	private byte[] sMsgID;
	public void SetMsgID(byte[] msgid) {
		sMsgID = msgid;
	}
	public byte[] GetMsgID() {
		return sMsgID;
	}
}
