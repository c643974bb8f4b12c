/*
 * Command-line tool that asks the CSP server at REMOTE_IP_ADDRESS, port 1235, to start or stop, as
 * the first argument says. Settings load through InitialUtil.doInitial before either path, since
 * both read MAX_RECE_TIME and the address from Constants; any failure is printed, not rethrown.
 */
package com.braviria.api;

import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

public class Manager {
	/**
	 * 启动CSP
	 */
	public static void BraviriaStartCspServer() {
		try {
			int reTime=Integer.parseInt(Constants.valueOf("MAX_RECE_TIME".trim()));
			String ip=Constants.valueOf("REMOTE_IP_ADDRESS");
			System.out.println("csp ip="+ip);
			System.out.println("csp port=1235");
			BraviriaAPI braviriaAPI=new BraviriaAPI(ip,1235,reTime,"09");
			// "1" asks for start and "0" for stop; a false result is printed as an error rather
			// than thrown.
			boolean s= braviriaAPI.BraviriaStartOrStopCspServer("1");
			if(s)
			{
				System.out.println("WebServer Start successfully");
			}
			else
			{
				System.out.println("WebServer Start error");
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 停止CSP
	 */
	public static void BraviriaStopCspServer() {
		try {
			int reTime=Integer.parseInt(Constants.valueOf("MAX_RECE_TIME".trim()));
			String ip=Constants.valueOf("REMOTE_IP_ADDRESS");
			System.out.println("csp ip="+ip);
			System.out.println("csp port=1235");
			BraviriaAPI braviriaAPI=new BraviriaAPI(ip,1235,reTime,"09");
			boolean s= braviriaAPI.BraviriaStartOrStopCspServer("0");
			if(s)
			{
				System.out.println("WebServer Stop successfully");
			}
			else
			{
				System.out.println("WebServer Stop error");
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void main(String[] args) {
		String d=args.length>0?args[0]:null;
		InitialUtil.doInitial();
		// Matching is case-insensitive, so "START" also works; no argument or any other word
		// prints Invalid Parameter.
		if(d!=null&&"start".equals(d.toLowerCase()))
		{
			BraviriaStartCspServer();
		}
		else if(d!=null&&"stop".equals(d.toLowerCase()))
		{
			BraviriaStopCspServer();
		}else
		{
			System.out.println("Invalid Parameter");
		}
	}
}
