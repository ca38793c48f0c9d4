package VelnoRo;

import java.text.SimpleDateFormat;

/**
 * 检查用户输入合法性类。
 *
 */
public class ValidCheck {
	/**
	 * 检查输入字符串是否是合法IP地址
	 *@param ip_str 待检查字符串
	 *@return     返回false  不是合法IP地址
	 *            返回true   是合法IP地址
	 */
	public static boolean isIPAddressString(String ip_str)
	{
		String sub_str;
		int pos=0;
		
		//检查第一部分
		pos = ip_str.indexOf(".");
		if ( pos== -1 )
			return false ;
		sub_str = ip_str.substring(0,pos);
		ip_str  = ip_str.substring(pos+1);
		
		if ( !isIntegerStringBetweenAB(sub_str,0,255) )
			return false ;
		
		//check second part		                                   
		pos =  ip_str.indexOf(".") ;
		if ( pos == -1 ) 
			return false ;
			
		sub_str = ip_str.substring(0,pos) ;
		ip_str  = ip_str.substring(pos+1) ;
	    
		if ( !isIntegerStringBetweenAB(sub_str,0,255) )
			return false ;
			
		//Check third part
		pos = ip_str.indexOf(".") ;
		if ( pos == -1 )
			return false ;
		
		sub_str = ip_str.substring(0,pos) ;
		ip_str  = ip_str.substring(pos+1) ;
			
		if ( !isIntegerStringBetweenAB(sub_str,0,255) )
			return false ;


		return (isIntegerStringBetweenAB(ip_str,0,255)) ;
	}
	
	/**
	 * 检查输入字符串是否是合法TCP端口。
	 *@param int_str 待检查字符串
	 *@return    返回ture  是合法TCP端口
	 *           返回false 是非法TCP端口
	 */
	public static boolean isTCPPortString(String int_str)
	{
		return(isIntegerStringBetweenAB(int_str,0,65535));
	}

	/**
	 * 检查输入字符串是否是整数
	 *@param int_str 待检查的字符串
	 *@return  返回ture  是整数
	 *              返回false  不是整数
	 */
	public static boolean isIntegerString(String int_str)
	{
		// Any text that Integer accepts counts, including a leading sign; values outside int range
		// fail.
		try
		{
			Integer.parseInt(int_str) ;
		}
		catch(Exception ex)
		{
			return(false) ;
		}

		return (true);	
	}
	
	/**
	 * 检查输入字符串是否是A~B之间的整数。
	 *@param int_str 待检查的字符串
	 *@return 返回ture  是A~B之间的整数
	 *              返回false 不在A~B之间或不是整数
	 */
	public static boolean isIntegerStringBetweenAB(String int_str,int A,int B)
	{
		// Both ends are inclusive. Strings that cannot be parsed, and null, return false.
		int num;
 
		try
		{
			num = Integer.parseInt(int_str) ;
		}
		catch(Exception ex)
		{
			return(false) ;
		}
      
        	if ( num < A || num > B )
        		return(false) ;

        	return(true) ;
	}

	/**
	 * 判断输入的正整数是否是合法TCP端口号
	 *@param value 待检查的整数
	 *@return true或false
	 */
	public static boolean isTCPPort(int value)
	{
		// Port 0 is accepted here, while ConnectServer rejects port 0.
		return(isIntegerBetweenAB(value,0,65535));
	}
	
	/**
	 * 判断输入的正整数是否是A~B之间的整数。 
	 *@param value 待检查的整数
	 *@param A 起始整数
	 *@param B 终止整数
	 *@return true或false
	 */
	public static boolean isIntegerBetweenAB(int value,int A,int B)
    {
    	if ( value >= A && value <= B )
    		return(true) ;
    	else
    		return(false) ;
    }

	/**
	 * 判断输入的字符串形式的时间是否合法。
	 *@param time_str 待检测字符串
	 *@return   返回true  时间字符串合法
	 *               返回false 时间字符串非法
	 */
	public static boolean isTimeString(String time_str)
	{
		// The format is lenient by default and parse stops at the first match, so out-of-range
		// fields and trailing text may still pass.
		SimpleDateFormat MyFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") ;
       
       		try
       		{
       			MyFormat.parse(time_str);
       		}
       		catch(Exception ex)
       		{
       			return(false) ;
       		}
       
       		return(true) ;
	}
	
	/**
	 * 检查输入的字符串是否是合法(在[30,200]之间)的代理节点号。
	 * @param node_str 待检测的字符串
	 * @return   返回true 合法
	 *               返回false  非法
	 */
	public static boolean isValidNodeNo(String node_str)
	{
		return isIntegerStringBetweenAB(node_str,30,200);
	}
	
	/**
	 * 判断字符串中字符个数是否在指定范围之间
	 * @param text 待检测字符串
	 * @param least 最小个数
	 * @param most  最大个数
	 */
	public static boolean isValidLength(String text,int least,int most)
	{
		// A null text throws; the length counts UTF-16 units, and both bounds are inclusive.
		int len = text.length();
		
		if(len >= least && len <= most)
			return true;
		else
			return false;
	}

	/**
	 * 判断字符串中的字符是否全部是数字
	 */  
	public static boolean isNumberString(String text)
	{
		// Only ASCII digits are accepted, and an empty string returns true.
		int index;
		
		for(index = 0;index<text.length() ; index++)
		{
			char ch = text.charAt(index);
			
			if(ch<'0' || ch>'9')
				break;
		}
		
		if(index == text.length())
			return true;
		
		return false;
	}
}
