/*
 * Plain value holder for the fields of one delivered message, set and read field by field with no
 * checks and no links between fields. Setters store values exactly as given, and getters return
 * them unchanged. Any field never set reads as 0 or null. Setter and getter names do not always
 * match, so code that fills an instance and code that reads it must each use the right name.
 */
package VelnoRo;

public class DeliverResp {

	public void SetTLVMask( int tlvmask ) {
		nTLVMask = tlvmask;
	}
	public void SetTP_pid( int tp_pid ) {
		nTP_pid = tp_pid;
	}
	public void SetTP_udhi( int tp_udhi ) {
		nTP_udhi = tp_udhi;
	}
	/**
	 * The setters for link ID, source pseudo term, submit type, deal result and source term type
	 * carry an extra s or n (SetsLinkID, SetnSubmitMsgType), while their getters do not
	 * (GetLinkID, GetSubmitMsgType).
	 */
	public void SetsLinkID( byte[] linkid ) {
		sLinkID = linkid;
	}
	public void SetsSrcTermPseudo( byte[] srcterm ) {
		sSrcTermPseudo = srcterm;
	}

	public void SetnSubmitMsgType( int subtype ) {
		nSubmitMsgType = subtype;
	}
	public void SetnSPDealResult( int dealresult ) {
		nSPDealResult = dealresult;
	}
	public void SetnSrcTermType( int srctype ) {
		nSrcTermType = srctype;
	}
	/**
	 * Byte-array setters keep the caller's array reference, so changes the caller makes to that
	 * array later show through the getters.
	 */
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
	public void SetMsgContent( byte[] content ) {
		sMsgContent = content;
	}
	public byte[] GetMsgContent() {
		return sMsgContent;
	}
	public void SetDestTermID( String id ) {
		sDestTermID = id;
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
	public int GetTLVMask() {
		return nTLVMask;
	}
	public int GetTP_pid() {
		return nTP_pid;
	}
	public int GetTP_udhi() {
		return nTP_udhi;
	}
	public byte[] GetLinkID() {
		return sLinkID;
	}
	public int GetSubmitMsgType() {
		return nSubmitMsgType;
	}
	public int GetSPDealResult() {
		return nSPDealResult;
	}
	public int GetSrcTermType() {
		return nSrcTermType;
	}
	public byte[] GetSrcTermPseudo() {
		return sSrcTermPseudo;
	}

	/**
	 * The msgLen field is stored separately from sMsgContent and is never worked out from it, so
	 * the caller must keep the two consistent.
	 */
	private byte[] sMsgID;       		
	private int nMsgFormat;         
	private String sSrcTermID;  		
	private int nIsReport;          
	private int nMsgLen;            	
	private byte[] sMsgContent; 		
	private String sDestTermID; 		
	private String sRecvTime;   		
	private int nTLVMask;        		
	private int nTP_pid;                  
	private int nTP_udhi;               
	private byte[] sLinkID;     		
	private int nSubmitMsgType;         
	private int nSPDealResult;        
	private int nSrcTermType;           
	private byte[] sSrcTermPseudo;	
	private byte[] sReserve;       		
}
