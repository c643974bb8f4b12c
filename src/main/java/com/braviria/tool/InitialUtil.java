/*
 * Performs one-time client start-up: configures log4j from conf/log4j.properties under the working
 * directory, then loads the client properties through a Constants instance that is never stored.
 */
package com.braviria.tool;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public class InitialUtil {	
	public static boolean isInitial = false;
	
	public static void doInitial(){
		String log4jFileName="";
		String configureName="";
		if(!isInitial){
			log4jFileName = System.getProperty("user.dir")+
					File.separator+"conf"+File.separator+"log4j.properties";
			PropertyConfigurator.configure(log4jFileName);
			configureName = "braviriaCSPClient.properties";
			new Constants("dir", configureName);
			// With no remote address the JVM exits with status 0, before isInitial is set.
			if(Constants.valueOf("REMOTE_IP_ADDRESS")==null){
				System.out.println("Ininial Error[Read conf Error], Exit");
				System.exit(0);
				return;
			}else
				System.out.println(Constants.valueOf("REMOTE_IP_ADDRESS"));			
			isInitial = true;
			System.out.println("\\\\\\\\HSM Client is Runing/////////");
		}
	}


}
