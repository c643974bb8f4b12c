/*
 * Runs as a thread that calls MyTest operations on the shared MyTest state, with the number of
 * rounds taken from the EACH_LOOP_NUM setting.
 */
package com.braviria.test;

import com.braviria.tool.Constants;

/**
 * @description 该类演示多线程访问加密机
 */
public class MyThread extends Thread {

	private int flag = 0;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	
	
	/**
	 * @description 覆盖父类的方法 Thread.run() 
	 */
	public void run() {
		String loopNum = Constants.valueOf("EACH_LOOP_NUM");
		// "max" in any letter case loops forever over six calls, printing each exception and going
		// on. Any other value must parse as an int: "100" gives 100 MAC calls, and 0 or a negative
		// value gives none.
		if (loopNum.toLowerCase().equals("max")) {
			while (true) {
				try {
					MyTest.BraviriaEncryptDataUsingDerivedKey();
					MyTest.BraviriaGenerateMacUsingDerivedKey2();
					MyTest.BraviriaGenerateMacUsingDerivedKey2();
					MyTest.BraviriaGenerateARPCUsingDerivedKey2();
					MyTest.BraviriaGenerateARPCUsingDerivedKey();
					MyTest.BraviriaVerifyARQCUsingDerivedKey();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			int size = Integer.parseInt(loopNum);
			for (int i = 0; i < size; i++) {
				try {
					MyTest.BraviriaGenerateMacUsingDerivedKey2();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	}
	
	
	public static void main(String[] args) {
		// Math.random() is in [0,1), so t = round(r * 270000 + 30000) lies between 30000 and
		// 300000; for example, r = 0.5 gives 165000.
		long t = Math.round(Math.random() * (300000 - 30000) + 30000);
		System.out.println(t);
	}

}
