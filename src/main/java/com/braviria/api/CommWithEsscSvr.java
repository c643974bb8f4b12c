/*
 * Frames requests for the ESSC server and checks its replies, over connections opened through
 * SocketIO. getInstance must run first: it parses the "ip:port" addresses and stores them, the
 * timeout and the two-character ID in static fields that the send methods read. Each request is a
 * two-byte length, the ID, a three-character service code, a debug flag and the body. Each reply
 * is checked for its length, the echoed ID and service code, and a non-negative error number, and
 * the body after offset 14 is returned. UnionCommWithEsscSvr and UnionBitCommWithEsscSvr differ
 * only in taking the body as text or as bytes.
 */
package com.braviria.api;

import com.braviria.tool.Constants;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.regex.Pattern;

public class CommWithEsscSvr {

	/**
	 * Host part of each configured address, index-aligned with hsmport; set by getInstance.
	 */
	public static String[] hsmipArray;
	public static int[] hsmport;
	public static String gunionIDOfEsscAPI ;
	/**
	 * Passed to SocketIO.connectCSP, which sets it as the socket's read timeout in milliseconds.
	 */
	public static int timeOut;
	/**
	 * volatile lets the unsynchronized null check in getInstance see the instance only after the
	 * static fields written before it.
	 */
	private static volatile CommWithEsscSvr _instance ;
	
	private CommWithEsscSvr()
	{
		
	}
	/**
	 * Wraps a single "ip:port" string in a one-element array; the first-call-wins rule still
	 * applies.
	 */
	public static CommWithEsscSvr getInstance(String url,int timeOut,String gunionIDOfEsscAPI)
	{
		return getInstance(new String[]{url},timeOut,gunionIDOfEsscAPI);
	}
	/**
	 * Only the first call that succeeds builds the shared state. Later calls return the same
	 * instance and ignore their arguments, so the addresses, timeout and ID stay those of that call.
	 * The instance is published only once the state is complete.
	 */
	public static CommWithEsscSvr getInstance(String[] url,int timeOut,String gunionIDOfEsscAPI)
	{
		if(_instance==null)
		{
			synchronized(CommWithEsscSvr.class)
			{
				if(_instance==null)
				{
					hsmipArray=new String[url.length];
					hsmport=new int[url.length];
					for(int i=0;i<url.length;i++)
					{
						Pattern pattern = Pattern.compile("\\:");
						String[] ips=pattern.split(url[i]);
						
						if(ips.length==2)
						{
							for(int j=0;j<2;j++)
							{
								hsmipArray[i] =ips[0];
								hsmport[i] =Integer.parseInt(ips[1]);
							}
						}
						else
						{
							throw new IllegalArgumentException("url["+i+"] is not a pattern,Should be 'ip:port' ");
						}
					}
					CommWithEsscSvr.timeOut=timeOut;
					CommWithEsscSvr.gunionIDOfEsscAPI=gunionIDOfEsscAPI;
					_instance=new CommWithEsscSvr();
				}
			}
		}
		
		return _instance;
	}
	/**
	 * Times loopSize derive-PIN-offset requests sent over one open connection, using fixed key
	 * names, PIN block and account number. It connects to port 1235 on the configured hosts with
	 * MAX_RECE_TIME as the read timeout, writes the ID as "09", and runs the same reply checks as
	 * UnionCommWithEsscSvr, throwing at the first reply that fails them.
	 */
	public void UnionCommWithEsscSvrWithoutCloseSocket(int loopSize) throws Exception
  	{
		String zpkName="YAC.00.zpk";
		String pvkName="CAR.00.pvk";
		String pinBlock="DE542EC1A95CAD58";
		String accNo="6221785103000044";
		int reTime=Integer.parseInt(Constants.valueOf("MAX_RECE_TIME".trim()));
		BraviriaAPI info=new BraviriaAPI("",0,0,null);
		// Builds the request body without sending it: key1 holds the text and key2 its length for
		// the header.
		Map<String,String> reqS= info.getBraviriaDerivePinOffsetFromPinByZpkStr(zpkName, pvkName, pinBlock, accNo);
		String reqStr = reqS.get("key1");
		String serviceCode = esscFldTagDef.DerivePinOffsetFromPinByZpk + "";
		int lenOfReqStr = Integer.parseInt(reqS.get("key2"));
		SocketIO hsm;
		hsm=new SocketIO();
		
		long t1=System.currentTimeMillis();
		hsm.connectCSP(CommWithEsscSvr.hsmipArray, new int[]{1235}, reTime);//链接csp
		for(int i=0;i<loopSize;i++)
		{
				ByteArrayOutputStream bout=new ByteArrayOutputStream();
				int len=lenOfReqStr+6;
				byte[] head=new byte[2];
				Integer h1=new Integer(len/256);
				Integer h2=new Integer(len%256);
				head[0]=h1.byteValue();
				head[1]=h2.byteValue();
				bout.write(head);
				bout.write("09".getBytes());
				bout.write(serviceCode.getBytes());
				bout.write("1".getBytes());//请求级调试标志。
				bout.write(reqStr.getBytes());
	
				String outStr = "";
				try
				{
					outStr = hsm.HSMCmdWithoutClose(new String(bout.toByteArray(),"ISO-8859-1"));
				}
				catch(Exception e)
				{
					throw e;
				}
				if(outStr.length()== 0)
				{
					throw new Exception("in UnionCommWithHsmSvr:: the result of hsmCmd is empty!");
				}
				int outStrLen = outStr.charAt(0)*256+ outStr.charAt(1);
				if(outStr.length()-2!= outStrLen)
				{
					throw new Exception("in UnionCommWithHsmSvr:: the length of outStr does not right!");
				}
				if(outStr.charAt(7)!= '0'||outStr.length()< 14) 
				{
					throw new Exception("in UnionCommWithHsmSvr:: outStr does not tally with request of its style!");
				}
				if(outStr.substring(2, 4).equals(CommWithEsscSvr.gunionIDOfEsscAPI)&&outStr.substring(4,7).equals(serviceCode))
				{
					Integer a = new Integer(outStr.substring(8, 14));
					if(a.intValue()< 0)
					{
						throw new Exception("in UnionCommWithHsmSvr:: the error num of outStr does not right! outStr = "+ outStr);
					}
				}
				else
				{
					throw new Exception("in UnionCommWithHsmSvr:: outStr does not tally with request!");
				}
			}
		long t2=System.currentTimeMillis();
		System.out.println("Loop is "+loopSize+" Time is :"+(double)(t2-t1)/1000+" s");
		hsm.allClose();//链接断开
	}
	/**
	 * 普通的16进制报文发送
	 * @param serviceCode 请求码
	 * @param reqStr 请求数据
	 * @param lenOfReqStr 请求数据长度
	 * @return 返回数据
	 * @throws Exception 异常信息
	 */
	public String UnionCommWithEsscSvr(String serviceCode,String reqStr,int lenOfReqStr)throws Exception
	{
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		// The header counts the six characters after it (two of ID, three of service code, one
		// debug flag) plus the body; e.g. a 300-byte body gives 306, written as bytes 1 and 50.
		// Two bytes hold at most 65535, so the body must stay at or below 65529.
		int len=lenOfReqStr+6;
		byte[] head=new byte[2];
		Integer h1=new Integer(len/256);
		Integer h2=new Integer(len%256);
		head[0]=h1.byteValue();
		head[1]=h2.byteValue();
		bout.write(head);
		bout.write(CommWithEsscSvr.gunionIDOfEsscAPI.getBytes());
		bout.write(serviceCode.getBytes());
		bout.write("1".getBytes());//请求级调试标志。
		bout.write(reqStr.getBytes());

		String outStr = "";
		try
		{
		    SocketIO hsm=new SocketIO();
		    // Each call makes a new connection, trying the configured addresses in turn; HSMCmd
		    // closes it after the reply.
		    hsm.connectCSP(hsmipArray,hsmport, timeOut);
			// ISO-8859-1 maps each byte to one char, so the binary length header survives the trip
			// through a String.
			outStr = hsm.HSMCmd(new String(bout.toByteArray(),"ISO-8859-1"));
		}
		catch(Exception e)
		{
			throw e;
		}
		if(outStr.length()== 0)
		{
			throw new Exception("in UnionCommWithHsmSvr:: the result of hsmCmd is empty!");
		}
		// The reply header is read back as an unsigned big-endian value, since ISO-8859-1 chars
		// run 0 to 255: bytes 0x01 0x32 give 1*256+50 = 306, which must equal the number of chars
		// that follow.
		int outStrLen = outStr.charAt(0)*256+ outStr.charAt(1);
		if(outStr.length()-2!= outStrLen)
		{
			throw new Exception("in UnionCommWithHsmSvr:: the length of outStr does not right!");
		}
		// Reply layout after the header: ID at 2-3, echoed service code at 4-6, '0' at 7, a
		// six-digit error number at 8-13, body from 14.
		if(outStr.charAt(7)!= '0'||outStr.length()< 14) {
			throw new Exception("in UnionCommWithHsmSvr:: outStr does not tally with request of its style!");
		}
		if(outStr.substring(2, 4).equals(CommWithEsscSvr.gunionIDOfEsscAPI)&&outStr.substring(4,7).equals(serviceCode))
		{
			// A negative field such as "-00034" parses to -34 and is reported as a server error; a
			// non-numeric field throws NumberFormatException.
			Integer a = new Integer(outStr.substring(8, 14));
			if(a.intValue()< 0)
			{
				throw new Exception("in UnionCommWithHsmSvr:: the error num of outStr does not right! outStr = "+ outStr);
			}
		}
		else
		{
			throw new Exception("in UnionCommWithHsmSvr:: outStr does not tally with request!");
		}
		// Only the body is returned; it is empty when the reply has exactly 14 chars.
		return outStr.substring(14);
		
	}
	/**
	 * 字节流的发送和解析。
	 * @param serviceCode 服务码。
	 * @param reqStr 发送报文
	 * @param lenOfReqStr 报文长度
	 * @return 解析后的返回报文。
	 * @throws Exception
	 */
	public String UnionBitCommWithEsscSvr(String serviceCode,byte[] reqStr,int lenOfReqStr)throws Exception
	{ 
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		int len=lenOfReqStr+6;
		byte[] head=new byte[2];
		Integer h1=new Integer(len/256);
		Integer h2=new Integer(len%256);
		head[0]=h1.byteValue();
		head[1]=h2.byteValue();
		bout.write(head);
		bout.write(CommWithEsscSvr.gunionIDOfEsscAPI.getBytes());
		bout.write(serviceCode.getBytes());
		bout.write("1".getBytes());
		// The header is built from lenOfReqStr, not from reqStr.length, so the two must agree.
		bout.write(reqStr);

		String outStr = "";
		try
		{
			SocketIO hsm=new SocketIO();
			hsm.connectCSP(hsmipArray, hsmport, timeOut);
			outStr = hsm.HSMCmd(new String(bout.toByteArray(),"ISO-8859-1"));
		}
		catch(Exception e)
		{
			throw e;
		}
		if(outStr.length()== 0)
		{
			throw new Exception("in UnionCommWithHsmSvr:: the result of hsmCmd is empty!");
		}
		int outStrLen = outStr.charAt(0)*256+ outStr.charAt(1);
		if(outStr.length()-2!= outStrLen)
		{
			throw new Exception("in UnionCommWithHsmSvr:: the length of outStr does not right!");
		}
		if(outStr.charAt(7)!= '0'||outStr.length()< 14) 
		{
			throw new Exception("in UnionCommWithHsmSvr:: outStr does not tally with request of its style!");
		}
		if(outStr.substring(2, 4).equals(CommWithEsscSvr.gunionIDOfEsscAPI)&&outStr.substring(4,7).equals(serviceCode))
		{
			Integer a = new Integer(outStr.substring(8, 14));
			if(a.intValue()< 0)
			{
				// The checks match UnionCommWithEsscSvr, except this message leaves out the reply
				// text.
				throw new Exception("in UnionCommWithHsmSvr:: the error num of outStr does not right!");
			}
		} 
		else
		{
			throw new Exception("in UnionCommWithHsmSvr:: outStr does not tally with request!");
		}
		
		return outStr.substring(14);
	} 
	
	
}
