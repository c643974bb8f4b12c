/*
 * Groups remote calls into four numbered tests that use the static MyTest fields. Each test
 * returns 0 when every call in it completes and 1 at the first exception, which suits a load-test
 * driver or main. initialize must run before any test, since it sets MyTest.braviriaAPI and
 * MyTest.isDebug. main calls it after InitialUtil.doInitial has loaded the address setting, and
 * then ignores each test's return code.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

public class LoadRunTest {
	/**
	 * LoadRunner测试必须的方法，其使用com.braviria.api.BraviriaAPI类。
	 * @param ip 加密机ip地址
	 * @param isDebug 是否显示输出信息，测试性能时，该值为false; 
	 */
	public static void initialize(String ip, boolean isDebug ){
		// A null or empty address ends the whole JVM with status 1 instead of throwing, so no test
		// runs.
		if(ip==null || "".equals(ip)){ System.exit(1); }
		/*
		 * 初始化信息　
		 */
		MyTest.braviriaAPI = new BraviriaAPI(ip, 1235, 15000,"CM");
		MyTest.isDebug=isDebug;
	}

	/**
	 * Test1: 
	 * RSA密钥对生成 
	 */
	public static int test1() {
		try {
			if (MyTest.isDebug) System.out.println("Test1 begin");
			MyTest.BraviriaGenRSAKeyPair();
		} catch (Exception ex) {
			if (MyTest.isDebug) System.out.println("Test1 Error");
			return 1;
		}

		if (MyTest.isDebug) System.out.println("Test1 OK");
		return 0;
	}
	
	
	
	public static int test2() {
		try {
			if (MyTest.isDebug) System.out.println("Test2 begin");
			// Private-key encryption runs first; if it throws, public-key decryption is skipped
			// and the test returns 1.
			MyTest.BraviriaRSAPriEnc();
			MyTest.BraviriaRSAPubDec();
		} catch (Exception ex) {
			if (MyTest.isDebug) System.out.println("Test2 Error");
			return 1;
		}

		if (MyTest.isDebug) System.out.println("Test2 OK");
		return 0;
	}
	

	/**
	 * Test3: 
	 * 银行常用功能和实例 
	 */
	public static int test3() {
		try {
			if (MyTest.isDebug) System.out.println("Test3 begin");
			// The calls run in this order and stop at the first exception, so later calls are
			// never made, and the returned 1 does not say which call failed.
			MyTest.BraviriaVerifyARQCUsingDerivedKey();
			MyTest.BraviriaGenerateARPCUsingDerivedKey2();
			MyTest.BraviriaGenerateARPCUsingDerivedKey();
			MyTest.BraviriaTranslatePinWith2AccNo();
			MyTest.BraviriaEncryptPin();
			MyTest.BraviriaDecryptPin();
			MyTest.InfohodDerivePVVFromPinByZpk();
			MyTest.BraviriaGenerateMac();
			MyTest.BraviriaVerifyMac();
			MyTest.BraviriaDecryptEncData();
			MyTest.BraviriaEncryptPlainData();
			MyTest.BraviriaSymmetricKeyEnc();
			MyTest.BraviriaSymmetricKey2KeyEnc();
			MyTest.BraviriaEncryptDataUsingDerivedKey();
			MyTest.BraviriaGenerateMacUsingDerivedKey2();

			MyTest.BraviriaVerifyPinOffsetAndPinByZpk();
			MyTest.BraviriaDerivePinOffsetFromPinByZpk();

			MyTest.BraviriaGenerateCVV();

			MyTest.BraviriaVerifyCVV();
		} catch (Exception ex) {
			if (MyTest.isDebug) System.out.println("Test3 Error");
			return 1;
		}
		if (MyTest.isDebug) System.out.println("Test3 OK");
		return 0;
	}
	

	/**
	 * Test4: 
	 * 密钥更新测试 
	 */
	public static int test4() {
		try {
			if (MyTest.isDebug) System.out.println("Test4 begin");
			// As in test3, the first failing call ends the sequence and the calls after it are
			// skipped.
			MyTest.BraviriaTransKeyByZmkToLmk();
			MyTest.BraviriaKeyDiv();
			MyTest.BraviriaSymmetricK2LEncForInputOneKey();
			MyTest.BraviriaSymmetricL2KEncForOutputOneKey();
		} catch (Exception ex) {
			if (MyTest.isDebug) System.out.println("Test4 Error");
			return 1;
		}
		if (MyTest.isDebug) System.out.println("Test4 OK");
		return 0;
	}

	/**
	 * 单元测试
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		/*
		 * 初始化参数
		 */
		InitialUtil.doInitial();
		// Debug output is turned on, so each test prints its begin line and then either OK or
		// Error.
		initialize(Constants.valueOf("REMOTE_IP_ADDRESS"), true);
		/*
		 * Test1:RSA密钥对生成 
		 */
		test1();
		/*
		 * Test2:公私钥运算 
		 */
		test2(); 
		/*
		 * Test3:银行常用功能和实例 
		 */
		test3(); 
		/*
		 * Test4:密钥更新测试 
		 */
		test4(); 

	}
	

}
