/*
 * Builds and parses a tagged-field text format for requests to an ESSC server, and forwards the
 * remaining cryptographic operations to a BraviriaAPI. A package starts with a three-digit field
 * count, and each field is a three-digit tag, a four-digit length and the value.
 * UnionPutFldIntoStr (or UnionBitPutFldIntoStr for raw bytes) builds each field, with printCStyle
 * supplying the zero-padded numbers. The package-building methods keep the running package length
 * in offset and send it with a service code through infoApi's CommWithEsscSvr. They then take one
 * field from the reply with UnionReadSpecFldFromStr or UnionBitReadSpecFldFromStr, which walk the
 * same layout through getLenOfFld.
 */
package org.ixrotra.essc;

import com.braviria.api.BraviriaAPI;
import com.braviria.api.CommWithEsscSvr;
import com.braviria.api.esscFldTagDef;
import com.braviria.api.unionStr;

import java.nio.charset.StandardCharsets;

/**
 * Client for the ESSC service. Some operations build tagged-field packages here and send them
 * through the CommWithEsscSvr that infoApi holds; the rest delegate to infoApi.
 */
public class UnionAPI { 
	/**
	 * Copies of the constructor arguments; no method in this class reads them back.
	 */
	public String esscIp;
	public int    esscPort;
	public int    timeOut;
	public String gunionIDOfEsscAPI;
	
	/**
	 * Created once in the constructor; each delegating method calls it, and each package-building
	 * method takes its commWithEsscSvr to reach the server.
	 */
	public BraviriaAPI   infoApi;
	
	public UnionAPI(String pszESSCIP,int sESSCPort,int timeOut, String gunionIDOfEsscAPI)
	{
		this.esscIp=pszESSCIP; 
		this.esscPort=sESSCPort;
		this.timeOut=timeOut;
		this.gunionIDOfEsscAPI=gunionIDOfEsscAPI;
		// infoApi receives these values now; reassigning the public fields later changes neither
		// infoApi nor the connection that every method uses through it.
		this.infoApi = new BraviriaAPI(pszESSCIP,sESSCPort,timeOut, gunionIDOfEsscAPI);
	} 
	
	/**
	 * Encodes one field as tag, length and value; for example tag 5, length 3 and "abc" give
	 * "0050003abc". The header carries lenOfValue as passed while the whole of value is appended,
	 * so callers passing value.length() keep the two in step; an empty value throws.
	 */
	public String UnionPutFldIntoStr(int fldTag, String value, int lenOfValue) throws Exception {
		if ((lenOfValue < 0) || (value.length() == 0)) {
			throw new Exception("in UnionPutFldIntoStr:: parameter error!\n");
		}

		// These bounds keep the tag within three digits and the length within four, so printCStyle
		// never widens the seven-character header that every reader of the package counts on.
		if ((fldTag < 0) || (fldTag > 999) || (lenOfValue > 9999)) {
			throw new Exception("in UnionPutFldIntoStr:: int parameter error!\n");
		}
		
		String tmpBuf = printCStyle(3,fldTag) + printCStyle(4, lenOfValue) + value;

		return tmpBuf;
	}
	
	/**
	 * Byte form of UnionPutFldIntoStr for binary values: the same seven-character header, encoded
	 * with the platform default charset, is followed by the raw bytes unchanged.
	 */
	public byte[] UnionBitPutFldIntoStr(int fldTag, byte[] value, int lenOfValue) throws Exception {
		byte[] tmpBuf = null;
		
		if ((lenOfValue < 0) || (value.length == 0)) {
			throw new Exception("in UnionBitPutFldIntoStr:: parameter error!\n");
		}

		if ((fldTag < 0) || (fldTag > 999) || (lenOfValue > 9999)) {
			throw new Exception("in UnionBitPutFldIntoStr:: int parameter error!\n");
		}

		String header = printCStyle(3,fldTag) + printCStyle( 4,lenOfValue);
		tmpBuf = bytePlusByte(header.getBytes(), value);
		
		return tmpBuf;
	}
	
	/**
	 * Concatenates res then req into a new array; after the first loop i equals res.length, so req
	 * lands right after it, e.g. a 7-byte header and 2 value bytes fill indices 0-6 and 7-8.
	 */
	public byte[] bytePlusByte(byte[] res,byte[] req) throws Exception
	{
		byte[] tmpres = new byte[res.length+req.length];
		int i = 0;
		int j = 0;
		for (i = 0;i<res.length;i++){
			tmpres[i]=res[i];
		}
		for (j = 0;j<req.length;j++){
			tmpres[i+j]=req[j];
		}
		return tmpres;
	}
	
	/**
	 * Left-pads the decimal digits of value with zeros up to len characters: printCStyle(3, 5)
	 * gives "005", while a value already longer than len, such as 1234 with len 3, comes back as
	 * "1234".
	 */
	public String printCStyle(int len, int value) {
		String result = String.valueOf(value);
		while (result.length() < len) {
			result = "0" + result;
		}
		return result;
	}
	
	/**
	 * Returns the value of the first field tagged fldTag, walking count, then tag/length/value
	 * fields, and checking before each header that seven characters fit within len. Example: "002"
	 * + "0010003abc" + "0020002xy" (length 22) for tag 2 skips field 1 to offset 13, reads tag 2
	 * and length 2 there, and returns the characters at offsets 20-21, "xy".
	 */
	public String UnionReadSpecFldFromStr(String data, int len, int fldTag) throws Exception {
		String result = "";
		if ((data.length() == 0) || (len < 3)) {
			throw new Exception("in UnionReadSpecFldFromStr:: parameter error!\n");
		}

		// A count of zero or below is rejected here; non-digit count text makes getLenOfFld throw
		// NumberFormatException instead.
		int fldNum = getLenOfFld(data, 0, 3);
		if (fldNum <= 0) {
			throw new Exception("in UnionReadSpecFldFromStr:: lenOfFld error!\n");
		}

		int offset = 3;

		for (int index = 0; index < fldNum; index++) {

			// Running out of room for another header before fldNum fields are read is reported as
			// the tag being absent.
			if ((offset + 7) > len) {
				throw new Exception("in UnionReadSpecFldFromStr:: fldTag " + fldTag + " not exists!\n");
			}
		   
			int tmpFldTag = getLenOfFld(data, offset, 3);
			offset += 3;
			int fldLen = getLenOfFld(data, offset, 4);
			offset += 4;
			
			if (tmpFldTag == fldTag) {
				// getLenOfFld parses signed text, so a length written as "-001" arrives here as
				// -1.
				if (fldLen < 0) {
					throw new Exception("in UnionReadSpecFldFromStr:: fldLen < 0");
				}
				// Offsets here and in getLenOfFld count bytes of the ISO-8859-1 encoding, one
				// byte a character, as the reply was decoded.
				byte[] tmpData = data.getBytes("ISO-8859-1");
				result = new String(tmpData, offset, fldLen, "ISO-8859-1");
				return result;
			}
			// A non-matching field is skipped by moving offset past its value to the next header.
			offset += fldLen;
		}
		// Reached only when all fldNum fields were read and none carried the tag.
		throw new Exception("in UnionReadSpecFldFromStr:: fldTag " + fldTag + " does not exists!\n");
	}
	
	/**
	 * Same walk and errors as UnionReadSpecFldFromStr, but the matching value is cut out by
	 * character offsets, turned into ISO-8859-1 bytes and passed to unionStr.bcdhex_to_aschex,
	 * whose result is returned.
	 */
	public String UnionBitReadSpecFldFromStr(String data, int len, int fldTag) throws Exception {
		String result = "";
		if ((data.length() == 0) || (len < 3)) {
			throw new Exception("in UnionBitReadSpecFldFromStr:: parameter error!\n");
		}

		int fldNum = getLenOfFld(data, 0, 3);
		if (fldNum <= 0) {
			throw new Exception("in UnionBitReadSpecFldFromStr:: lenOfFld error!\n");
		}

		int offset = 3;

		for (int index = 0; index < fldNum; index++) {

			if ((offset + 7) > len) {
				throw new Exception("in UnionBitReadSpecFldFromStr:: fldTag " + fldTag + " not exists!\n");
			}
			int tmpFldTag = getLenOfFld(data, offset, 3);
			offset += 3;
			int fldLen = getLenOfFld(data, offset, 4);
			offset += 4;
			if (tmpFldTag == fldTag) {
				if (fldLen < 0) {
					throw new Exception("in UnionBitReadSpecFldFromStr:: fldLen < 0");
				}
				result = data.substring(offset, fldLen + offset);

				// Each character from 0 to 255 maps to the ISO-8859-1 byte of the same value, so
				// res holds the field's characters byte for byte.
				byte[] res = result.getBytes("ISO-8859-1");
				unionStr us = new unionStr();
				result = us.bcdhex_to_aschex(res);
				return result;
			}

			offset += fldLen;
		}
		throw new Exception("in UnionBitReadSpecFldFromStr:: fldTag " + fldTag + " does not exists!\n");
	}
	
	/**
	 * Parses len characters starting at bengin as a signed decimal integer: the string becomes
	 * ISO-8859-1 bytes and the slice is decoded with the platform default charset. Too few bytes
	 * raise IndexOutOfBoundsException and non-numeric text raises NumberFormatException, neither
	 * caught here.
	 */
	public int getLenOfFld(String s,int bengin,int len) {
		byte[] result = s.getBytes(StandardCharsets.ISO_8859_1);
		String ks = new String(result,bengin,len);
		Integer ts = new Integer(ks);
		return ts.intValue();
		}
	
	/**
	 * Sends one raw HSM command as a single-field package to service "100" and returns the value
	 * of the reply's DirectHsmCmdRes field; lenOfHsmCmdReq goes into the field header as given.
	 */
	public String UnionDirectHsmCmd(String hsmCmdReq, int lenOfHsmCmdReq) throws Exception {
		int offset = 0;

		esscFldTagDef fldTag = new esscFldTagDef();

		// Field count 1, matching the single field appended below; offset counts the package's
		// characters and is passed to the server call as its length.
		String packageBuf = this.printCStyle(3, 1);
		offset += 3;

		String packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldDirectHsmCmdReq, hsmCmdReq, lenOfHsmCmdReq);

		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionDirectHsmCmd:: UnionPutFldIntoStr for hsmCmdReq!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// The connection is read from infoApi on each call, so all package-building methods share
		// the one that infoApi holds.
		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		// offset here is 3 + 7 + the request's length, e.g. 20 for a 10-character command.
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("100", packageBuf, offset);
		int len = returnPackage.length();

		// The reply's length bounds the parse; a reply shorter than 3 makes UnionReadSpecFldFromStr
		// throw its parameter error.
		return UnionReadSpecFldFromStr(returnPackage, len, fldTag.braviriaCSFldDirectHsmCmdRes);
	}
	
	/**
	 * The one-line methods from here pass their arguments unchanged to the matching Braviria
	 * method and return its result. UnionEncryptPinByEncryPinData maps to
	 * BraviriaTransPayPinBlock.
	 */
	public String UnionGenerateCVV(String cvkName, String period, String serviceCode, String accNo) throws Exception {
		return this.infoApi.BraviriaGenerateCVV(cvkName,  period,  serviceCode,  accNo);
	}
	
	public int UnionVerifyCVV(String cvkName, String period, String serviceCode, String accNo, String cvv) throws Exception {
		return this.infoApi.BraviriaVerifyCVV(cvkName,  period,  serviceCode,  accNo,  cvv);
	}
	
	public String[] UnionReadKey(String fullKeyName) throws Exception {
		return this.infoApi.BraviriaReadKey(fullKeyName);
	}
	
	public String[] UnionGenerateKey(String fullKeyName) throws Exception {
		return this.infoApi.BraviriaGenerateKey(fullKeyName);
	}
	
	public String[] UnionReadKeyBySpecZmk(String fullKeyName, String zmkName) throws Exception {
		return this.infoApi.BraviriaReadKeyBySpecZmk( fullKeyName,  zmkName);
	}
	
	public String[] UnionGenerateKeyByZMK(String zmkName, int keyLenFlag) throws Exception {
		return this.infoApi.BraviriaGenerateKeyByZMK( zmkName, keyLenFlag);
	}
	
	public int UnionGenerateKeyMerely(String fullKeyName) throws Exception {
		return this.infoApi.BraviriaGenerateKeyMerely( fullKeyName);
	}
	
	public int UnionStoreKey(String fullKeyName, String keyValue, String checkValue) throws Exception {
		return this.infoApi.BraviriaStoreKey( fullKeyName,  keyValue,  checkValue);
	}
	
	public String UnionGenerateMac(String fullKeyName, int lenOfMacData, String macData) throws Exception {
		return this.infoApi.BraviriaGenerateMac( fullKeyName,  lenOfMacData,  macData);
	}
	
	public int UnionVerifyMac(String fullKeyName, int lenOfMacData, String macData, String mac) throws Exception {
		return this.infoApi.BraviriaVerifyMac( fullKeyName,  lenOfMacData,  macData,  mac);
	}
	
	public String UnionGenerateChinaPayMac(String fullKeyName, int lenOfMacData, String macData) throws Exception {
		return this.infoApi.BraviriaGenerateChinaPayMac( fullKeyName,  lenOfMacData,  macData);
	}
	
	public int UnionVerifyChinaPayMac(String fullKeyName, int lenOfMacData, String macData, String mac) throws Exception {
		return this.infoApi.BraviriaVerifyChinaPayMac( fullKeyName,  lenOfMacData,  macData,  mac);
	}
	
	public String UnionGenerateChinaPayMacUsingKeyByZmk(String zmkName, String keyByZmk, int lenOfMacData, String macData) throws Exception {
		return this.infoApi.BraviriaGenerateChinaPayMacUsingKeyByZmk( zmkName,  keyByZmk,  lenOfMacData,  macData);
	}
	
	public String UnionTranslatePin(String fullKeyName1, String fullKeyName2, String pinBlock1, String accNo) throws Exception {
		return this.infoApi.BraviriaTranslatePin( fullKeyName1,  fullKeyName2,  pinBlock1,  accNo);
	}
	
	public String UnionEncryptPin(String fullKeyName, String clearPin, String accNo) throws Exception {
		return this.infoApi.BraviriaEncryptPin( fullKeyName,  clearPin,  accNo);
	}
	
	public String UnionEncryptPinByEncryPinData(String fullKeyName, String encryPin, String accNo) throws Exception {
		return this.infoApi.BraviriaTransPayPinBlock( fullKeyName,  encryPin,  accNo);
	}
	
	public String UnionDerivePVVFromPinByZpk(String zpkName, String pvkName, String pinBlock, String accNo) throws Exception {
		return this.infoApi.BraviriaDerivePVVFromPinByZpk( zpkName,  pvkName,  pinBlock,  accNo);
	}
	
	public int UnionVerifyPVVAndPinByZpk(String zpkName, String pvkName, String pinBlock, String accNo, String pvv) throws Exception {
		return this.infoApi.BraviriaVerifyPVVAndPinByZpk( zpkName,  pvkName,  pinBlock,  accNo,  pvv);
	}
	
	public String UnionDerivePinByLmkFromPinByZpk(String zpkName, String pinBlock, String accNo) throws Exception {
		return this.infoApi.BraviriaDerivePinByLmkFromPinByZpk( zpkName,  pinBlock,  accNo);
	}
	
	public String UnionTranslatePinWith2AccNo(String fullKeyName1, String fullKeyName2, String pinBlock1, String accNo1, String accNo2) throws Exception {
		return this.infoApi.BraviriaTranslatePinWith2AccNo( fullKeyName1,  fullKeyName2,  pinBlock1,  accNo1,  accNo2);
	}
	
	public String UnionGeneratePinRandomly(int pinLen, String accNo) throws Exception {
		return this.infoApi.BraviriaGeneratePinRandomly( pinLen,  accNo);
	}
	
	public String UnionDerivePinOffsetFromPinByZpk(String zpkName, String pvkName, String pinBlock, String accNo) throws Exception {
		return this.infoApi.BraviriaDerivePinOffsetFromPinByZpk( zpkName,  pvkName,  pinBlock,  accNo);
	}
	
	public int UnionVerifyPinOffsetAndPinByZpk(String zpkName, String pvkName, String pinBlock, String accNo, String pinOffset) throws Exception {
		return this.infoApi.BraviriaVerifyPinOffsetAndPinByZpk( zpkName,  pvkName,  pinBlock,  accNo,  pinOffset);
	}
	
	public String UnionEncryptPinByLmk(int pinCyperLen, String clearPin, String accNo) throws Exception {
		return this.infoApi.BraviriaEncryptPinByLmk( pinCyperLen,  clearPin,  accNo);
	}
	
	public int UnionVerifyPinByLmkAndPinByZpk(String zpkName, String pinBlock, String accNo, String pinByLmk) throws Exception {
		return this.infoApi.BraviriaVerifyPinByLmkAndPinByZpk( zpkName,  pinBlock,  accNo,  pinByLmk);
	}

	/**
	 * Sends application ID, data and pad flag to braviriaRsaPriEncService and returns the reply's
	 * Sign field. The data header uses data.length(); an empty flag makes UnionPutFldIntoStr throw
	 * its parameter error.
	 */
	public String UnionGenerateSignature(String idOfApp, String flag, int lenOfData, String data) throws Exception {
		if ((idOfApp.length() == 0) || (data.length() == 0)) {
			throw new Exception("in UnionGenerateSignature:: parameter error!");
		}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 3 matches the three fields appended below.
		packageBuf = printCStyle(3, 3);
		offset += 3;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldIDOfApp, idOfApp, idOfApp.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionGenerateSignature:: UnionPutFldIntoStr for conEsscFldIDOfApp!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignData, data, data.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionGenerateSignature:: UnionPutFldIntoStr for conEsscFldSignData!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignDataPadFlag, flag, flag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionGenerateSignature:: UnionPutFldIntoStr for conEsscFldSignDataPadFlag!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		// The service code is the constant's decimal text, made a String by the + ""
		// concatenation.
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRsaPriEncService + "", packageBuf, offset);
		int Len = returnPackage.length();

		String res = "";
		res = UnionReadSpecFldFromStr(returnPackage, Len, fldTag.braviriaCSFldSign);
		return res;
	}

	/**
	 * Sends key name, data, signature and pad flag to braviriaRsaPubDecService; the data and
	 * signature headers carry lenOfData and lenOfSign as given. It returns 0 whenever the exchange
	 * returns without throwing, without reading any reply field.
	 */
	public int UnionVerifySignature(String keyName, String flag, int lenOfData, String data, String sign, int lenOfSign) throws Exception {
		if ((keyName.length() == 0) || (data.length() == 0) || (lenOfSign <= 0)) {
			throw new Exception("in UnionVerifySignature:: parameter error!");
		}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 4 matches the four fields appended in order: key name, data, signature, pad flag.
		packageBuf = printCStyle(3, 4);
		offset += 3;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, keyName, keyName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionVerifySignature:: UnionPutFldIntoStr for conEsscFldKeyName!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignData, data, lenOfData);
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionVerifySignature:: UnionPutFldIntoStr for conEsscFldSignData!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSign, sign, lenOfSign);
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionVerifySignature:: UnionPutFldIntoStr for conEsscFldSign!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignDataPadFlag, flag, flag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionVerifySignature:: UnionPutFldIntoStr for conEsscFldSignDataPadFlag!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRsaPubDecService + "", packageBuf, offset);
		int Len = returnPackage.length();

		if (Len < 0) {
			throw new Exception("in UnionVerifySignature:: UnionCommWithEsscSvr");
		}

		return 0;
	}
	
	/**
	 * Same request as UnionGenerateSignature plus a fourth field, hashID under the AlgorithmMode
	 * tag, which the count of 4 below covers; like flag, an empty hashID makes UnionPutFldIntoStr
	 * throw.
	 */
	public String UnionNewGenerateSignature(String idOfApp, String flag, String hashID, int lenOfData, String data) throws Exception {
		if ((idOfApp.length() == 0) || (data.length() == 0)) {
			throw new Exception("in UnionNewGenerateSignature:: parameter error!");
		}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		packageBuf = printCStyle(3, 4);
		offset += 3;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldIDOfApp, idOfApp, idOfApp.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewGenerateSignature:: UnionPutFldIntoStr for conEsscFldIDOfApp!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignData, data, data.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewGenerateSignature:: UnionPutFldIntoStr for conEsscFldSignData!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignDataPadFlag, flag, flag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewGenerateSignature:: UnionPutFldIntoStr for conEsscFldSignDataPadFlag!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;
		
		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldAlgorithmMode, hashID, hashID.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewGenerateSignature:: UnionPutFldIntoStr for conEsscFldAlgorithmMode!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRsaPriEncService + "", packageBuf, offset);
		int Len = returnPackage.length();

		String res = "";
		res = UnionReadSpecFldFromStr(returnPackage, Len, fldTag.braviriaCSFldSign);
		return res;
	}
	
	/**
	 * Sends four text fields and the signature as a fifth, binary field to
	 * braviriaRsaPubDecService through UnionBitCommWithEsscSvr, and returns 0 whenever the
	 * exchange returns without throwing, without reading the reply.
	 */
	public int UnionNewVerifySignature(String keyName, String flag, String hashID,int lenOfData,String data,String sign, int lenOfSign) throws Exception {
		if ((keyName.length() == 0) || (data.length() == 0) || (lenOfSign <= 0)) {
			throw new Exception("in UnionNewVerifySignature:: parameter error!");
		}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 5 covers the four text fields and the binary signature field appended last.
		packageBuf = printCStyle(3, 5);
		offset += 3;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, keyName, keyName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewVerifySignature:: UnionPutFldIntoStr for conEsscFldKeyName!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignData, data, lenOfData);
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewVerifySignature:: UnionPutFldIntoStr for conEsscFldSignData!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;
		
		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldSignDataPadFlag, flag, flag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewVerifySignature:: UnionPutFldIntoStr for conEsscFldSignDataPadFlag!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;
		
		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldAlgorithmMode, hashID, hashID.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionNewVerifySignature:: UnionPutFldIntoStr for conEsscFldAlgorithmMode!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;
 
		// the signature is sent as binary, converted from its hex text
		unionStr us = new unionStr();
		byte[] signBcd = us.aschex_to_bcdhex(sign);		
		// The signature header carries the byte count after conversion, not lenOfSign, which only
		// has to be positive for the check at the top.
		byte[] packageBufFldBit = UnionBitPutFldIntoStr(fldTag.braviriaCSFldSign, signBcd, signBcd.length);
		if (packageBufFldBit.length == 0) {
			throw new Exception("in UnionNewVerifySignature:: UnionBitPutFldIntoStr for conEsscFldSign!");
		}		
		// offset adds the binary field's byte count to the character count of the text part, so it
		// equals packageBufBit.length when the text part encodes one byte a character.
		offset += packageBufFldBit.length;	
		// The text part is encoded with the platform default charset before the binary field is
		// appended after it.
		byte[] packageBufBit = bytePlusByte(packageBuf.getBytes(),packageBufFldBit);

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionBitCommWithEsscSvr(esscFldTagDef.braviriaRsaPubDecService + "", packageBufBit, offset);
		int Len = returnPackage.length();

		if (Len < 0) {
			throw new Exception("in UnionNewVerifySignature:: UnionBitCommWithEsscSvr");
		} 

		return 0;
	}

	/**
	 * Sends key name, ZMK name, key value and check value to service "286" and returns 0 once the
	 * exchange returns, without reading the reply. zmkName is not checked at the top, but an empty
	 * one still makes UnionPutFldIntoStr throw.
	 */
	public int UnionStoreKeyBySpecZmk(String fullKeyName, String zmkName, String keyValue, String checkValue) throws Exception
	{
		if ((fullKeyName.length()== 0) ||(keyValue.length() == 0) ||(checkValue.length() == 0))
			{throw new Exception("in UnionStoreKeyBySpecZmk:: parameter error!");}
	   	int offset = 0;
		   
	   	String packageBuf = "";
	   	String packageBufFld = "";

		esscFldTagDef  fldTag= new esscFldTagDef();

		// Count 4 matches the four fields appended below.
		packageBuf = printCStyle(3,4);

	   	offset += 3;

		packageBufFld= UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, fullKeyName, fullKeyName.length());
		if(packageBufFld.length() == 0){throw new Exception("in UnionStoreKeyBySpecZmk:: UnionPutFldIntoStr for conEsscFldKeyName!\n");}
			 
		offset += packageBufFld.length();
		packageBuf+= packageBufFld;	

		packageBufFld= UnionPutFldIntoStr(fldTag.braviriaCSFldZMKName,zmkName,zmkName.length() );
		if (packageBufFld.length() == 0)
			{throw new Exception("in UnionStoreKeyBySpecZmk:: UnionPutFldIntoStr for conEsscFldZMKName!\n");}
		offset += packageBufFld.length();
		packageBuf+= packageBufFld;
		
		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyValue, keyValue, keyValue.length() );
		if (packageBufFld.length() == 0)
			{throw new Exception("in UnionStoreKeyBySpecZmk:: UnionPutFldIntoStr for conEsscFldKeyValue!\n");}
		offset += packageBufFld.length();
		packageBuf+= packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyCheckValue, checkValue, checkValue.length() );		
		if (packageBufFld.length() == 0)
			{throw new Exception("in UnionStoreKeyBySpecZmk:: UnionPutFldIntoStr for conEsscFldKeyCheckValue!\n");}
		offset += packageBufFld.length();
		packageBuf+= packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("286", packageBuf, offset);
		int ret = returnPackage.length();

		if (ret < 0)
			{throw new Exception ("in UnionStoreKeyBySpecZmk:: UnionCommWithEsscSvr return result < 0!");}
		
		return 0;
	}

	public String UnionEncryptPlainData(String zekName, String data, String encFlag, String iv) throws Exception
	{
		return this.infoApi.BraviriaEncryptPlainData(zekName,data,encFlag,iv);
	}
	
	public String UnionDecryptEncData(String zekName, String encData, String encFlag, String iv) throws Exception
	{
		return this.infoApi.BraviriaDecryptEncData(zekName,encData,encFlag,iv);
	}
	
	/**
	 * Sends key name, plain data, IV and algorithm flag to service "703" and returns the reply's
	 * CiperData field through the binary reader; clearDataLen goes into the plain-data header as
	 * given.
	 */
	public String UnionEncryptData(String fullKeyName, int clearDataLen, String clearData, String initIV,String arithmeticFlag) throws Exception {
		if ((fullKeyName.length() == 0) || (clearData.length() == 0) || (initIV.length() == 0)||(arithmeticFlag.length() == 0)) {
			throw new Exception("in UnionEncryptData:: parameter error!");
		}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 4 matches the four fields appended below.
		packageBuf = printCStyle(3, 4);

		offset += 3;
		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, fullKeyName, fullKeyName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionStoreKeyBySpecZmk:: UnionPutFldIntoStr for conEsscFldKeyName!\n");
		}

		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldPlainData, clearData, clearDataLen);
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionEncryptData:: UnionPutFldIntoStr for conEsscFldPlainData!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldIV, initIV, initIV.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionEncryptData:: UnionPutFldIntoStr for conEsscFldIV!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldAlgorithmMode, arithmeticFlag, arithmeticFlag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionEncryptData:: UnionPutFldIntoStr for conEsscFldAlgorithmMode!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("703", packageBuf, offset);
		int ret = returnPackage.length();

		if (ret < 0) {
			throw new Exception("in UnionEncryptData:: UnionCommWithEsscSvr return result < 0!");
		}

		String res = "";
		res = UnionBitReadSpecFldFromStr(returnPackage, ret, fldTag.braviriaCSFldCiperData);
		return res;
	}
	
	/**
	 * Mirror of UnionEncryptData: the cipher text goes in the CiperData field to service "704",
	 * and the reply's PlainData field is read through the binary reader; cryptographLen fills the
	 * cipher-data header as given.
	 */
	public String UnionDecryptData(String fullKeyName, int cryptographLen, String cryptograph, String initIV,String arithmeticFlag) throws Exception {
		if ((fullKeyName.length() == 0) || (cryptograph.length() == 0) || (initIV.length() == 0)||(arithmeticFlag.length() == 0)) {
			throw new Exception("in UnionDecryptData:: parameter error!");
		}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 4 matches the four fields appended below.
		packageBuf = printCStyle(3, 4);

		offset += 3;
		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, fullKeyName, fullKeyName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionDecryptData:: UnionPutFldIntoStr for conEsscFldKeyName!\n");
		}

		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldCiperData, cryptograph, cryptographLen);
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionDecryptData:: UnionPutFldIntoStr for conEsscFldCiperData!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldIV, initIV, initIV.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionDecryptData:: UnionPutFldIntoStr for conEsscFldIV!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldAlgorithmMode, arithmeticFlag, arithmeticFlag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception("in UnionDecryptData:: UnionPutFldIntoStr for conEsscFldAlgorithmMode!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("704", packageBuf, offset);
		int ret = returnPackage.length();

		if (ret < 0) {
			throw new Exception("in UnionDecryptData:: UnionCommWithEsscSvr return result < 0!");
		}

		String res = "";
		res = UnionBitReadSpecFldFromStr(returnPackage, ret, fldTag.braviriaCSFldPlainData);
		return res;
	} 
	
	/**
	 * Sends the algorithm name and the data as two fields to service "520" and returns the reply's
	 * HashDegist field through the binary reader; datalen fills the data header while the name
	 * header uses method.length().
	 */
	public String UnionHash(String method, String hashdata, int datalen) throws Exception 
	{
		if ((method.length() == 0) || (hashdata.length() == 0))
			{throw new Exception("in UnionHash:: parameter error!");}
		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 2 matches the two fields appended below.
		packageBuf = printCStyle(3,2);

	   	offset += 3;
	   	
	   	packageBufFld= UnionPutFldIntoStr(fldTag.braviriaCSFldAlgorithmMode, method, method.length() );
		if (packageBufFld.length() == 0)
			{throw new Exception("in UnionHash:: UnionPutFldIntoStr for conEsscFldAlgorithmMode!\n");}
		offset += packageBufFld.length();
		packageBuf+= packageBufFld;	

	   	packageBufFld= UnionPutFldIntoStr(fldTag.braviriaCSFldHashData, hashdata, datalen);
		if (packageBufFld.length() == 0)
		{throw new Exception("in UnionHash:: UnionPutFldIntoStr for conEsscFldHashData!\n");}
		offset += packageBufFld.length();
		packageBuf+= packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("520", packageBuf, offset);
		int ret = returnPackage.length();

		if (ret < 0)
			{throw new Exception ("in UnionHash:: UnionCommWithEsscSvr return result < 0!");}
		
		String res = "";		
		res = UnionBitReadSpecFldFromStr(returnPackage,ret,fldTag.braviriaCSFldHashDegist);
		return res;		
	}

	public String UnionDecryptPin(String fullKeyName, String pinBlock, String accNo) throws Exception {
		return this.infoApi.BraviriaDecryptPin(fullKeyName,pinBlock,accNo);
	} 

	/**
	 * Sends a 12-character PIN offset, a 12-character account section and a PVK name as three
	 * fields to service "520", the code UnionHash also uses, and returns the reply's
	 * EncryptedPinByZPK field.
	 */
	public String unionTranslatePinOffSetWithFINSE(String pinOffset, String accNo, String fullKeyNameByPVK)
			throws Exception
	{
		if ((pinOffset.length() == 0) || (accNo.length() == 0) || (fullKeyNameByPVK.length() == 0))
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: parameter error!");
		
		if (12 != pinOffset.length())
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: pinOffset's length is error!");
		// Exactly 12 characters pass unchanged, longer numbers are cut and shorter ones rejected;
		// a 16-digit account gives substring(3, 15), its characters 4 through 15.
		if (12 <= accNo.length())
		{ 
			// keep the 12 digits before the last one
			if (12 < accNo.length()) 
				accNo = accNo.substring(accNo.length() - 13, accNo.length()-1);
		} 
		else
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: accNo's length is error!");

		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 3 matches the offset, account and key-name fields appended below.
		packageBuf = printCStyle(3,3);

		offset += 3;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldVisaPVV, pinOffset, pinOffset.length());
		if (packageBufFld.length() == 0)
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: UnionPutFldIntoStr for conEsscFldVisaPVV!");
		
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldAccNo, accNo, accNo.length());
		if (packageBufFld.length() == 0)
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: UnionPutFldIntoStr for conEsscFldAccNo!");
		
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, fullKeyNameByPVK, fullKeyNameByPVK.length());
		if (packageBufFld.length() == 0)
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: UnionPutFldIntoStr for conEsscFldKeyName!");
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("520", packageBuf, offset);
		int Len = returnPackage.length();

		String res = "";
		res = UnionReadSpecFldFromStr(returnPackage,Len, fldTag.braviriaCSFldEncryptedPinByZPK);
		return res;
	}

	/**
	 * Sends the PIN block, the ZPK name and the trimmed account number to service "521" and
	 * returns the reply's EncryptedPinByZPK field, the tag the block itself was sent under; the
	 * block's length is not fixed here.
	 */
	public String unionTranslatePinBlockWithFINSE(String OriPinBlock, String fullKeyNameByZPK, String accNo)
			throws Exception {
		if ((OriPinBlock.length() == 0) || (fullKeyNameByZPK.length() == 0) || (accNo.length() == 0))
			throw new Exception("in unionTranslatePinBlockWithFINSE:: parameter error!");
 
		// Same trimming as the offset variant: a 19-digit account becomes substring(6, 18).
		if (12 <= accNo.length())
		{
			// keep the 12 digits before the last one
			if (12 < accNo.length())
				accNo = accNo.substring(accNo.length() - 13, accNo.length()-1);
		} 
		else
			throw new Exception("in unionTranslatePinBlockWithFINSE:: accNo's length is error!");

		int offset = 0;
		String packageBuf = "";
		String packageBufFld = "";

		esscFldTagDef fldTag = new esscFldTagDef();

		// Count 3 matches the block, key-name and account fields appended below.
		packageBuf = printCStyle(3,3);

		offset += 3;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldEncryptedPinByZPK, OriPinBlock, OriPinBlock.length());
		if (packageBufFld.length() == 0)
			throw new Exception("in unionTranslatePinBlockWithFINSE:: UnionPutFldIntoStr for conEsscFldEncryptedPinByZPK!");
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldKeyName, fullKeyNameByZPK, fullKeyNameByZPK.length());
		if (packageBufFld.length() == 0)
			throw new Exception("in unionTranslatePinBlockWithFINSE:: UnionPutFldIntoStr for conEsscFldKeyName!");
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = UnionPutFldIntoStr(fldTag.braviriaCSFldAccNo, accNo, accNo.length());
		if (packageBufFld.length() == 0)
			throw new Exception("in unionTranslatePinBlockWithFINSE:: UnionPutFldIntoStr for conEsscFldAccNo!");
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		CommWithEsscSvr commWithEsscSvr = this.infoApi.commWithEsscSvr;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("521", packageBuf, offset);
		int Len = returnPackage.length();

		String res = "";
		res = UnionReadSpecFldFromStr(returnPackage,Len, fldTag.braviriaCSFldEncryptedPinByZPK);
		return res;
	}
	
	public String UnionGenerateMacByKeyValue(String keyValue, int lenOfMacData, String macData) throws Exception {
		return this.infoApi.BraviriaGenerateMacByKeyValue( keyValue,  lenOfMacData,  macData);
	} 

	public int UnionVerifyMacByKeyValue(String keyValue, int lenOfMacData, String macData, String mac) throws Exception {
		return this.infoApi.BraviriaVerifyMacByKeyValue( keyValue,  lenOfMacData,  macData,  mac);
	} 
	
	public String UnionTransKeyByZmkToLmk(String keyValueByZmk, String zmkFullName, String keyType) throws Exception {
	    return this.infoApi.BraviriaTransKeyByZmkToLmk(keyValueByZmk,zmkFullName,keyType);	
	} 

	/**
	 * 
	 * @param fullName 密钥在ESSC中的全名
	 * @param pan 用户的PAN号
	 * @param macData 参与计算的数据
	 */
	public String UnionGenerateMacUsingDerivedKey(String fullName, int keyVersion, String pan, String processGene, String macData) throws Exception { 
		return this.infoApi.BraviriaGenerateMacUsingDerivedKey( fullName,  keyVersion,  pan,  processGene,  macData);
	} 
	
	/**
	 * 
	 * @param fullName 密钥在ESSC中的全名
	 * @param pan 用户的PAN号
	 * @param iccType 生成ARPC的算法
	 */
	public String UnionGenerateARPCUsingDerivedKey2(String fullName, int keyVersion, String pan, String processGene, String ARQC, String ARC, int iccType) throws Exception { 
		return this.infoApi.BraviriaGenerateARPCUsingDerivedKey2( fullName,  keyVersion,  pan,  processGene,  ARQC,  ARC,  iccType);
	} 

	/**
	 * Takes a data argument that the Key2 variant lacks; both pass everything unchanged to
	 * infoApi.
	 */
	public String UnionGenerateARPCUsingDerivedKey(String fullName, int keyVersion, String pan, String processGene, String data, String ARQC, String ARC, int iccType) throws Exception { 
		return this.infoApi.BraviriaGenerateARPCUsingDerivedKey( fullName,  keyVersion,  pan,  processGene,  data,  ARQC,  ARC,  iccType);
	} 
	
	/**
	 * 
	 * @param fullName 密钥在ESSC中的全名
	 * @param pan 用户的PAN号
	 * @param iccType 验证ARQC的算法
	 */
	public boolean UnionVerifyARQCUsingDerivedKey(String fullName, int keyVersion, String pan, String processGene, String data, String ARQC, int iccType) throws Exception { 
		// Returns infoApi's boolean as it is, where the other verify delegations return an int.
		return this.infoApi.BraviriaVerifyARQCUsingDerivedKey(fullName,keyVersion,pan,processGene,data,ARQC,iccType);
	} 
}
