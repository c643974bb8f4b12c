/*
 * Holds one TCP connection to the CSP and moves length-prefixed messages over it. connectCSP must
 * succeed before any send method, because it creates the input and output streams. HSMCmd and
 * HSMCmdForXiaoFu close everything after one exchange, while HSMCmdWithoutClose leaves the
 * connection open for repeated exchanges until allClose. Text is written and read as ISO-8859-1,
 * one char per byte, so binary length headers pass through unchanged.
 */
package com.braviria.api;

import com.braviria.test.ExcepUtil;
import com.braviria.tool.Constants;
import com.braviria.tool.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SocketIO {
	/**
	 * Replaced by a fresh Socket after each failed attempt, since a closed socket cannot connect
	 * again.
	 */
	private Socket socket = null;
	
	private DataInputStream input = null; 
	
	private PrintWriter ouput = null;
	/**
	 * Set true once connectCSP gets a connection; allClose does not reset it.
	 */
	public boolean ok=false;
	
	public SocketIO() {
		socket = new Socket();
	}
	/**
	 * 连接CSP
	 * @param ip ip数组
	 * @param port 端口
	 * @param timeOut 超时时间
	 * @throws Exception 异常信息
	 */
	public void connectCSP(String[] ip,int[] port,int timeOut) throws Exception
	{
		
		StringBuffer sb=new StringBuffer();
		int cTime=500;
		int j=0;
		Exception ge=new Exception();
		sb.append("\r\n\r\n\r\n");
		sb.append("******************connectCSP Start************************"+"\r\n");
		// Up to three rounds, each trying every address in order; the first connection ends both
		// loops.
		for(;j<3;j++)
		{
		
			for(int i=0;i<ip.length;i++) 
			{
				try {
					sb.append("CiShu="+i+"\r\n");
					// Linger 0 makes close reset the connection at once; the read timeout bounds
					// each later read, so a silent server ends in a read failure.
					socket.setSoLinger(true,0);
					socket.setReuseAddress(true);
					socket.setSoTimeout(timeOut);
					String cTimeStr=null;
					sb.append("timeOut="+timeOut+"\r\n");
					try
					{
						// The connect timeout comes from MAX_CONNECTION_TIME when the lookup gives
						// a value; if the lookup throws, the current cTime is kept.
						cTimeStr=Constants.valueOf("MAX_CONNECTION_TIME");
					}catch (Exception e) {
						cTimeStr=new Integer(cTime).toString();
					}
					if(cTimeStr!=null)
					{
						cTime=Integer.parseInt(cTimeStr);
					}
					sb.append("cTime="+cTime+"\r\n");
					sb.append("ip="+ip+"\r\n");
					sb.append("port="+port+"\r\n");
					// The same index picks host and port, so port needs at least as many entries
					// as ip.
					socket.connect(new InetSocketAddress(ip[i], port[i]),cTime); 
					input = new DataInputStream(socket.getInputStream());
					ouput=new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
					ok = true; 
					
			}catch(SocketTimeoutException e)
			{
				//连接超时，稍后换下一个IP继续尝试。
				ge=e;
				try {
					// Waits 200 ms before the next address after a timeout or other I/O failure.
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}catch(IOException e){
				ge=e;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			catch(Exception e)
				{
					ge=e;
					// Any other exception ends connectCSP at once instead of moving to the next
					// address.
					throw e;
				}finally{
					
					// Runs after every attempt: success leaves the address loop, failure closes
					// the streams and socket and starts a fresh Socket.
					if(ok)
					{
						sb.append("Success"+"\r\n");
						break;// 一旦连通就跳出for循环。
					}
					else
					{
						allClose();
						socket = new Socket();
					}
					//能执行到这一步操作就是
					// 与CSP一次连接出错。
					// 然后换下一个IP，继续循环读取。
				}
				}
			if(ok)
			{
				sb.append("******************connectCSP End************************"+"\r\n");
				break;
			}
			// While the config lookup throws, cTime grows between rounds as (500+500)*2 = 2000,
			// then (2000+500)*2 = 5000; a value read from MAX_CONNECTION_TIME replaces it on each
			// attempt.
			cTime+=500;
			if(!ok && j==2)
			{		
				sb.append("Error"+"\r\n");
				sb.append("Reason: "+ExcepUtil.getStackMsg(ge)+" \r\n");
				sb.append("******************connectCSP End************************"+"\r\n");
				// After the third failed round the last cause goes only into the trace text; the
				// thrown exception carries just its message.
				throw new Exception("Connection to CSP Error");		
			}
			cTime*=2;
		}
		
	}
	/**
	 * 发送与接收的数据。
	 * @param in 发送到CSP
	 * @return 返回CSP的解析结果。
	 * @throws Exception 异常信息
	 */
	public String HSMCmdWithoutClose(String in) throws Exception
	{
		String outstr = null;
		
		try
		{
			SendToHSM(in);
			outstr = new  String(ReceFromHSM().getBytes("ISO-8859-1"),"ISO-8859-1");
		}
		catch (SocketException e)
		{
			throw e;
			
		}
		catch(Exception e)
		{
			// Failures that are not already SocketException become one with a fixed message and no
			// cause; nothing is closed here, so the caller still owns the connection.
			throw new SocketException("通讯失败!");  
		}
	
		return outstr;
	}
	/**
	 * 发送与接收的数据。 
	 * @param in 发送到CSP
	 * @return 返回CSP的解析结果。
	 * @throws Exception 异常信息
	 */
	public String HSMCmd(String in) throws Exception
	{
		
		String outstr = null;
		StringBuffer sb=new StringBuffer();
		sb.append("\r\n\r\n\r\n");
		sb.append("******************HSMCmd Start************************"+"\r\n");
		sb.append("in="+in);
		try
		{
			SendToHSM(in);
			outstr = new  String(ReceFromHSM().getBytes("ISO-8859-1"),"ISO-8859-1");
		}catch (SocketException e){
			sb.append("error="+ExcepUtil.getStackMsg(e));
			throw e;
		}catch(Exception e){
			sb.append("error="+ExcepUtil.getStackMsg(e));
			throw new SocketException("通讯失败!"); 
		}
		finally
		{
			// Closes on success and failure alike, so the connection serves one exchange.
			allClose();
		}
		sb.append("out="+outstr);
		sb.append("\r\n\r\n\r\n");
		sb.append("******************HSMCmd end************************"+"\r\n");
		return outstr;
	}
	/**
	 * 以三字节长度头发送与接收数据
	 * @param in 发送到CSP
	 * @return 返回CSP的解析结果。
	 * @throws Exception
	 */
	public String HSMCmdForXiaoFu(String in) throws Exception
	{
		String outstr = null;
		try         
		{
			SendToHSM(in);
			// Same as HSMCmd, except the reply header is three bytes long.
			outstr = new  String(ReceFromHSMForXiaoFu().getBytes("ISO-8859-1"),"ISO-8859-1");
		}
		catch (SocketException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new SocketException("通讯失败!");  
		}
		finally
		{
			allClose();
		}
		return outstr;
	}
	/**
	 * 控制台发送字符流。
	 * @param str 字符流。
	 */
	private void SendToHSM(String str)
	{
		// PrintWriter reports no write errors by exception, so a broken connection shows up only
		// when the reply read fails.
		ouput.write(str);
		ouput.flush();
	}
	/**
	 * 接收数据处理，报文头为三字节长度。
	 * @return 返回的数据
	 * @throws Exception
	 */
	private String ReceFromHSMForXiaoFu() throws Exception
	{
		try{
			StringBuffer sb = new StringBuffer();
			byte[] b2 = new byte[3];
			
			// readFully blocks until all three bytes arrive, or fails on end of stream or the
			// socket's read timeout.
			input.readFully(b2);
			
			// Tools.byteToInt turns the header into the body length, and exactly that many bytes
			// are read next.
			int length=Tools.byteToInt(b2,b2.length);
			byte[] outdata = new byte[length];
			input.readFully(outdata); 
			// The header stays at the front of the returned text, which callers parse together
			// with the body.
			sb.append(new String(b2,"ISO-8859-1"));
			sb.append(new String(outdata,"ISO-8859-1"));
			return sb.toString();
		
		}catch(Exception e){
			// Every failure, end of stream included, is reported as "Read Time Out" without its
			// cause.
			throw new SocketException("Read Time Out");
		}
	}
	/**
	 * 接收控制台CSP返回的请求数据。
	 * @return 返回的数据
	 * @throws Exception 异常信息
	 */
	private String ReceFromHSM() throws Exception
	{
		try{
			StringBuffer sb = new StringBuffer();
			byte[] b2 = new byte[2];
			// Same framing with a two-byte header, which CommWithEsscSvr later checks against the
			// reply length.
			input.readFully(b2);
			int length=Tools.byteToInt(b2,b2.length);
			byte[] outdata = new byte[length];
			input.readFully(outdata);
			sb.append(new String(b2,"ISO-8859-1"));
			sb.append(new String(outdata,"ISO-8859-1"));
			return sb.toString();
		}catch(Exception e){
		throw new SocketException("Read Time Out");
		}
	}
	/**
	 * 关闭所有的流。
	 */
	public void allClose() 
	{
		// Errors while closing are ignored; closing the socket also ends its streams.
		try {
			if(input!=null)input.close();
			if(ouput!=null)ouput.close();
			if(socket!=null)socket.close();
		} catch (Exception e) {
		}
	}
}
