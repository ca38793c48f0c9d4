package VelnoRo;

public class SMGP_head
{ 	/*消息头的构造数据*/
	public int PacketLength; /*消息的总长度*/
	public int RequestID; /*命令的ID*/
	public int SequenceID; /*消息的序列号*/

	/**
	 * Three 4-byte ints.
	 */
	int Length() {
		return 12;
	}
};
