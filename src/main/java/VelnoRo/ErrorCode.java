/*
 * Carries a numeric result and its message text out of a call; a new instance starts at 0 and an
 * empty string.
 */
package VelnoRo;

public class ErrorCode {
	public ErrorCode() {
		ErrorCodeValue = 0;
		ErrorCodeString = "";
	}
	
	public void SetErrorCodeValue(int i) { ErrorCodeValue = i; }
	public int GetErrorCodeValue() { return ErrorCodeValue; }
	public void SetErrorCodeString(String err) {
		  ErrorCodeString = err;
	}
	public String GetErrorCodeString() { return ErrorCodeString; }

	private int ErrorCodeValue;
	private String ErrorCodeString;
}
