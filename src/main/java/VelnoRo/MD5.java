/*
 * Computes the 16-byte MD5 digest of a string's bytes in the platform's default charset, logging
 * the failure and answering null if hashing fails.
 */
package VelnoRo;

import java.security.MessageDigest;

/**
 * MD5摘要类，用于计算登录认证串
 */
public class MD5
{
	/**
	 * 计算字符串的MD5摘要
	 *@param str 待计算的字符串
	 *@return 16字节的MD5摘要，出错返回null
	 */
	public byte[] calcMD5(String str)
	{
		try
		{
			return MessageDigest.getInstance("MD5").digest(str.getBytes());
		}
		catch(Exception ex)
		{
			GlobalVar.WriteSysLog("MD5","calcMD5",ex,0);
			return null;
		}
	}
}
