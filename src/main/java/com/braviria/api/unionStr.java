package com.braviria.api;

import com.braviria.tool.Tools;

/**
 * Turns binary values into hex text and back, as the packages carry them.
 */
public class unionStr {

	public byte[] aschex_to_bcdhex(String aschex) {
		return Tools.hexStringToByte(aschex);
	}

	public String bcdhex_to_aschex(byte[] bcdhex) {
		return Tools.bytesToHexString(bcdhex);
	}
}
