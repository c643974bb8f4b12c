/*
 * Opens a TCP connection with retries, then sends one text command and reads one length-prefixed
 * reply over it. connectCSP must succeed first, because it creates the streams that SendToHSM and
 * the receive methods use. HSMCmd and HSMCmdForXiaoFu close the connection after one exchange,
 * while HSMCmdWithoutClose leaves it open. Text goes out and comes back through ISO-8859-1, so
 * each char stands for one byte.
 */
package com.braviria.api;

import com.braviria.test.ExcepUtil;
import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;
import com.braviria.tool.Tools;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class SocketIOForTest {

	private static Logger logger = Logger.getLogger("ClientSocket");

	private Socket socket = null;

	private DataInputStream inputStream = null;

	private PrintWriter outputStream = null;

	/**
	 * Set true once connectCSP has opened both streams; the finally block there reads it to choose
	 * between retrying and stopping.
	 */
	public boolean ok = false;

	public SocketIOForTest() {
		socket = new Socket();
	}

	public static void main(String[] args) {
		SocketIOForTest sif = new SocketIOForTest();
		try {
			// doInitial runs before Constants.valueOf is read for the remote address; only the
			// connection is made, no command is sent.
			InitialUtil.doInitial();
			sif.connectCSP(Constants.valueOf("REMOTE_IP_ADDRESS"), 1235,15000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void connectCSP(String ip, int port,int timeOut) throws Exception  {
		
		String cTimeStr = null;

		StringBuffer sb = new StringBuffer();

		int i = 0;

		// Starts non-null and is replaced by each failed attempt's exception, so after three
		// failures it holds the last one.
		Exception lastError = new Exception();

		sb.append("\r\n\r\n\r\n"
				+ "******************connectCSP Start************************"
				+ "\r\n");

		// up to three connection attempts; a fresh socket is created after each failure
		for (; i < 3; i++) {
		
			try {
				sb.append("CiShu=" + i + "\r\n");
				// Zero-second linger makes close reset the connection and drop unsent data;
				// timeOut bounds each blocking read, e.g. 15000 ms from main.
				socket.setSoLinger(true, 0);
				socket.setReuseAddress(true);
				socket.setSoTimeout(timeOut);
				
				sb.append("timeOut=" + timeOut+ "\r\n");
				int cTime = 500;
				try {
					// If the lookup throws, cTime is 500, and a null result also leaves 500; a
					// non-numeric value makes parseInt throw into the last catch, which rethrows
					// after cleanup without retrying.
					cTimeStr = Constants.valueOf("MAX_CONNECTION_TIME");
				} catch (Exception e) {
					cTimeStr = "500";
				}
				if (cTimeStr != null) cTime = Integer.parseInt(cTimeStr);

				sb.append("cTime=" + cTime + "\r\n");
				sb.append("ip=" + ip + "\r\n");
				sb.append("port=" + port + "\r\n");
				socket.connect(new InetSocketAddress(ip, port), cTime);
				inputStream = new DataInputStream(socket.getInputStream());
				outputStream = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
				ok = true;
				
			} catch (SocketTimeoutException e) {

				try {
					lastError = e;
					// Waits 200 ms before the next attempt; an interrupt is only printed and the
					// loop goes on.
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {

				try {
					lastError = e;
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				lastError = e;
				
				throw e;
			}finally{

				// A socket that failed to connect or was closed cannot connect again, so each
				// failure closes everything and makes a new Socket; success breaks out with i
				// below 3.
				if (!ok) {

					allClose();
					socket = new Socket();
				} else {
					sb.append("Success\r\n");
					sb.append("******************connectCSP End************************\r\n");
					logger.info(sb.toString());
					break;
				}

			}

		}

		// i reaches 3 only when three attempts ran without a break.
		if (i == 3) {
			
			writeToFile(lastError);
			
			lastError.printStackTrace();
			sb.append("Error\r\n");
			sb.append("Reason: " + ExcepUtil.getStackMsg(lastError) + " \r\n");
			sb.append("******************connectCSP End************************\r\n");
			logger.info(sb.toString());
			throw new Exception("Connection to CSP Error");
		}
	}
	
	/**
	 * Appends the stack trace and five blank lines to a fixed file; errors while writing are
	 * printed, not thrown, so the caller's own exception still follows.
	 */
	private static void writeToFile(Exception ex) {
		String strLogFileName ="d://e.log";
		try {
			FileWriter theFile = new FileWriter(strLogFileName, true);

			PrintWriter out = new PrintWriter(theFile);
			try {

				// 如果出错，写异常信息
				if (ex != null) {
					
					ex.printStackTrace(out);
					out.println();
					out.println();

					out.println();
					out.println();
					out.println();
					

				}

				out.close();
				theFile.close();
			} catch (Exception e) {

				e.printStackTrace();
				System.out.println(e.getMessage());
			} finally {

				if (out != null)
					out.close();

				if (theFile != null) {
					theFile.close();

				}

			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();

			System.out.println(e.getMessage());
		} catch (Exception e) {

			e.printStackTrace();

			System.out.println(e.getMessage());
		}

	}

	/**
	 * Returns the whole reply, header included, and keeps the connection for the next command;
	 * non-socket errors, such as a NullPointerException when no stream was opened, become a
	 * SocketException with a fixed message.
	 */
	public String HSMCmdWithoutClose(String in) throws Exception {

		String outstr = null;

		logger.info("in=" + in);

		try {

			SendToHSM(in);
			outstr = new String(ReceFromHSM().getBytes("ISO-8859-1"), "ISO-8859-1");
		} catch (SocketException e) {
			logger.info("[ERROR: HSMCmd: Exception=" + ExcepUtil.getStackMsg(e) + "]");
			throw e;

		} catch (Exception e) {
			logger.info("[ERROR: HSMCmd: Exception=" + ExcepUtil.getStackMsg(e) + "]");
			throw new SocketException("通讯失败!");
		}
		
		logger.info("outstr=" + outstr);

		return outstr;
	}

	/**
	 * Logs request and reply in one entry, and the finally block closes the connection even on
	 * success, so connectCSP must run again before the next command.
	 */
	public String HSMCmd(String in) throws Exception {

		String outstr = null;

		StringBuffer sb = new StringBuffer();

		sb.append("\r\n\r\n\r\n"
				+ "******************HSMCmd Start************************" + "\r\n");
		sb.append("in=" + in);

		try {

			SendToHSM(in);
			outstr = new String(ReceFromHSM().getBytes("ISO-8859-1"), "ISO-8859-1");

		} catch (SocketException e) {

			sb.append("error=" + ExcepUtil.getStackMsg(e));
			logger.info("[ERROR: HSMCmd: Exception=" + ExcepUtil.getStackMsg(e)
					+ "]");
			
			throw e;

		} catch (Exception e) {

			sb.append("error=" + ExcepUtil.getStackMsg(e));
			logger.info("[ERROR: HSMCmd: Exception=" + ExcepUtil.getStackMsg(e)
					+ "]");
			
			throw new SocketException("通讯失败!");

		} finally {

			allClose();

		}
		
		sb.append("out=" + outstr);
		sb.append("\r\n\r\n\r\n"
				+ "******************HSMCmd end************************" + "\r\n");


		logger.info(sb.toString());

		return outstr;
	}

	public String HSMCmdForXiaoFu(String in) throws Exception {

		String outstr = null;

		logger.info("in=" + in);

		try {

			SendToHSM(in);
			outstr = new String(ReceFromHSMForXiaoFu().getBytes("ISO-8859-1"),
					"ISO-8859-1");
		} catch (SocketException e) {
			logger.info("[ERROR: HSMCmd: Exception="
					+ ExcepUtil.getStackMsg(e) + "]");
			throw e;

		} catch (Exception e) {
			logger.info("[ERROR: HSMCmd: Exception="
					+ ExcepUtil.getStackMsg(e) + "]");
			throw new SocketException("通讯失败!");

		} finally {

			allClose();

		}

		logger.info("outstr=" + outstr);

		return outstr;
	}

	private void SendToHSM(String str) {
		outputStream.write(str);
		outputStream.flush();
	}

	/**
	 * With the 3-byte header, a length of 5 gives an 8-char result.
	 */
	private String ReceFromHSMForXiaoFu() throws Exception {

		try {
			StringBuffer sb = new StringBuffer();

			// Same framing as ReceFromHSM but with a 3-byte header.
			byte[] header = new byte[3];

			inputStream.readFully(header);

			int length = Tools.byteToInt(header, header.length);

			byte[] outdata = new byte[length];
			inputStream.readFully(outdata);
			sb.append(new String(header, "ISO-8859-1"));
			sb.append(new String(outdata, "ISO-8859-1"));

			return sb.toString();
		} catch (Exception e) {
			logger.error("[Error: ReceFromHSM: " + e.getMessage() + "]");
			throw new SocketException("Read Time Out");
		}

	}

	/**
	 * Reads a 2-byte header, gets the body length from Tools.byteToInt, then blocks until that
	 * many bytes arrive; a length of 5 returns 7 chars. Any failure, EOF or timeout alike, becomes
	 * a SocketException saying Read Time Out.
	 */
	private String ReceFromHSM() throws Exception {

		try {
			StringBuffer sb = new StringBuffer();

			byte[] header = new byte[2];

			inputStream.readFully(header);

			int length = Tools.byteToInt(header, header.length);

			byte[] outdata = new byte[length];
			inputStream.readFully(outdata);
			sb.append(new String(header, "ISO-8859-1"));
			sb.append(new String(outdata, "ISO-8859-1"));

			return sb.toString();
		} catch (Exception e) {
			logger.error("[Error: ReceFromHSM: " + e.getMessage() + "]");
			throw new SocketException("Read Time Out");
		}

	}

	/**
	 * One failing close is logged and skips the closes after it; fields are not cleared and still
	 * refer to the closed objects.
	 */
	public void allClose() {
		try {
			if (inputStream != null)
				inputStream.close();

			if (outputStream != null)
				outputStream.close();

			if (socket != null)
				socket.close();
		} catch (Exception e) {
			logger.error("[关闭socket " + e.getMessage() + "]");
		}
	}


}
