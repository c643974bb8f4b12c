/*
 * Runs three PIN examples through one shared BraviriaAPI: encrypt a clear PIN, decrypt a PIN
 * block, and translate a PIN block from one key name to another. main has to run first, because it
 * loads the settings and assigns braviriaApi. Each example prints either its result or a stack
 * trace and then returns, so a failure in one does not stop the next.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.exception.AppException;
import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

/**
 * @description 本类是加密机常用的示例。 
 */

public class Example2 {
	/**
	 * @description 加密机API实例，可以共享使用该API接口实现多线程的操作。
	 */
	public static BraviriaAPI braviriaApi;
	
	/**
	 *@description PIN 加密码 
	 */
	public static void BraviriaEncryptPin(){
		// The full key name is passed as it is, with no prefix added. This is different from
		// CopyOfPwdUtil.BraviriaGenerateKey.
		String fullKeyName = "YAC.00.zpk";
		String clearPin = "123456";
		String accNo = "6228654000014556070";
		String encryPin = null;
		try {
		 encryPin =  braviriaApi.BraviriaEncryptPin(fullKeyName, clearPin, accNo);
		 System.out.println("encryPin="+encryPin);
		} catch (AppException ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *@description PIN 解密码 
	 */
	public static void BraviriaDecryptPin(){
		String fullKeyName = "YAC.00.zpk";
		String encrypPin = "BD6232AA5962C58C";
		String accNo = "6228654000014556070";
		String plainPin = null;
		try {
			// The account number and key name are the same as in the encrypt example, but the PIN
			// block is a literal, not the encryPin value produced there.
			plainPin =  braviriaApi.BraviriaDecryptPin(fullKeyName, encrypPin, accNo);
			System.out.println("plainPin="+plainPin);
		} catch (AppException ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *DESCRIPTION PIN转加密 
	 */
	public static void BraviriaTranslatePinWith2AccNo(){
		String zpkSource = "YAC.00.zpk";
		String zpkTarget = "CCS.00.zpk";
		String pinBlock= "DE542EC1A95CAD58";
		String accNo1 = "6221785103000044";
		String accNo2 = "6221785103000044";
		String encrpyPin = null;
		try {
			encrpyPin =  braviriaApi.BraviriaTranslatePinWith2AccNo(zpkSource, zpkTarget, pinBlock, accNo1,accNo2);
			System.out.println("encrpyPin="+encrpyPin);
		} catch (AppException ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * description main方法体
	 * @param args
	 */
	public static void main(String[] args){
		InitialUtil.doInitial();
		// Port 1235, receive time 15000 and ID "TW" are fixed here; only the address comes from
		// Constants, which doInitial must fill first.
		braviriaApi = new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),1235, 15000,"TW");
	
		//调用加密PIN的方法
		BraviriaEncryptPin();
		//调用解密PIN的方法
		BraviriaDecryptPin();
		//调用PIN转加密的方法。
		BraviriaTranslatePinWith2AccNo();
		
	}

}
