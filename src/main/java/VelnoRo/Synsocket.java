/*
 * Wraps one blocking TCP connection to the gateway. ConnectServer takes the addresses and port
 * from GlobalVar, binds to the client address and opens data streams. LoginSmgw connects, sends a
 * login packet carrying an MD5 authenticator, and reads replies through SynRecvData until one
 * matches the login's sequence number. SynRecvData fills a DataBuffer until a whole
 * length-prefixed packet is present, then hands it to ProcessBuffer. Each LoginSmgw failure after
 * the connection is made calls CloseSocket.
 */
package VelnoRo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Calendar;

/**
 * 
 *该类是同步SOCKET类
 */

public class Synsocket 
{
       /**
        * These are null until ConnectServer succeeds and again after CloseSocket; both streams
        * wrap this socket.
        */
       Socket socket = null;
       DataOutputStream out = null;
       DataInputStream in = null;

       public DataOutputStream GetDataOutputStream()
       { 
          return out ;
       }

		 /**
		  * 连接服务器
		  *@return 连接服务器成功返回0，失败返回-1
		  */
		 public int ConnectServer()
		 {	
				//检查客户端ip和服务器ip是否合法
				if(GlobalVar.GetClientIp().equals(""))	//客户端地址非法
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer","client ip address err",0);
						return -1;
				}
				
				if(GlobalVar.GetServerIp().equals(""))	//服务器地址非法
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer","server ip address err",0);
						return -1;
				}
				
				if(GlobalVar.GetServerPort() == 0)		//服务器端口号非法
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer","server port err",0);
						return -1;
				}

				InetAddress ServerAddr;
				InetAddress LocalAddr;
				int ServerPort;

				//转化服务器IP
				try
				{
				   ServerAddr = InetAddress.getByName(GlobalVar.GetServerIp());
				}
				catch(Exception ex)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer",ex,0);
						return -1;
				}

				//转化客户端IP
				try
				{
				   LocalAddr = InetAddress.getByName(GlobalVar.GetClientIp());
				}
				catch(Exception ex)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer",ex,0);
						return -1;
				}

				//保存服务器端口
				ServerPort = GlobalVar.GetServerPort();
				
				//连接服务器
				try
				{
						// Local port 0 lets the system choose the port while binding to the
						// configured client address.
						socket = new Socket(ServerAddr, ServerPort, LocalAddr, 0);
				}
				catch(Exception ex)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer",ex,0);
						return -1;
				}

				if(socket ==  null)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer","new operation return null",0);
						return -1;
				}

				//获取OutputStream
				try
				{ 
				    out = new DataOutputStream(socket.getOutputStream());
       		}
				catch(Exception ex)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer",ex,0);
						return -1;
				}
	
				if(out == null)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer","out is null",0);
						return -1;
				}

				//获取InputStream
				try
				{ 
				    in = new DataInputStream(socket.getInputStream());
       		}
				catch(Exception ex)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer",ex,0);
						return -1;
				}

				if(in == null)
				{
						GlobalVar.WriteSysLog("Synsocket","ConnectServer","in is null",0);
						return -1;
				}
	
				return 0;
    }

    /**
	  * 更新DataOutputStream
	  *@return 正常返回0，异常返回-1
	  */
    public int FlushOutputData()
    {
       try
       {
       		out.flush();
       }
       catch(Exception ex)
       {
       	  GlobalVar.WriteSysLog("Synsocket","FlushOutputData",ex,0);
       	  return -1;
       }
       return 0;
    }

	 /**
	  *设置ReceiveTimeOut属性
	  *@param seconds 指定的等待时间单位为秒
	  *@return 返回0成功，返回-1失败
	  */
		public int SetSoTimeout(int seconds)
		{
			try
			{
				// Socket timeouts are in milliseconds, and 0 means wait forever. A read blocked
				// past the limit throws, which SynRecvData logs and turns into -1.
				socket.setSoTimeout(seconds*1000);
			}
			catch(Exception ex)
			{
				GlobalVar.WriteSysLog("Synsocket","SetSoTimeout",ex,0);
				return -1;
			}
			
			return 0;
		}


    /**
	  * 从InputStream接收数据
	  *@param buffer DataBuffer对象
	  *@return 正式返回0,异常返回-1
	  */
	  public int SynRecvData(DataBuffer buffer)
	  {
	      int len=0;

	      //一直接收数据，直至半包处理完成
	      while(true)
	      {
	          //半包长度小于4，继续接收数据
	          if(buffer.GetBufferLen() < 4 )
	          {
					try
					{
	              // Reads into the free tail of the buffer, after any bytes kept from earlier
	              // reads.
	              len =  in.read(buffer.GetBuffer(),buffer.GetBufferLen(),
	                               buffer.GetBuffer().length - buffer.GetBufferLen());
					}
					catch(Exception ex)
					{
							GlobalVar.WriteSysLog("Synsocket","SynRecvData",ex,0);
							return -1;
					}
					
					// read gives -1 at end of stream and 0 only when the free tail is empty; both
					// are treated as failure.
					if(len == -1 || len == 0)
					{
							GlobalVar.WriteSysLog("Synsocket","SynRecvData","first read data len is -1",0);
							return -1;
					}
	
						len = len+buffer.GetBufferLen();
						buffer.SetBufferLen(len);
	
						// The first four bytes are the big-endian packet length, so reading
						// repeats until at least four bytes are held.
						if ( len < 4)
							continue ;
					}
	
					//转化为数据流中的Big-edian字节序
				DataInputStream data = new DataInputStream(new ByteArrayInputStream(buffer.GetBuffer()));
					int PacketLen=0;
				
					try
					{
							//打开PacketLen
							PacketLen = data.readInt();
		 			}
					catch(Exception ex)
					{
							GlobalVar.WriteSysLog("Synsocket","SynRecvData",ex,0);
							return -1;
					}
			
					// Only lengths from 1 to 999 are accepted. A header announcing 1200, for
					// example, fails with -1 before any more data is read.
					if ( PacketLen >= 1000 || PacketLen <= 0 )
					{
						GlobalVar.WriteSysLog("Synsocket","SynRecvData","packet len err",0);
						return -1;
					}

					//接收未收完的数据
					if ( buffer.GetBufferLen() < PacketLen )
					{
						try
						{
							len = in.read(buffer.GetBuffer(),buffer.GetBufferLen(),
									buffer.GetBuffer().length - buffer.GetBufferLen());
						}
						catch(Exception ex)
						{
							GlobalVar.WriteSysLog("Synsocket","SynRecvData",ex,0);
							return -1;
						}
						
						if(len == -1 || len == 0)
						{
								GlobalVar.WriteSysLog("Synsocket","SynRecvData","first read data len is -1",0);
								return -1;
						}

						len = len + buffer.GetBufferLen();
						buffer.SetBufferLen(len);

						// Example: PacketLen 37 with 20 bytes held and a 10-byte read gives 30, so
						// the loop runs again and reparses the length. A read that reaches 37 or
						// more falls through to ProcessBuffer.
						if ( len < PacketLen )
						    continue ;
					}

					//进行包处理操作
					if(buffer.ProcessBuffer(PacketLen) != 0)
						return -1;
					else
			 	  		break ;
				}

				return 0;
		}

	
	/**
	 * 关闭套接字，同时关闭输出和输入流
	 *@return 总是返回0，出现异常时记录日志
	 */
	public int CloseSocket()
	{	
			// An exception at one step skips the later ones and leaves those fields non-null, and
			// the method still returns 0.
			try
			{
				if(out != null)
				{
						out.close();  	
						out = null;
				}

				if(in != null)
				{
						in.close();  	
						in = null;
				}

				if(socket != null)
				{
						socket.close();  	
						socket = null;
				}
     	} 
 	  catch(Exception ex)
 	  {
				GlobalVar.WriteSysLog("Synsocket","CloseSocket",ex,0);
 		}
 		
 		return 0;
	}
	
	/**
	 * 连接并登录SMGW。
	 *@param LoginMode 登陆方式，主要指登陆是服务器还是客户端。
	 *@param err   ErrorCode类的实例，用来得到错误码及其错误信息
	 *@return 出错返回-1，否则返回服务器返回码
	 */
	public int LoginSmgw(int LoginMode, ErrorCode err)
	{
		DataBuffer buffer = null;
		int ret = 0;
		SMGP_login login;
		SMGP_login_resp login_resp;

		if(err == null)
		{
			GlobalVar.WriteSysLog("Synsocket","LoginSmgw","error code can't be null!",1);
			return -1;
		}
		
		ret = ConnectServer();
		if(ret != 0)
		{
			err.SetErrorCodeString("连接服务器失败！");
			err.SetErrorCodeValue(GlobalVar.CONNECT_SMGW_FAIL);
			return -1;
		}		
		
		login = new SMGP_login();
		//初始化登陆Client实例
		login.head.PacketLength = login.Length();
		login.head.RequestID = GlobalVar.SMGP_LOGIN;
		// The sequence number is kept on login.head so that the reply loop below can match it.
		login.head.SequenceID = GlobalVar.GetSequenceNo();
		login.sUser = GlobalVar.GetUserName().getBytes();
		login.nTimeStamp = GetCurrentTimeStamp();  //必须是BIG-endian 字节跳
		// The MMDDHHMMSS timestamp is sent as an int and hashed as a 10-digit string, so months 1
		// to 9 keep a leading zero in the hash input.
		login.sAuthenMD5 = GetAuthen(ChangeIntToString(login.nTimeStamp,10));
		login.nLoginMode = LoginMode;
		login.nVersion = 0x30;
		//发送登陆消息；
		ret = login.WriteProtocolData(out);
		if(ret != 0)
		{	
			err.SetErrorCodeString("发送登陆消息失败！");
			CloseSocket();
			return -1;
		}

		ret = FlushOutputData();
		if(ret != 0)
		{	
			err.SetErrorCodeString("发送登陆消息失败！");
			CloseSocket();
			return -1;
		}

		//等待接受Login_resp消息	
		buffer = new DataBuffer();

		//设置TimeOut为10秒。
		ret = SetSoTimeout(10);
		// The 10-second limit applies to every read that follows, which bounds how long the reply
		// loop waits.
		if(ret != 0)
		{	
			err.SetErrorCodeString("设置timeout失败！");
			CloseSocket();
			return -1;
		}

		// Replies with a different sequence number are parsed and dropped, and reading continues
		// into the same DataBuffer.
		while(true)
		{
		   ret = SynRecvData(buffer);
       if(ret != 0)
      	{	
      		err.SetErrorCodeString("接收登陆响应失败！");
					CloseSocket();
					return -1;
      	}
  
        login_resp = new SMGP_login_resp();
        ret = login_resp.parseBuffer(buffer.GetRecvBuffer());
        if(ret != 0)
        { 
        	err.SetErrorCodeString("收到登陆响应格式错误！"); 
					CloseSocket();
					return -1;
				}

			//继续接收，直至收到与登陆消息序列号相同的响应
			if(login_resp.GetSequenceID() == login.head.SequenceID)
				break;
		 }	

		//0x80000001 为LOGIN_RESP命令字
		if(login_resp.GetCommandID() != GlobalVar.SMGP_LOGIN_RESP)
		{
   			err.SetErrorCodeString("收到的消息不是LOGIN_RESP！");
				CloseSocket();
				return -1;
		}
		
		// A nonzero status closes the socket but is still returned, so callers get the gateway's
		// code rather than -1.
		if(login_resp.GetStatus() != 0)
		{
   			err.SetErrorCodeString("收到失败的登陆响应，状态值 = " + Integer.toString(login_resp.GetStatus()));
			CloseSocket();
		}
		
		return (login_resp.GetStatus());
	}

	/**
	 *  得到AuthenticatorClient字段
	 * @param TimeStamp  时间戳字符串
	 * @return 用MD5算法计算出的认证串
	 */
	public byte[] GetAuthen(String TimeStamp)
	{
		//生成MD5 对象
		MD5 md5 = new MD5();

	    byte[] SevenBytes = new byte[7];
	    // The hash input is the user name, seven NUL characters, the password and the timestamp
	    // string, in that order.
	    String md5in = GlobalVar.GetUserName() + new String(SevenBytes) +
	                      GlobalVar.GetPassword() + TimeStamp;
	    return md5.calcMD5(md5in);
	}

	/**
	 *  得到时间戳
	 * @return 返回int类型的时间戳
	 */
	public int GetCurrentTimeStamp()
	{
	   Calendar CurTime = Calendar.getInstance();
	   int month = CurTime.get(Calendar.MONTH) + 1;
	   int day =  CurTime.get(Calendar.DAY_OF_MONTH);
	   int hour = CurTime.get(Calendar.HOUR_OF_DAY);
	   int minutes = CurTime.get(Calendar.MINUTE);
	   int second = CurTime.get(Calendar.SECOND);

	   // Packs the time as MMDDHHMMSS. Example: 14:05:09 on 3 March gives
	   // 300000000+3000000+140000+500+9 = 303140509. The largest value, 1231235959, fits in an
	   // int.
	   return(month*100000000 + day*1000000 + hour*10000 + minutes*100 + second);
	}

	/**
	 * 将一个整数转化成为相应字节长度的字符串
	 *@param value 整数
	 *@param len  转化后的字符串长度
	 *@return 字符串
	 */
	public String ChangeIntToString(int value,int len)
    {
    	if (len == 0 )
            return null ;

        byte[] by = new byte[len];
        int base = 1 ,i;

        // Fills digits from right to left with zero padding. Example: 303140509 with len 10 gives
        // "0303140509", and by[0] takes whatever lies above the lower len-1 digits.
        for (i = 0; i < len - 1; i++)
        {
            by[len - 1 - i] = (byte)('0' + (value % (base*10))/base) ;
            base *= 10 ;
        }
        by[0] = (byte)('0' + value / base) ;

        return new String(by);
    }

	protected void finalize()
	{
	   CloseSocket();
	}
}
