/*
 * Loads settings from smgpc.ini into public static fields, checks them, and exposes them through
 * static getters. The same static state also issues sequence numbers and writes smgwapi.log,
 * rotating it and filtering messages by level. Until InitSMGPAPI(ErrorCode) succeeds, the getters
 * return the empty or zero defaults. WriteSysLog opens the log itself if initialisation did not.
 * The class also defines command IDs, result codes and the log levels 0–9.
 */
package VelnoRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class GlobalVar {

	/**
	 * Ignores its argument and returns 0 without reading anything; only the ErrorCode overload
	 * loads settings.
	 */
	public static int InitSMGPAPI( String ConfigFile ) { 
		return 0;
	}
	
	/**
	 * Returns 0 on success and 1 on failure. A null err returns 1 at once. On failure, err gets a
	 * message but its value is left unchanged. Fields are assigned as each check passes, so a
	 * later failure leaves the earlier fields updated: for example, IcpId is set even when MaxPage
	 * is then rejected.
	 */
	public static int InitSMGPAPI( ErrorCode err ) {
		if ( err == null ) {
			return 1;
		}
		
		String IcpId_cfg = "";
		String IcpShareKey_cfg = "";
		String WithPrevPage_cfg = "";
		String WithNextPage_cfg = "";
		String PageSpaceAscii_cfg = "";
		String PageSpaceGB_cfg = "";
		String PageSpaceBinary_cfg = "";
		String WithPageIndex_cfg = "";
		String MaxPage_cfg = "";
		String ClientIP_cfg = "";
		String ServerIP_cfg = "";
		String ServerPort_cfg = "";
		String SubmitRetry_cfg = "";
		String RequestTimeout_cfg = "";
		String PermanentOrTemp_cfg = "";
		String LogLevel_cfg = "";
		Properties p=new Properties();
		try {
			// Config is read from smgpc.ini in the classpath root directory. The URL path is kept
			// absolute, and the regex turns each "%20" back into a space.
			String path = GlobalVar.class.getResource("/").getPath();	 
			path = path.replaceAll("%20", " ");
			File file = new File(path);
		    try (FileInputStream propfile=new FileInputStream(file.getPath()+"/smgpc.ini")) {//这里要与smgpc.ini在同一个目录里
		    	p.load(propfile);
		    }
			// A missing key becomes an empty string. For numeric keys, the later Integer.parseInt
			// throws on that empty string, and the failure is reported as a read error.
			IcpId_cfg = p.getProperty("IcpId","");
			IcpShareKey_cfg = p.getProperty("IcpShareKey","");
			// Properties.load reads the file as ISO-8859-1, so turning the text back into those
			// bytes and decoding them as GB2312 recovers Chinese text stored in the file as
			// GB2312.
			WithPrevPage_cfg = new String(p.getProperty("WithPrevPage","").getBytes("ISO8859_1"), "GB2312");
			WithNextPage_cfg = new String(p.getProperty("WithNextPage","").getBytes("ISO8859_1"),"GB2312");
			PageSpaceAscii_cfg = p.getProperty("PageSpaceAscii","");
			PageSpaceGB_cfg = p.getProperty("PageSpaceGB","");
			PageSpaceBinary_cfg = p.getProperty("PageSpaceBinary","");
			WithPageIndex_cfg = p.getProperty("WithPageIndex","");
			MaxPage_cfg = p.getProperty("MaxPage","");
			ClientIP_cfg = p.getProperty("ClientIP","");
			ServerIP_cfg = p.getProperty("ServerIP","");
			ServerPort_cfg = p.getProperty("ServerPort","");
			SubmitRetry_cfg = p.getProperty("SubmitRetry","");
			RequestTimeout_cfg = p.getProperty("RequestTimeout","");
			PermanentOrTemp_cfg = p.getProperty("PermanentOrTemp","");
			LogLevel_cfg = p.getProperty("LogLevel","");			
		} catch (Exception ex ) {
			err.SetErrorCodeString("读配置失败！");
			return 1;
		}
	
		//配置转换以及配置检查
		try {
			// The ID must pass ValidCheck.isValidLength with the bounds 1 and 8. It then becomes
			// both IcpId and the login user.
			if ( !ValidCheck.isValidLength(IcpId_cfg, 1, 8) ) {
				err.SetErrorCodeString("用户名长度错误！");
				return 1;
			}
			IcpId = IcpId_cfg;
			User = IcpId_cfg;
			
			// The share key is not checked and is also used as the password.
			IcpShareKey = IcpShareKey_cfg;
			Password = IcpShareKey;
			
			WithPrevPage = WithPrevPage_cfg;
			WithNextPage = WithNextPage_cfg;
			PageSpaceAscii = Integer.parseInt(PageSpaceAscii_cfg);
			PageSpaceGB = Integer.parseInt(PageSpaceGB_cfg);
			PageSpaceBinary = Integer.parseInt(PageSpaceBinary_cfg);
			WithPageIndex = Integer.parseInt(WithPageIndex_cfg);
			MaxPage = Integer.parseInt(MaxPage_cfg);
			// Only 1 to 99 is accepted, so both 0 and 100 are rejected.
			if (MaxPage >= 100 || MaxPage <= 0) {
				err.SetErrorCodeString("MaxPage不能 大于或等于 100！");
				return 1;
			}
			if ( !ValidCheck.isIPAddressString(ClientIP_cfg) ){
				err.SetErrorCodeString("客户端IP地址错误！");
				return 1;
			}
			ClientIP = ClientIP_cfg;
		  
			if ( !ValidCheck.isIPAddressString(ServerIP_cfg) ){
				err.SetErrorCodeString("服务器端IP地址格式错误！");
				return 1;
			}
			ServerIP = ServerIP_cfg;
			// A port that is not a number throws NumberFormatException here, which the catch below
			// reports as a read failure.
			if ( !ValidCheck.isTCPPort( Integer.parseInt(ServerPort_cfg) ) ) {
				err.SetErrorCodeString("端口错误！");
				return 1;
			}
			ServerPort = Integer.parseInt(ServerPort_cfg);
			SubmitRetry = Integer.parseInt(SubmitRetry_cfg);
			RequestTimeout = Integer.parseInt(RequestTimeout_cfg);
			// An out-of-range timeout is replaced, not rejected: 5 or 45 becomes 20, while 10 to
			// 30 is kept.
			if( RequestTimeout < 10 || RequestTimeout > 30 ) {
				RequestTimeout = 20;
			}
			PermanentOrTemp = Integer.parseInt(PermanentOrTemp_cfg);
			LogLevel = Integer.parseInt(LogLevel_cfg);
		
		} catch (Exception ex ) {
			err.SetErrorCodeString("读配置失败！");
			return 1;
		}
		
		// Clamps the level to 0–9, so 12 becomes 9 and -3 becomes 0.
		if( LogLevel > 9 ){
	    	LogLevel = 9;
	    }
	    else if( LogLevel < 0 ){
	    	LogLevel = 0;
	    }
		
		//日志初始化
		LogFile = new File( "smgwapi.log" );
		if ( LogFile.exists() ) {
			File OldFile = new File( "smgwapi_old.log" );
			if ( OldFile.exists() ) {
				OldFile.delete();
			}
			LogFile.renameTo(new File( "smgwapi_old.log" ));
		}
		// If opening fails, initialisation still returns 0 and WriteSysLog tries to open the file
		// again on its next call.
		try {
			LogFile = new File( "smgwapi.log" );
			LogFileStream = new FileOutputStream(LogFile);
			out = new PrintStream(LogFileStream);
		}
	    catch (Exception ex) {
		    System.out.print( "LogManager init error while open file to file output stream" );
	    }
	    				
		err.SetErrorCodeString("InitSMGPAPI成功！");
		err.SetErrorCodeValue(0);
		
		return 0;
	}
	
	public static String GetServerIp() {
		return ServerIP;
	}
	
	public static String GetClientIp()
	{
		return ClientIP;
	}
	
	public static int GetServerPort()
	{
		return ServerPort;
	}
	
	public static String GetUserName()
	{
		return User;
	}
	
	public static String GetPassword()
	{
		return Password;
	}
	
	public static int GetSequenceNo()
	{
	    // The counter is incremented before it is returned, so the first number is 1. After
	    // Integer.MAX_VALUE, Java int arithmetic wraps it to Integer.MIN_VALUE.
	    SequenceNo++;
	    return SequenceNo;
	}

	public static int GetCurrentSequenceNo()
	{
	    // Returns the last number issued without advancing the counter.
	    return SequenceNo;
	}
	
	public static String GetWithPrevPage() {
		return WithPrevPage;
	}
	
	public static String GetWithNextPage() {
		return WithNextPage;
	}
	
	public static int GetPageSpaceAscii() {
		return PageSpaceAscii;
	}
	
	public static int GetPageSpaceGB() {
		return PageSpaceGB;
	}
	
	public static int GetPageSpaceBinary() {
		return PageSpaceBinary;
	}
	
	public static int GetWithPageIndex() {
		return WithPageIndex;
	}
	
	public static int GetMaxPage() {
		return MaxPage;
	}
	
	public static int GetRequestTimeout(){
		return RequestTimeout;
	}
	
	public static int GetPermanentOrTemp(){
		return PermanentOrTemp;
	}
	
	public static void WriteSysLog( String ClassName, String FunctionName, Object Description, int level ) {
	    
	    // Lazy open: FileOutputStream without append truncates an existing smgwapi.log.
	    if ( out == null ) {
	    	try {
	    		LogFile = new File( "smgwapi.log" );
	    		LogFileStream = new FileOutputStream(LogFile);
	    		out = new PrintStream(LogFileStream);
	    	}
	    	catch (Exception ex) {
	    		System.out.print( "LogManager init error while open file to file output stream" );
	    		return;
	    	}
	    }
	    // Rotation at over 5,000,000 bytes closes both streams, renames the file to
	    // smgwapi_old.log and starts a new one. This runs before the level filter, so even a call
	    // whose message is dropped can rotate the file.
	    if ( LogFile.length() > 5000000) {
	    	File OldFile = new File( "smgwapi_old.log" );
	    	if ( OldFile.exists() ) {
	    		OldFile.delete();
	    	}
	    	
	    	out.close();
	    	try {
	    		LogFileStream.close();
	    	}
	    	catch (Exception ex) {
	    		System.out.print( "LogManager error while close file output stream" );
	    	}
	    	LogFile = new File( "smgwapi.log" );
	    	try {
	    		LogFile.renameTo(new File( "smgwapi_old.log" ));
	    		LogFile = new File( "smgwapi.log" );
	    		LogFileStream = new FileOutputStream(LogFile);
	    		out = new PrintStream(LogFileStream);
	    	}
	    	catch (Exception ex) {
	    		System.out.print( "LogManager init error while open file to file output stream" );
	    		return;
	    	}
	    }

	    if( level > 9 )
	       level = 9;
	    if( level < 0 )
	       level = 0;
	    // A message is written only when its clamped level is at or below LogLevel: with LogLevel
	    // 1, levels 0 and 1 are written and level 7 is dropped.
	    if( level > LogLevel )
	       return;

	    // A null or empty name is replaced by placeholder text so the bracketed format stays
	    // complete.
	    if ( ClassName == null || ClassName.equals( "" ) ) {
	    	ClassName = "No ClassName";
	    }
	    	
	    if ( FunctionName == null || FunctionName.equals("") ) {
	    	FunctionName = "No FunctionName";
	    }
	    SimpleDateFormat MyFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
	    String CurrentTime = MyFormat.format( new Date() );

	    // Description must be non-null and either a String, written on one bracketed line, or an
	    // Exception, whose stack trace is printed after the prefix. Any other type fails the cast.
	    if (Description.getClass().getName().equals("java.lang.String")) {
	    	String Log = CurrentTime + " [" + ClassName + "] [" + FunctionName + "] [" + Description.toString() + "]";
	        out.println( Log );
	        out.flush();
	    }
	    else {
	    	String Log = CurrentTime + " [" + ClassName + "] [" + FunctionName + "] ";
	        out.print( Log );
	        ((Exception)Description).printStackTrace(out);
	    	out.flush();
	    }
	}

	/**
	 * Clamps the level to 0–9, so SetLogLevel(15) stores 9.
	 */
	public static void SetLogLevel( int level ) {
		if( level > 9 )
	    	level = 9;
	    if( level < 0 )
	    	level = 0;
	    LogLevel = level;
	}
	
	/**
	 * Message levels are clamped to at least 0, so -1 drops every message until SetLogLevel or
	 * InitSMGPAPI sets a level again.
	 */
	public static void PauseLog() {
		LogLevel = -1;
	}

	/**
	 * Finalising any instance closes and clears the shared static log. The next WriteSysLog
	 * reopens smgwapi.log and, since out is then null, truncates it.
	 */
	@Override
	protected void finalize() {
	    out.close();
	    out = null;
	    try {
	    	LogFileStream.close();
	    }
	    catch (Exception ex) {
	    	System.out.print( "LogManager final error while close file output stream" );
	    }
	    LogFileStream = null;
	    LogFile = null;
	}
	
	/**
	 * These fields keep their defaults until InitSMGPAPI succeeds; LogLevel starts at 1, so levels
	 * 0 and 1 are logged before then.
	 */
	static public String IcpId = "";
	static public String IcpShareKey = "";
	static public String WithPrevPage = "";
	static public String WithNextPage = "";
	static public int PageSpaceAscii = 0;
	static public int PageSpaceGB = 0;
	static public int PageSpaceBinary = 0;
	static public int WithPageIndex = 0;
	static public int MaxPage = 0;
	static public String ClientIP = "";
	static public String ServerIP = "";
	static public int ServerPort = 0;
	static public int SubmitRetry = 0;
	static public int RequestTimeout = 0;
	static public int PermanentOrTemp = 0;
	static public int LogLevel = 1;
	
	/**
	 * User and Password are copies of IcpId and IcpShareKey made during initialisation. SequenceNo
	 * holds the last number issued.
	 */
	static public String User = "";
	static public String Password = "";
	static public int SequenceNo = 0;
	 
    /**
     * Each response ID is its request ID with the bit 0x80000000 set, so SMGP_SUBMIT 0x00000002
     * pairs with SMGP_SUBMIT_RESP 0x80000002.
     */
    static public final int SMGP_LOGIN 						=	0x00000001;				
    static public final int SMGP_LOGIN_RESP 				=	0x80000001;				
    static public final int SMGP_SUBMIT 					=	0x00000002;				
    static public final int SMGP_SUBMIT_RESP 				= 	0x80000002;				
    static public final int SMGP_DELIVER 					= 	0x00000003;			
    static public final int SMGP_DELIVER_RESP 				=	0x80000003;			
    static public final int SMGP_ACTIVE_TEST				=	0x00000004;				
    static public final int SMGP_ACTIVE_TEST_RESP 			= 	0x80000004;				
   
    static public final int INVALID_SHORT_MESSAGE_LEN  		= 4;		
    static public final int INVALID_FEECODE    				= 5;		
    static public final int SHORT_MESSAGE_TOO_LONG 			= 6;		
    static public final int INVALID_SERVICE_ID 				= 7;		
    static public final int SEND_SPEED_TOO_FAST 			= 8;		
    static public final int INVALID_ICP_ID 					= 10;		
    static public final int INVALID_MESSAGE_FORMAT 			= 11;		
    static public final int INVALID_FEETYPE 				= 12;		
    static public final int INVALID_VALID_TIME 				= 13;		
    static public final int INVALID_AT_TIME 				= 14;		
    static public final int INVALID_CHARGE_TERM_ID 			= 15;		
    static public final int INVALID_DEST_TERM_ID 			= 16;		
    static public final int INVALID_DEST_TERM_ID_FILE 		= 17;		
    static public final int INVALID_MESSAGE_FILE 			= 18;		
    static public final int INVALID_MESSAGE_CONTENT 		= 19;		
    static public final int CONNECT_SMGW_FAIL 				= 20;   		
    static public final int LOGIN_FAIL 						= 21;			
    static public final int RECEIVE_RESULT_PKG_FAIL 		= 22;   		
    static public final int SEND_QUEUE_FAIL 				= 23;   		
    static public final int EXCEED_SYSTEM_LIMIT 			= 24;   		
    static public final int SYSTEM_ERR 						= 99;  			
    static public final int PAGE_INDEX_LEN 					= 7;   		
    
    /**
     * These levels cover the same 0–9 range that WriteSysLog clamps to. Lower numbers pass the
     * LogLevel filter more readily, and level 0 is dropped only by PauseLog.
     */
    static public final int SYSTEM_BASE_ERROR_0					= 0; 	
    static public final int SYSTEM_APPLICATION_ERROR_1			= 1; 	
    static public final int SYSTEM_PAGE_ERROR_2					= 2; 	
    static public final int SYSTEM_OTHER_ERROR_3				= 3; 	
    static public final int SYSTEM_ABNORMAL_ALERT_4				= 4; 	
    static public final int SYSTEM_RELIABLE_ALERT_5				= 5; 	
    static public final int SYSTEM_RUNNING_ALERT_6				= 6; 	
    static public final int SYSTEM_RUNNING_INFO_7				= 7; 	
    static public final int SYSTEM_NORMAL_INFO_8				= 8; 	
    static public final int SYSTEM_DESCRIPTION_INFO_9			= 9; 	
    /**
     * These are shared by InitSMGPAPI, WriteSysLog and finalize, and each of them may replace or
     * close them.
     */
    static public File LogFile = null;
    static public FileOutputStream LogFileStream = null;
    static public PrintStream out = null;

}
