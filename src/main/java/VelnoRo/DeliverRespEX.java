/*
 * Value holder for a delivered message whose optional fields are carried as one raw TLV byte
 * buffer rather than as separate fields. Every setter stores its argument as given and every
 * getter returns it, and nothing is checked. The TLV length and TLV buffer are set through
 * separate calls and are not tied to each other.
 */
package VelnoRo;

public class DeliverRespEX {

	/**
	 * The stored length comes only from this call, never from the array given to SetTlvBuff, so a
	 * reader must not assume the two match unless the writer set both.
	 */
	public void SetTLVLength( int TLVBuffLength ) {
		nTLVBuffLength = TLVBuffLength;
	}
	public void SetTlvBuff( byte[] TLVBuff ) {
		sTLVBuff   = TLVBuff;
	}
	public void SetMsgID( byte[] msgid ) {
		sMsgID = msgid;
	}
	public byte[] GetMsgID() {
		return sMsgID;
	}	
	public void SetReserve( byte[] reserve ) {
		sReserve = reserve;
	}
	public byte[] GetReserve() {
		return sReserve;
	}
	public void SetMsgFormat( int msgformat ) {
		nMsgFormat = msgformat;
	}
	public int GetMsgFormat() {
		return nMsgFormat;
	}

	public void SetSrcTermID( String termid ) {
		sSrcTermID = termid;
	}
	public String GetSrcTermID() {
		return sSrcTermID;
	}
	public void SetIsReport( int i ) {
		nIsReport = i;
	}
	public int GetIsReport() {
		return nIsReport;
	}
	public void SetMsgLen( int i ) {
		nMsgLen = i;
	}
	public int GetMsgLen() {
		return nMsgLen;
	}
	/**
	 * Stores the caller's array reference, so later changes to that array are visible through
	 * GetMsgContent.
	 */
	public void SetMsgContent( byte[] content ) {
		sMsgContent = content;
	}
	public byte[] GetMsgContent() {
		return sMsgContent;
	}
	public void SetDestTermID( String id ) {
		sDestTermID = id ;
	}
	public String GetDestTermID() {
		return sDestTermID;
	}
	public void SetRecvTime( String time ) {
		sRecvTime = time;
	}
	public String GetRecvTime() {
		return sRecvTime;
	}

	public int GetTLVBuffLength() {
		return nTLVBuffLength;
	}
	public byte[] GetTLVBuff( ) {
		return sTLVBuff;
	}

	private byte[] sMsgID;    			
	private int nMsgFormat;      			
	private String sSrcTermID;   		
	private int nIsReport;     			
	private int nMsgLen;         		
	private byte[] sMsgContent; 		
	private String sDestTermID; 		
	private String sRecvTime;   		
	private byte[] sReserve;    
	private int nTLVBuffLength;       		
	private byte[] sTLVBuff;    
}
