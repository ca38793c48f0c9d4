/*
 * Holds a 1000-byte input buffer and a 1000-byte receive buffer; callers fill the input buffer,
 * set its used length, and then ProcessBuffer moves one leading packet out.
 */
package VelnoRo;

public class DataBuffer {
	public DataBuffer(){
		 buffer = new byte[1000];
		 bufferlen = 0;
		 recvbuffer= new byte[1000];
	}
	
	public byte[]    GetBuffer() { return buffer; }
	public byte[]    GetRecvBuffer() { return recvbuffer; }
	public void        SetBufferLen( int len ) { bufferlen = len; }
	public int       GetBufferLen() { return bufferlen; }
	 
	/**
	 * With bufferlen 30 and packetlen 10, this copies bytes 0–9 to recvbuffer, shifts bytes 10–999
	 * down, sets bufferlen to 20 and zeroes from index 20; a packetlen above 1000 throws an index
	 * exception.
	 */
	public int ProcessBuffer( int packetlen ) {
	    for ( int i = 0; i < packetlen; i++ ) {
	        recvbuffer[i] = buffer[i];
	    }
	    bufferlen -= packetlen;
	    for ( int i = 0; i < (buffer.length - packetlen); i++ ) {
	        buffer[i] = buffer[i + packetlen];
	    }
	    for ( int i = bufferlen; i < buffer.length; i++ ) {
	        buffer[i] = 0;
	    }
	    return 0;
	}

	private byte[] buffer;
	private int bufferlen;
	private byte[] recvbuffer;

}
