/*
 * Each method builds a new UnionAPI or BraviriaAPI client and sends one request with fixed sample
 * inputs. The requests cover PIN translation, MAC generation and checking, key transfer, RSA
 * operations and derived-key ARQC/ARPC handling. Every method first reads MAX_RECE_TIME and
 * REMOTE_IP_ADDRESS through Constants.valueOf, connects on port 1235, makes its single call and
 * logs the result. No method depends on another or on call order, because only the static loggers
 * are shared. Exceptions never leave a method: an AppException is logged with its getErrMsg text
 * and any other Exception with getMessage.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.api.esscFldTagDef;
import com.braviria.exception.AppException;
import com.braviria.tool.Constants;
import com.braviria.tool.Tools;

import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.ixrotra.essc.UnionAPI;

/**
 * All members are static, so the methods are called on the class itself and share nothing but the
 * loggers declared below.
 */
public class Example {
	/**
	 * Named logger "ClientLog", which receives every result and error line written by the methods
	 * below. Where that output goes depends on log4j configuration outside this class.
	 */
	private static Logger logger = Logger.getLogger("ClientLog");
	private static Logger logTime = Logger.getLogger(MyTest.class.getCanonicalName());

	/**
	 * Translates an encrypted PIN block from key YAC.00.zpk to key CCS.00.zpk. Two account numbers
	 * are passed, but both hold the same 16 digits here, so this sample never shows a case where
	 * they differ.
	 */
	public static void TestUnionTranslatePinWith2AccNo() {
		String zpkSource = "YAC.00.zpk";
		String zpkTarget = "CCS.00.zpk";

		String pinBlock = "DE542EC1A95CAD58";
		String accNo1 = "6221785103000044";
		String accNo2 = "6221785103000044";
		try {
			// Integer.parseInt throws NumberFormatException if MAX_RECE_TIME comes back null or
			// non-numeric. That is not an AppException, so it lands in the general Exception
			// handler and no request is sent.
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			// A new client is built for every call from the configured address, the fixed port
			// 1235, the parsed receive time and the code "09". Nothing is reused between methods,
			// so changing the port or code means editing each method that uses it.
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			// The returned string is logged as it is, without parsing. A null result would appear
			// as the text "null" through string concatenation.
			String result = unionAPI.UnionTranslatePinWith2AccNo(zpkSource,
					zpkTarget, pinBlock, accNo1, accNo2);
			logger.info("[TestUnionTranslatePinWith2AccNo,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:TestUnionTranslatePinWith2AccNo,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:TestUnionTranslatePinWith2AccNo,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Asks for a PIN offset from an encrypted PIN block, passing the zpk name, the pvk name
	 * CAR.00.pvk, the block and the account, in that order. The block and account are the same as
	 * in TestUnionTranslatePinWith2AccNo, so both results come from one PIN input.
	 */
	public static void UnionDerivePinOffsetFromPinByZpk(){
		String zpkName = "YAC.00.zpk";
		String pvkName = "CAR.00.pvk";
		
		String pinBlock = "DE542EC1A95CAD58";
		String accNo = "6221785103000044";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result = unionAPI.UnionDerivePinOffsetFromPinByZpk(zpkName,pvkName, pinBlock,accNo);
			logger.info("[UnionDerivePinOffsetFromPinByZpk,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionDerivePinOffsetFromPinByZpk,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionDerivePinOffsetFromPinByZpk,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Uses the same key names, block and account as UnionDerivePinOffsetFromPinByZpk but calls the
	 * PVV variant. Comparing the two logs therefore shows both derived values for one PIN block.
	 */
	public static void UnionDerivePVVFromPinByZpk(){
		String zpkName = "YAC.00.zpk";
		String pvkName = "CAR.00.pvk";
		
		String pinBlock = "DE542EC1A95CAD58";
		String accNo = "6221785103000044";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result = unionAPI.UnionDerivePVVFromPinByZpk(zpkName,pvkName, pinBlock,accNo);
			logger.info("[UnionDerivePVVFromPinByZpk,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionDerivePVVFromPinByZpk,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionDerivePVVFromPinByZpk,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Encrypts a clear PIN under YAC.00.zpk together with the account number. This is the same key
	 * name used to carry PIN blocks in the methods above.
	 */
	public static void UnionEncryptPin(){
		String fullKeyName = "YAC.00.zpk";
		// "888888" is six characters long. No length or digit check is made here, so any other
		// value would be sent unchanged.
		String clearPin = "888888";
		String accNo = "6221785103000044";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result = unionAPI.UnionEncryptPin(fullKeyName,clearPin,accNo);
			logger.info("[UnionEncryptPin,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionEncryptPin,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionEncryptPin,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Sends PIN data that is already encrypted, given as one long Base64 text, together with key
	 * YAC.00.zpk and the same account number. The text is passed as a plain string and is never
	 * decoded in this method.
	 */
	public static void UnionEncryptPinByEncryPin(){
		String fullKeyName = "YAC.00.zpk";
		String encryPin = "MDAwMDAxNDABAgAAAWgAAACkAAB8A5KS9rKalGD2etHzeTEADbslPlPuV7CSpq/N0kxKqf2odDwu/Wn5E5PYlzS2gthOJIffASCKpmRnCAhocje8sefOult0TNig1O9Z1cX1UVWIUYaJmWjo8slqcVQAc8Og/LVwiupIht11su7EyzPwtRsBlOdrXXQQD+tdBymvZzAwMDAwMDIxgZwX1p8YrPPGJUxjtT8SnuNcGOCR";
		String accNo = "6221785103000044";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result = unionAPI.UnionEncryptPinByEncryPinData(fullKeyName,encryPin,accNo);
			logger.info("[UnionEncryptPin,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionEncryptPinByEncryPin,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionEncryptPinByEncryPin,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Generates a MAC over a short text using the stored key MBS.00.zak. The length argument is
	 * computed from the text itself, so editing the text cannot leave a stale length behind.
	 */
	public static void UnionGenerateMac(){
		String fullKeyName = "MBS.00.zak";
		String macData = "BC_0202014-03-05 17:09:18";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			// macData.length() counts characters: the 25-character text here gives 25. That equals
			// the byte count only because every character in it is ASCII.
			String result = unionAPI.UnionGenerateMac(fullKeyName,macData.length(),macData);
			logger.info("[UnionGenerateMac,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionGenerateMac,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionGenerateMac,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Generates a MAC with a key given directly as 16 hex digits rather than by name, over a
	 * space-separated message. The length again comes from macData.length(), so the message can be
	 * edited without touching the length.
	 */
	public static void UnionGenerateMacByKeyValue(){
		String keyValue = "52CE88E3040515F2";
		String macData =
				"0200 800010 0717102425 049116 6762 00 0808571200 101 000000000000000 920320146300014 A100021021108071000000748  2000.26 0.00 0.00 0.00 30158081110027578  320143100017  001 121 20140717";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result = unionAPI.UnionGenerateMacByKeyValue(keyValue
					, macData.length(),macData);
			logger.info("[UnionGenerateMac,str=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionGenerateMac,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionGenerateMac,Exception,"
					+ e.getMessage() + "]");
		}
	}

	/**
	 * Checks the MAC "CCFFC968ABD2AD9F" against the same key name and 25-character text that
	 * UnionGenerateMac uses, so the two logs can be compared directly. The int result is logged
	 * raw and is not interpreted here.
	 */
	public static void UnionVerifyMac(){
		String fullKeyName = "MBS.00.zak";
		String macData = "BC_0202014-03-05 17:09:18";
		String mac = "CCFFC968ABD2AD9F";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			int result = unionAPI.UnionVerifyMac(fullKeyName,macData.length(),macData,mac);
			logger.info("[UnionVerifyMac,result=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionVerifyMac,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionVerifyMac,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	
	/**
	 * Checks a MAC of 8 hex digits over a different message, using the key value from
	 * UnionGenerateMacByKeyValue. This MAC is half as long as the 16-digit one in UnionVerifyMac,
	 * and the string is sent at whatever length it has.
	 */
	public static void UnionVerifyMacByKeyValue(){
		String keyValue = "52CE88E3040515F2";
		String macData =
				"0210 800020 0716141453 044583 6762 00 0808571200 00 101 000000000000000 13620140716LZ320146300014120140716044583 0 1";
		String mac = "362F5BFD";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			int result = unionAPI.UnionVerifyMacByKeyValue(keyValue
					, macData.length(), macData, mac);
			logger.info("[UnionVerifyMac,result=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionVerifyMac,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionVerifyMac,Exception,"
					+ e.getMessage() + "]");
		}
	}

	/**
	 * Passes a 32-hex-digit key value, the zmk name ESB-POSP.10.ZMK and key type "1" to
	 * UnionTransKeyByZmkToLmk, in that order. The returned string is logged as is.
	 */
	public static void BraviriaTransKeyByZmkToLmk(){
		String keyValueByZmk = "2EE2FB951A323F96ADA14E5E0609B0E3";
		String zmkFullName = "ESB-POSP.10.ZMK";
		String keyType = "1";
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result = unionAPI.UnionTransKeyByZmkToLmk(
					keyValueByZmk, zmkFullName, keyType);
			logger.info("[BraviriaTransKeyByZmkToLmk,result=]" + result);
		} catch (AppException ae) {
			logger.error("[ERROR:BraviriaTransKeyByZmkToLmk,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:BraviriaTransKeyByZmkToLmk,Exception,"
					+ e.getMessage() + "]");
		}
	}

	/**
	 * Reads the stored key POSP.10.ZPK and logs the first two entries of the returned array. A
	 * null array or one shorter than two raises a runtime exception, which the general handler
	 * logs instead of a result.
	 */
	public static void UnionReadKey(){
		String fullKeyName = "POSP.10.ZPK";

		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			UnionAPI unionAPI = new UnionAPI(ip, 1235, reTime, "09");
			String result[] = unionAPI.UnionReadKey(
					fullKeyName);
			logger.info("[UnionReadKey,result[0]==]" + result[0] + ",result[1]="+ result[1]);
		} catch (AppException ae) {
			logger.error("[ERROR:UnionReadKey,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[ERROR:UnionReadKey,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Requests an RSA key pair, passing "1408" and "3" as strings. result[0] is logged as the
	 * public key and result[1] as the private one, so the array must hold at least two entries.
	 */
	public static void BraviriaGenRSAKeyPair(){
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
            String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
            BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
            String[] result = braviriaAPI.BraviriaGenRSAKeyPair("1408", "3");
            logger.info("[BraviriaGenRSAKeyPairAction,pub key=" + result[0]+ ",pri key="+ result[1]);
		} catch (AppException ae) {
			logger.error("[BraviriaGenRSAKeyPairAction,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGenRSAKeyPairAction,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	
	/**
	 * Fetches a symmetric key by index from three string arguments, the last of them a
	 * 32-hex-digit value. The returned key value is logged unchanged.
	 */
	public static void BraviriaGetSymmKeyByIndex() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			String keyValue = braviriaAPI.BraviriaGetSymmKeyByIndex("1",
					"K005", "3F2877F6203C9BFD3F2877F6203C9BFD");
			logger.info("[BraviriaGetSymmKeyByIndex,keyValue="
					+ keyValue);
		} catch (AppException ae) {
			logger.error("[BraviriaGetSymmKeyByIndex,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGetSymmKeyByIndex,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Passes a 32-hex-digit key and 16 bytes of session data to BraviriaKeyDiv. getBytes uses the
	 * platform charset, but the text is all ASCII digits, so any ASCII-compatible charset gives
	 * the same 16 bytes.
	 */
	public static void BraviriaKeyDiv() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			byte[] sessionData = "1234567890123450".getBytes();
			String key = "7F8C87D549565DC37F8C87D549565DC3";
			String keyValue = braviriaAPI.BraviriaKeyDiv(key, sessionData);
			logger.info("[BraviriaGetSymmKeyByIndex,keyValue="
					+ keyValue);
		} catch (AppException ae) {
			logger.error("[BraviriaGetSymmKeyByIndex,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGetSymmKeyByIndex,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Sends 16 bytes of data to be encrypted with an RSA private key. The key travels in the
	 * request as Base64 text.
	 */
	public static void testBraviriaRSAPriEnc() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			// RSA private key bytes go here
			byte[] prikey = new byte[628];
			// Fills the values 1 to 8 twice, so data[i] equals (i % 8) + 1. For example, data[9]
			// is 2 and data[15] is 8.
			byte[] data = new byte[16];
			data[0] = 1;
			data[1] = 2;
			data[2] = 3;
			data[3] = 4;
			data[4] = 5;
			data[5] = 6;
			data[6] = 7;
			data[7] = 8;
			data[8] = 1;
			data[9] = 2;
			data[10] = 3;
			data[11] = 4;
			data[12] = 5;
			data[13] = 6;
			data[14] = 7;
			data[15] = 8;
			// commons-codec encodeBase64 returns unchunked Base64. The 628-byte key makes 209 full
			// three-byte groups plus one byte, so it encodes to 840 characters ending in "==". The
			// leading 2 is passed to the service unchanged.
			String returnData = braviriaAPI.BraviriaRSAPriEnc(2,
					new String(Base64.encodeBase64(prikey)), data);
			logger.info("[BraviriaRSAPriEnc,keyValue="
					+ returnData);
		} catch (AppException ae) {
			logger.error("[BraviriaGetSymmKeyByIndex,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGetSymmKeyByIndex,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Decrypts 248 bytes with an RSA public key sent as Base64. Both byte tables are written out
	 * element by element, so any change to either one must be made here byte by byte.
	 */
	public static void testBraviriaRSAPubDec() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			// The 261-byte key is exactly 87 three-byte groups, so it encodes to 348 Base64
			// characters with no padding.
			byte[] pubkey = new byte[261];
			pubkey[0] = 48;
			pubkey[1] = -126;
			pubkey[2] = 1;
			pubkey[3] = 1;
			pubkey[4] = 2;
			pubkey[5] = -127;
			pubkey[6] = -7;
			pubkey[7] = 0;
			pubkey[8] = -32;
			pubkey[9] = 35;
			pubkey[10] = -99;
			pubkey[11] = 77;
			pubkey[12] = -81;
			pubkey[13] = 13;
			pubkey[14] = 124;
			pubkey[15] = -24;
			pubkey[16] = -58;
			pubkey[17] = -102;
			pubkey[18] = -48;
			pubkey[19] = 85;
			pubkey[20] = -7;
			pubkey[21] = 26;
			pubkey[22] = 116;
			pubkey[23] = 83;
			pubkey[24] = 110;
			pubkey[25] = -36;
			pubkey[26] = 35;
			pubkey[27] = -14;
			pubkey[28] = -116;
			pubkey[29] = -92;
			pubkey[30] = -28;
			pubkey[31] = 92;
			pubkey[32] = 59;
			pubkey[33] = 116;
			pubkey[34] = 118;
			pubkey[35] = 74;
			pubkey[36] = 3;
			pubkey[37] = 96;
			pubkey[38] = -77;
			pubkey[39] = 117;
			pubkey[40] = 43;
			pubkey[41] = -22;
			pubkey[42] = -83;
			pubkey[43] = 120;
			pubkey[44] = 108;
			pubkey[45] = -70;
			pubkey[46] = -123;
			pubkey[47] = -112;
			pubkey[48] = 27;
			pubkey[49] = 44;
			pubkey[50] = 1;
			pubkey[51] = 87;
			pubkey[52] = -76;
			pubkey[53] = -125;
			pubkey[54] = 24;
			pubkey[55] = 73;
			pubkey[56] = -107;
			pubkey[57] = -11;
			pubkey[58] = -93;
			pubkey[59] = -10;
			pubkey[60] = 3;
			pubkey[61] = 71;
			pubkey[62] = -105;
			pubkey[63] = 80;
			pubkey[64] = -105;
			pubkey[65] = 106;
			pubkey[66] = 4;
			pubkey[67] = -37;
			pubkey[68] = -127;
			pubkey[69] = 78;
			pubkey[70] = 5;
			pubkey[71] = 1;
			pubkey[72] = 2;
			pubkey[73] = 127;
			pubkey[74] = 38;
			pubkey[75] = -2;
			pubkey[76] = -105;
			pubkey[77] = 70;
			pubkey[78] = 110;
			pubkey[79] = -97;
			pubkey[80] = -29;
			pubkey[81] = 4;
			pubkey[82] = 112;
			pubkey[83] = 65;
			pubkey[84] = -81;
			pubkey[85] = -71;
			pubkey[86] = 105;
			pubkey[87] = -40;
			pubkey[88] = -115;
			pubkey[89] = -63;
			pubkey[90] = -105;
			pubkey[91] = -74;
			pubkey[92] = 125;
			pubkey[93] = 24;
			pubkey[94] = -107;
			pubkey[95] = 103;
			pubkey[96] = -46;
			pubkey[97] = 20;
			pubkey[98] = -74;
			pubkey[99] = -95;
			pubkey[100] = -38;
			pubkey[101] = 122;
			pubkey[102] = 107;
			pubkey[103] = -63;
			pubkey[104] = -118;
			pubkey[105] = -51;
			pubkey[106] = 37;
			pubkey[107] = 6;
			pubkey[108] = 31;
			pubkey[109] = 84;
			pubkey[110] = -85;
			pubkey[111] = -78;
			pubkey[112] = -86;
			pubkey[113] = -118;
			pubkey[114] = 122;
			pubkey[115] = -61;
			pubkey[116] = 107;
			pubkey[117] = 126;
			pubkey[118] = 70;
			pubkey[119] = 57;
			pubkey[120] = -33;
			pubkey[121] = 3;
			pubkey[122] = -59;
			pubkey[123] = -45;
			pubkey[124] = 40;
			pubkey[125] = -39;
			pubkey[126] = 86;
			pubkey[127] = 18;
			pubkey[128] = 21;
			pubkey[129] = -67;
			pubkey[130] = -11;
			pubkey[131] = 46;
			pubkey[132] = -119;
			pubkey[133] = 34;
			pubkey[134] = 76;
			pubkey[135] = -84;
			pubkey[136] = -17;
			pubkey[137] = 5;
			pubkey[138] = 117;
			pubkey[139] = -31;
			pubkey[140] = 42;
			pubkey[141] = 124;
			pubkey[142] = 87;
			pubkey[143] = -27;
			pubkey[144] = -119;
			pubkey[145] = -54;
			pubkey[146] = -118;
			pubkey[147] = 103;
			pubkey[148] = 112;
			pubkey[149] = 113;
			pubkey[150] = 35;
			pubkey[151] = -76;
			pubkey[152] = -120;
			pubkey[153] = -64;
			pubkey[154] = -72;
			pubkey[155] = -123;
			pubkey[156] = -68;
			pubkey[157] = 69;
			pubkey[158] = -65;
			pubkey[159] = -66;
			pubkey[160] = 125;
			pubkey[161] = 106;
			pubkey[162] = 97;
			pubkey[163] = 102;
			pubkey[164] = -60;
			pubkey[165] = 12;
			pubkey[166] = -120;
			pubkey[167] = -39;
			pubkey[168] = -21;
			pubkey[169] = 39;
			pubkey[170] = 85;
			pubkey[171] = -85;
			pubkey[172] = -35;
			pubkey[173] = -77;
			pubkey[174] = -15;
			pubkey[175] = 82;
			pubkey[176] = -99;
			pubkey[177] = -101;
			pubkey[178] = 120;
			pubkey[179] = -107;
			pubkey[180] = 41;
			pubkey[181] = 72;
			pubkey[182] = -6;
			pubkey[183] = -31;
			pubkey[184] = -47;
			pubkey[185] = -123;
			pubkey[186] = -98;
			pubkey[187] = -124;
			pubkey[188] = -68;
			pubkey[189] = -65;
			pubkey[190] = -87;
			pubkey[191] = 118;
			pubkey[192] = 101;
			pubkey[193] = -19;
			pubkey[194] = -57;
			pubkey[195] = -14;
			pubkey[196] = -33;
			pubkey[197] = -122;
			pubkey[198] = 11;
			pubkey[199] = 100;
			pubkey[200] = 49;
			pubkey[201] = -126;
			pubkey[202] = 15;
			pubkey[203] = 59;
			pubkey[204] = 87;
			pubkey[205] = 69;
			pubkey[206] = -17;
			pubkey[207] = -14;
			pubkey[208] = 82;
			pubkey[209] = -11;
			pubkey[210] = -59;
			pubkey[211] = 18;
			pubkey[212] = 27;
			pubkey[213] = 69;
			pubkey[214] = 14;
			pubkey[215] = 35;
			pubkey[216] = 49;
			pubkey[217] = 25;
			pubkey[218] = -104;
			pubkey[219] = 26;
			pubkey[220] = 55;
			pubkey[221] = -20;
			pubkey[222] = 90;
			pubkey[223] = -7;
			pubkey[224] = -105;
			pubkey[225] = -67;
			pubkey[226] = 17;
			pubkey[227] = -38;
			pubkey[228] = -7;
			pubkey[229] = 23;
			pubkey[230] = 118;
			pubkey[231] = -122;
			pubkey[232] = -81;
			pubkey[233] = 25;
			pubkey[234] = 116;
			pubkey[235] = -121;
			pubkey[236] = 100;
			pubkey[237] = 4;
			pubkey[238] = 7;
			pubkey[239] = 104;
			pubkey[240] = -69;
			pubkey[241] = -8;
			pubkey[242] = 11;
			pubkey[243] = -80;
			pubkey[244] = -64;
			pubkey[245] = -4;
			pubkey[246] = 70;
			pubkey[247] = -102;
			pubkey[248] = -80;
			pubkey[249] = 98;
			pubkey[250] = 65;
			pubkey[251] = -45;
			pubkey[252] = -84;
			pubkey[253] = 14;
			pubkey[254] = -110;
			pubkey[255] = 97;
			pubkey[256] = 2;
			pubkey[257] = 3;
			pubkey[258] = 1;
			pubkey[259] = 0;
			pubkey[260] = 1;
			// Java zero-fills the array when it is created, so each element holds 0 until it is
			// assigned below.
			byte[] data = new byte[248];
			data[0] = 71;
			data[1] = -19;
			data[2] = 72;
			data[3] = -16;
			data[4] = -38;
			data[5] = 70;
			data[6] = -123;
			data[7] = 104;
			data[8] = -104;
			data[9] = -110;
			data[10] = 89;
			data[11] = -109;
			data[12] = -107;
			data[13] = 23;
			data[14] = -25;
			data[15] = 4;
			data[16] = -9;
			data[17] = -35;
			data[18] = 43;
			data[19] = 47;
			data[20] = 18;
			data[21] = 17;
			data[22] = -118;
			data[23] = 38;
			data[24] = 37;
			data[25] = -92;
			data[26] = -89;
			data[27] = -44;
			data[28] = 110;
			data[29] = 116;
			data[30] = 105;
			data[31] = -71;
			data[32] = -42;
			data[33] = -67;
			data[34] = -20;
			data[35] = 95;
			data[36] = -61;
			data[37] = -5;
			data[38] = -12;
			data[39] = -29;
			data[40] = -41;
			data[41] = 17;
			data[42] = -40;
			data[43] = -66;
			data[44] = -7;
			data[45] = -57;
			data[46] = -25;
			data[47] = -55;
			data[48] = 40;
			data[49] = -4;
			data[50] = 47;
			data[51] = -87;
			data[52] = -91;
			data[53] = 108;
			data[54] = 3;
			data[55] = 87;
			data[56] = -33;
			data[57] = -38;
			data[58] = 35;
			data[59] = 1;
			data[60] = 26;
			data[61] = 94;
			data[62] = 38;
			data[63] = -77;
			data[64] = -92;
			data[65] = -52;
			data[66] = -82;
			data[67] = 66;
			data[68] = -47;
			data[69] = -53;
			data[70] = 25;
			data[71] = 49;
			data[72] = -10;
			data[73] = -30;
			data[74] = 73;
			data[75] = -54;
			data[76] = 106;
			data[77] = 106;
			data[78] = -118;
			data[79] = 41;
			data[80] = -29;
			data[81] = 96;
			data[82] = -64;
			data[83] = -65;
			data[84] = -94;
			data[85] = -52;
			data[86] = -36;
			data[87] = -127;
			data[88] = -10;
			data[89] = 52;
			data[90] = 106;
			data[91] = 105;
			data[92] = -28;
			data[93] = -126;
			data[94] = -23;
			data[95] = 102;
			data[96] = 83;
			data[97] = 100;
			data[98] = -103;
			data[99] = 3;
			data[100] = -91;
			data[101] = 22;
			data[102] = 1;
			data[103] = -84;
			data[104] = 119;
			data[105] = -66;
			data[106] = -92;
			data[107] = 126;
			data[108] = 68;
			data[109] = 84;
			data[110] = -68;
			data[111] = -2;
			data[112] = -102;
			data[113] = 2;
			data[114] = -26;
			data[115] = 120;
			data[116] = 38;
			data[117] = 114;
			data[118] = -14;
			data[119] = -36;
			data[120] = -62;
			data[121] = 116;
			data[122] = -102;
			data[123] = 77;
			data[124] = 22;
			data[125] = 19;
			data[126] = 125;
			data[127] = 29;
			data[128] = 119;
			data[129] = -33;
			data[130] = -23;
			data[131] = 106;
			data[132] = -35;
			data[133] = 36;
			data[134] = -63;
			data[135] = -18;
			data[136] = -60;
			data[137] = -113;
			data[138] = -103;
			data[139] = 95;
			data[140] = -55;
			data[141] = -9;
			data[142] = 106;
			data[143] = -20;
			data[144] = 65;
			data[145] = 84;
			data[146] = -70;
			data[147] = -61;
			data[148] = 79;
			data[149] = 16;
			data[150] = 20;
			data[151] = -124;
			data[152] = 58;
			data[153] = -7;
			data[154] = -113;
			data[155] = -35;
			data[156] = -10;
			data[157] = -51;
			data[158] = 89;
			data[159] = 63;
			data[160] = 118;
			data[161] = -30;
			data[162] = -62;
			data[163] = -107;
			data[164] = -97;
			data[165] = -49;
			data[166] = 60;
			data[167] = 44;
			data[168] = -105;
			data[169] = 95;
			data[170] = -123;
			data[171] = -23;
			data[172] = 41;
			data[173] = -30;
			data[174] = 64;
			data[175] = -115;
			data[176] = -37;
			data[177] = -21;
			data[178] = -29;
			data[179] = 22;
			data[180] = 11;
			data[181] = -58;
			data[182] = -38;
			data[183] = -29;
			data[184] = -63;
			data[185] = -19;
			data[186] = -56;
			data[187] = 30;
			data[188] = 35;
			data[189] = -30;
			data[190] = 87;
			data[191] = -42;
			data[192] = -31;
			data[193] = -124;
			data[194] = -97;
			data[195] = 71;
			data[196] = -85;
			data[197] = -86;
			data[198] = 124;
			data[199] = -7;
			data[200] = 34;
			data[201] = -6;
			data[202] = -93;
			data[203] = -7;
			data[204] = -39;
			data[205] = 22;
			data[206] = 56;
			data[207] = -99;
			data[208] = -61;
			data[209] = 5;
			data[210] = 18;
			data[211] = 84;
			data[212] = -30;
			data[213] = 122;
			data[214] = 97;
			data[215] = -53;
			data[216] = -69;
			data[217] = -13;
			data[218] = 85;
			data[219] = 16;
			data[220] = -117;
			data[221] = -71;
			data[223] = -105;
			data[224] = -47;
			data[225] = 48;
			data[226] = 92;
			data[227] = -114;
			data[228] = -10;
			data[229] = -116;
			data[230] = 109;
			data[231] = -54;
			data[232] = -96;
			data[233] = -80;
			data[234] = 42;
			data[235] = 84;
			data[236] = 86;
			data[237] = -128;
			data[238] = 90;
			data[239] = -71;
			data[240] = 121;
			data[241] = -110;
			data[242] = 15;
			data[243] = 113;
			data[244] = 80;
			data[245] = -3;
			data[246] = 39;
			data[247] = 92;
			// The leading 2 is the same value testBraviriaRSAPriEnc passes. The returned plaintext
			// is logged as a string.
			String returnData = braviriaAPI.BraviriaRSAPubDec(2,
					new String(Base64.encodeBase64(pubkey)), data);
			logger.info("[BraviriaRSAPubDec,plaindata="
					+ returnData);
		} catch (AppException ae) {
			logger.error("[BraviriaGetSymmKeyByIndex,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGetSymmKeyByIndex,Exception,"
					+ e.getMessage() + "]");
		}
	}
	

	/**
	 * Sends a 16-byte kek as hex text and a 628-byte private key as Base64, and gets the key's
	 * parts back as a map keyed by integer tags. Six entries are logged: d, p, q, dmp1, dmq1 and
	 * iqmp.
	 */
	public static void testBraviriaGetPrivateKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			// key-encryption key bytes go here
			byte[] kek = new byte[16];
			// RSA private key bytes go here
			byte[] prikey = new byte[628];
			// At two hex digits per byte, the 16-byte kek becomes 32 characters. The key is sent
			// as 840 Base64 characters, as in testBraviriaRSAPriEnc.
			Map<Integer, String> returnData = braviriaAPI
					.BraviriaGetRsaPrivateKey(Tools.bytesToHexString(kek),
							new String(Base64.encodeBase64(prikey)));
			// Each tag constant is boxed with Integer.valueOf so the lookup matches the map's
			// Integer keys. A tag the map lacks gives null from get, which is logged as the text
			// "null" rather than raising an error.
			logger.info("[BraviriaRSAPriEnc,d="
					+ returnData.get(Integer.valueOf(esscFldTagDef.braviriaRsaPrivateKeyD)));
			logger.info("[BraviriaRSAPriEnc,p="
					+ returnData.get(Integer.valueOf(esscFldTagDef.braviriaRsaPrivateKeyP)));
			logger.info("[BraviriaRSAPriEnc,q="
					+ returnData.get(Integer.valueOf(esscFldTagDef.braviriaRsaPrivateKeyQ)));
			logger.info("[BraviriaRSAPriEnc,dmp1="
					+ returnData.get(Integer.valueOf(esscFldTagDef.braviriaRsaPrivateKeydmp1)));
			logger.info("[BraviriaRSAPriEnc,dmq1="
					+ returnData.get(Integer.valueOf(esscFldTagDef.braviriaRsaPrivateKeydmq1)));
			logger.info("[BraviriaRSAPriEnc,iqmp="
					+ returnData.get(Integer.valueOf(esscFldTagDef.braviriaRsaPrivateKeyiqmp)));
		} catch (AppException ae) {
			logger.error("[BraviriaGetSymmKeyByIndex,AppException,"
					+ ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGetSymmKeyByIndex,Exception,"
					+ e.getMessage() + "]");
		}
	}
	
	/**
	 * Computes a MAC from a 32-hex-digit key, the diversification value "0011002213763700" and 74
	 * characters of MAC data. flag and flagID become the strings "1" and "0" through concatenation
	 * with "", and the last two arguments are empty strings.
	 */
	public static void BraviriaPBOCMac() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			byte[] divdata = new byte[8];
			byte[] data = new byte[16];
			int flag = 1;
			int flagID = 0;
			String key1 = "A873DE7D24B0D2CAA873DE7D24B0D2CA";
			String divData = "0011002213763700";
			// The three literals, of 42, 16 and 16 characters, form one compile-time constant of
			// 74 characters, so the split makes no difference at run time.
			String MACData = "000000000001000000000000015600000480000156"
					+ "09072800AD3B99AF" + "7C00000403A02002";
			String verifyMac = "";
			String macValue = braviriaAPI.BraviriaPBOCMac(flag + "", flagID
					+ "", key1, divData, MACData, verifyMac, "");
			logger.info("[BraviriaPBOCMac,macValue=" + macValue);
		} catch (AppException ae) {
			logger.error("[BraviriaPBOCMac,AppException," + ae.getErrMsg()
					+ "]");
		} catch (Exception e) {
			logger.error("[BraviriaPBOCMac,Exception," + e.getMessage() + "]");
		}
	}

	/**
	 * Encrypts the 88 data bytes with a 16-byte key sent as hex text, with "1" as the first
	 * argument. The result is then reported in two forms.
	 */
	public static void BraviriaSymmetricKeyEnc() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			// symmetric key bytes go here
			byte[] key = new byte[16];

			byte[] data = new byte[] { -123, -86, 83, -4, -71, -54, -10, 9, 1,
					-87, 123, 1, 11, -60, 106, 7, -67, -55, 15, -36, 56, 122,
					76, -98, -100, -55, -8, 124, 17, -82, 27, -42, 126, -37,
 -71,
					97, -48, 112, -87, 116, 30, 65, 80, 79, -105, 110, 106, 38,
					-27, 58, 97, 99, -36, 40, -112, -20, -105, 114, -66, -8,
					-92, -107, 17, 42, 99, -102, 2, 80, -114, -22, -54, 103,
					103, -36, -37, -40, 10, 73, -110, -69, -23, 88, -95, 39,
					-75, -45, -7, -32 };
			String putKey = Tools.bytesToHexString(key);
			String encryData = braviriaAPI.BraviriaSymmetricKeyEnc("1", putKey,
					data);
			// The result is treated as Base64. It is decoded and printed as hex on standard
			// output, while the logger below records the Base64 form. A null result throws
			// NullPointerException here, which the general handler logs.
			System.out.println(Tools.bytesToHexString(Base64.decodeBase64(encryData.getBytes())));

			logger.info("[BraviriaPBOCMac,encryData=" + encryData);
		} catch (AppException ae) {
			logger.error("[BraviriaPBOCMac,AppException," + ae.getErrMsg()
					+ "]");
		} catch (Exception e) {
			logger.error("[BraviriaPBOCMac,Exception," + e.getMessage() + "]");
		}
	}
	
	/**
	 * Encrypts the same 74-character data used by BraviriaPBOCMac under a key derived from a
	 * stored key name. The call passes 1, the name, 1, "0011002213763700" and "0004" ahead of the
	 * data.
	 */
	public static void BraviriaEncryptDataUsingDerivedKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			String fullName = "3B6A627CE03D556E3B6A627CE03D556E";
			// Only this second assignment reaches the call, so the request names the stored key
			// "pboc20.enc.mdk-enc". The 32-hex-digit value above is replaced before it is ever
			// used.
			fullName = "pboc20.enc.mdk-enc";
			String ciperData = braviriaAPI.BraviriaEncryptDataUsingDerivedKey(1,
					fullName, 1, "0011002213763700", "0004",
					"000000000001000000000000015600000480000156"
					+ "09072800AD3B99AF" + "7C00000403A02002");
			logger.info("[BraviriaDataUsingDerivedKey,encryData=" + ciperData);
		} catch (AppException ae) {
			logger.error("[BraviriaPBOCMac,AppException," + ae.getErrMsg()
					+ "]");
		} catch (Exception e) {
			logger.error("[BraviriaPBOCMac,Exception," + e.getMessage() + "]");
		}
	}
	
	/**
	 * Generates a MAC under a key derived from "pboc20.mac.mdk-ac". It passes the same values
	 * after the key name as BraviriaEncryptDataUsingDerivedKey, so the key name is the only
	 * request input that differs between the two.
	 */
	public static void BraviriaGenerateMacUsingDerivedKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "09");
			// This is the same 74-character data used in BraviriaPBOCMac and in the ARPC and ARQC
			// methods, so results from these calls share one input.
			String macValue = braviriaAPI.BraviriaGenerateMacUsingDerivedKey(
					"pboc20.mac.mdk-ac", 1, "0011002213763700", "0004",
					"000000000001000000000000015600000480000156"
					+ "09072800AD3B99AF" + "7C00000403A02002");
			logger.info("[BraviriaGenerateMacUsingDerivedKey,macValue=" + macValue);
		} catch (AppException ae) {
			logger.error("[BraviriaPBOCMac,AppException," + ae.getErrMsg()
					+ "]");
		} catch (Exception e) {
			logger.error("[BraviriaPBOCMac,Exception," + e.getMessage() + "]");
		}
	}
	
	/**
	 * Generates an ARPC from the fixed 16-hex-digit value "29859AE2B156C4C5", "12" and 0, without
	 * the 74-character transaction data that BraviriaGenerateARPCUsingDerivedKey sends. This
	 * client is built with "TE" in place of "09".
	 */
	public static void BraviriaGenerateARPCUsingDerivedKey2() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "TE");
			String fullName = "7F8C87D549565DC37F8C87D549565DC3";
			// As in the other derived-key methods, only the second assignment is sent, naming
			// "pboc20.udk.mdk-ac".
			fullName = "pboc20.udk.mdk-ac";
			String aprcHexStr = braviriaAPI.BraviriaGenerateARPCUsingDerivedKey2(
					fullName, 1, "0011002213763700", "0004", "29859AE2B156C4C5", 
					"12", 0);
			logger.info("[BraviriaGenerateARPCUsingDerivedKey2,aprcHexStr=" + aprcHexStr);
		} catch (AppException ae) {
			logger.error("[BraviriaGenerateARPCUsingDerivedKey2,AppException," + ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGenerateARPCUsingDerivedKey2,Exception," + e.getMessage() + "]");
		}
	}
	
	/**
	 * Unlike BraviriaGenerateARPCUsingDerivedKey2, sends the transaction data and an ARQC before
	 * "12" and 0, using the same derivation values 1, "0011002213763700" and "0004".
	 */
	public static void BraviriaGenerateARPCUsingDerivedKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "TE");
			String fullName = "7F8C87D549565DC37F8C87D549565DC3";
			fullName = "pboc20.udk.mdk-ac";
			// The data and the ARQC "AE35EBC2CF7F3F35" match BraviriaVerifyARQCUsingDerivedKey.
			// Keep them in step so that the ARPC here is computed over the same ARQC that method
			// checks.
			String aprcHexStr = braviriaAPI.BraviriaGenerateARPCUsingDerivedKey(
					fullName, 1, "0011002213763700", "0004", 
					"000000000001000000000000015600000480000156"
					+ "09072800AD3B99AF" + "7C00000403A02002", 
					"AE35EBC2CF7F3F35", "12", 0);
			logger.info("[BraviriaGenerateARPCUsingDerivedKey,aprcHexStr=" + aprcHexStr);
		} catch (AppException ae) {
			logger.error("[BraviriaGenerateARPCUsingDerivedKey,AppException," + ae.getErrMsg() + "]");
		} catch (Exception e) {
			logger.error("[BraviriaGenerateARPCUsingDerivedKey,Exception," + e.getMessage() + "]");
		}
	}
	
	/**
	 * Checks the ARQC against the 74-character data under a key derived from "pboc20.udk.mdk-ac".
	 * The result is kept apart from failures: true or false goes to the info log, while a failure
	 * goes to the error log with a stack trace.
	 */
	public static void BraviriaVerifyARQCUsingDerivedKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "TE");
			String fullName = "7F8C87D549565DC37F8C87D549565DC3";
			fullName = "pboc20.udk.mdk-ac";
			boolean verifyResult = braviriaAPI.BraviriaVerifyARQCUsingDerivedKey(
					fullName, 1, "0011002213763700", "0004", 
					"000000000001000000000000015600000480000156"
					+ "09072800AD3B99AF" + "7C00000403A02002", 
					"AE35EBC2CF7F3F35", 0);
			logger.info("[BraviriaVerifyARQCUsingDerivedKey,verifyResult=" + verifyResult);
		} catch (AppException ae) {
			// printStackTrace writes the full trace to standard error as well as the logged
			// message, so the two outputs may end up in different places.
			ae.printStackTrace();
			logger.error("[BraviriaVerifyARQCUsingDerivedKey,AppException," + ae.getErrMsg() + "]");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[BraviriaVerifyARQCUsingDerivedKey,Exception," + e.getMessage() + "]");
		}
	}
	
	/**
	 * Passes ciphertext with a source key and a destination key. Each key is described by the type
	 * "00A", a 33-character key text and the code "00", and the Base64 result is logged.
	 */
	public static void BraviriaSymmetricKey2KeyEnc() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "TE");
			// The four literals join to 128 hex digits: 32 + 45 + 45 + 6. At two digits per byte
			// that is 64 bytes; the middle pieces have odd lengths, so only the joined whole has
			// an even length.
			byte[] data = Tools.hexStringToByte("98411D6764FD98E0BBBEB05B2B6D29DC"
					+ "AA0359A6AD5B7A6C451E02020FD432F8F3D18D574CB93"
					+ "010DD433C830F35EA125644EB39DA1193EE06DBC7D083"
					+ "26A9F7");
			String srcKeyType = "00A";
			String srcKey = "X9DDFCD8B37D74CFCE9C269D6DF5F2ABF";
			String srcKeyEncArith = "00";
			String destKeyType = "00A";
			String destKey = "X018C34C268B07DD566565C1445C48271";
			String destKeyEncArith = "00";
			// ciphertext is a second reference to the same array, not a copy, so changing either
			// one changes what is sent.
			byte[] ciphertext = data;
			String encryDataBase64 = braviriaAPI.BraviriaSymmetricKey2KeyEnc(srcKeyType, srcKey, srcKeyEncArith,
					destKeyType, destKey, destKeyEncArith, ciphertext);
			logger.info("[BraviriaSymmetricKey2KeyEnc,encryDataBase64=" + encryDataBase64);
		} catch (AppException ae) {
			ae.printStackTrace();
			logger.error("[BraviriaSymmetricKey2KeyEnc,AppException," + ae.getErrMsg() + "]");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[BraviriaVerifyARQCUsingDerivedKey,Exception," + e.getMessage() + "]");
		}
	}
	public static void BraviriaSymmetricK2LEncForInputOneKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "TE");
			// zone master key bytes go here
			byte[] kek = new byte[16];
			// key bytes encrypted under the zone master key go here
			byte[] keyValue = new byte[24];
			final String keyType="000";
			// At two hex digits per byte, the 16-byte kek gives 32 characters and the 24-byte key
			// value gives 48. Both are sent as text with key type "000", and the hex result is
			// logged.
			String zmk = Tools.bytesToHexString(kek);
			String keyValueByZmk = Tools.bytesToHexString(keyValue);
			String keyValueHex = braviriaAPI.BraviriaSymmetricK2LEncForInputOneKey
							(zmk, keyValueByZmk, keyType);
			logger.info("[BraviriaSymmetricK2LEncForInputOneKey,keyValueHex=" + keyValueHex);
		} catch (AppException ae) {
			ae.printStackTrace();
			logger.error("[BraviriaSymmetricK2LEncForInputOneKey,AppException," + ae.getErrMsg() + "]");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[BraviriaSymmetricK2LEncForInputOneKey,Exception," + e.getMessage() + "]");
		}
	}
	
	
	/**
	 * Takes the zmk in the same hex form and the same key type "000" as
	 * BraviriaSymmetricK2LEncForInputOneKey. The difference is that its key argument is the fixed
	 * value keyValueByLmk and it calls BraviriaSymmetricL2KEncForOutputOneKey.
	 */
	public static void BraviriaSymmetricL2KEncForOutputOneKey() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "TE");
			// zone master key bytes go here
			byte[] kek = new byte[16];
			final String keyType="000";
			String zmk = Tools.bytesToHexString(kek);
			// 48 hex characters make 24 bytes, the same width as the key hex built in
			// BraviriaSymmetricK2LEncForInputOneKey.
			String keyValueByLmk = "B036E949D68490A3D61AA6BA7471E9810B5DA6BA3B843E4A";
			String keyValueHex = braviriaAPI.BraviriaSymmetricL2KEncForOutputOneKey
							(zmk, keyValueByLmk, keyType);
			logger.info("[BraviriaSymmetricL2KEncForOutputOneKey,keyValueHex=" + keyValueHex);
		} catch (AppException ae) {
			ae.printStackTrace();
			logger.error("[BraviriaSymmetricL2KEncForOutputOneKey,AppException," + ae.getErrMsg() + "]");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[BraviriaSymmetricL2KEncForOutputOneKey,Exception," + e.getMessage() + "]");
		}
	}
	
	
	/**
	 * Encrypts the data under the stored key "kekiss.00.zmk", with "1" as the first argument and a
	 * client built with "03". The output matches BraviriaSymmetricKeyEnc: the decoded Base64 is
	 * printed as hex on standard output, and the Base64 text goes to the log.
	 */
	public static void BraviriaSymmetricKeyEncByFileName() {
		try {
			int reTime = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
			String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
			BraviriaAPI braviriaAPI = new BraviriaAPI(ip, 1235, reTime, "03");
			String fullName = "kekiss.00.zmk";
			// These are the same 88 bytes as in BraviriaSymmetricKeyEnc, but the key is named here
			// rather than passed as a value. Results from the two methods can match only if the
			// named key holds the same value.
			byte[] data = new byte[] { -123, -86, 83, -4, -71, -54, -10, 9, 1,
					-87, 123, 1, 11, -60, 106, 7, -67, -55, 15, -36, 56, 122,
					76, -98, -100, -55, -8, 124, 17, -82, 27, -42, 126, -37,
 -71,
					97, -48, 112, -87, 116, 30, 65, 80, 79, -105, 110, 106, 38,
					-27, 58, 97, 99, -36, 40, -112, -20, -105, 114, -66, -8,
					-92, -107, 17, 42, 99, -102, 2, 80, -114, -22, -54, 103,
					103, -36, -37, -40, 10, 73, -110, -69, -23, 88, -95, 39,
					-75, -45, -7, -32 };
			String encryData = braviriaAPI.BraviriaSymmetricKeyEncByFileName("1", fullName, data);
			// As in BraviriaSymmetricKeyEnc, a null result throws NullPointerException in
			// getBytes, and the general handler logs it.
			System.out.println(Tools.bytesToHexString(Base64.decodeBase64(encryData.getBytes())));
			logger.info("[BraviriaPBOCMac,encryData=" + encryData);
		} catch (AppException ae) {
			logger.error("[BraviriaPBOCMac,AppException," + ae.getErrMsg()
					+ "]");
		} catch (Exception e) {
			logger.error("[BraviriaPBOCMac,Exception," + e.getMessage() + "]");
		}
	}
	
	
	
	
	
	public static void main(String[] args) {
	}
}
