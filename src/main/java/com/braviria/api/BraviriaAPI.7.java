package com.braviria.api;

import com.braviria.tool.Tools;

// Builds request packages for the ESSC service and reads values back from the replies.
// Covers PBOC MAC, symmetric key encryption, RSA key pair generation and derived-key
// data encryption.
// Members used here, declared elsewhere in the class:
//   public String BraviriaPutFldIntoStr(int fldTag, String value, int lenOfValue) throws Exception
//   public String printCStyle(int len, int value)
//   public String BraviriaReadSpecFldFromStr(String data, int len, int fldTag) throws Exception
public class BraviriaAPI {
	/**
	 * This must be assigned before any method here is called; every method sends its package
	 * through it, and a null reference fails only after the package has been built.
	 */
	public CommWithEsscSvr commWithEsscSvr;

	/*******************************************************************************
	 * 函数名称: BraviriaPBOCMac 函数描述: PBOC计算MAC
	 * 
	 * Input parameters: flag标志：1或2 flagId标志值 key指定密钥 divdata分散因子 macData MAC数据
	 * verifyMac校验用的MAC atc
	 * 
	 * flagId、verifyMac、atc为空时以"NULL"代替
	 * 
	 * Return value: 服务返回的MAC值
	 */
	public String BraviriaPBOCMac(String flag, String flagId, String key, String divdata, String macData,
			String verifyMac, String atc) throws Exception {
		// Only the exact strings "1" and "2" pass; a null flag also fails here, because the equals
		// calls are made on the literals.
		if ((!"1".equals(flag)) && (!"2".equals(flag))) {
			throw new Exception("in BraviriaPBOCMac:: flag error!\n");
		}

		if (key == null || "".equals(key)) {
			throw new Exception("in BraviriaPBOCMac:: key error!\n");
		}

		if (divdata == null || "".equals(divdata)) {
			throw new Exception("in BraviriaPBOCMac:: divdata error!\n");
		}

		if (macData == null || "".equals(macData)) {
			throw new Exception("in BraviriaPBOCMac:: macData error!\n");
		}

		// Optional inputs become the literal "NULL" instead of being left out. This keeps all
		// seven fields present, so the count of 7 in the header stays true.
		if (verifyMac == null || "".equals(verifyMac)) {
			verifyMac = "NULL";
		}

		if (flagId == null || "".equals(flagId)) {
			flagId = "NULL";
		}

		if (atc == null || "".equals(atc)) {
			atc = "NULL";
		}

		// The second argument equals the number of fields appended below. Here it is 7: flag,
		// flagId, key, divdata, macData, verifyMac and atc. Adding or removing a field means
		// changing this count.
		String packageBuf = printCStyle(3, 7);
		// offset starts at the header width passed to printCStyle and grows by each appended
		// field's length. It is passed to the service as the package length, so it must track
		// packageBuf exactly.
		int offset = 3;

		String packageBufFld;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// flag
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacFlag, flag, flag.length());
		// An empty result means the field could not be built. The method stops before anything is
		// sent, and the same check follows every field below.
		if (packageBufFld.length() == 0) {
			throw new Exception("in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyZmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// flagId
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacFlagId, flagId, flagId.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// key
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacFullKeyName, key, key.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// divdata
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacDivdata, divdata, divdata.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// macData
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacMacData, macData, macData.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// verifyMac
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacVerifyMac, verifyMac, verifyMac.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// atc
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacAtc, atc, atc.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// 和外部通信，并返回结果
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaKeyPBOCMacService + "",
				packageBuf, offset);
		// The reply field is returned as read. Unlike BraviriaGenRSAKeyPair, an empty MAC is not
		// treated as an error here.
		String macValue = "";
		// MAC
		macValue = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaKeyPBOCMacValue);
		return macValue;
	}

	/*******************************************************************************
	 * 函数名称: BraviriaSymmetricKeyEnc 函数描述: 对称密钥加解密
	 * 
	 * Input parameters: encryptFlag加密还是解密:1或2 key指定密钥 data待处理的数据
	 * 
	 * Return value: 服务返回的BASE64编码结果
	 */
	public String BraviriaSymmetricKeyEnc(String encryptFlag, String key, byte[] data) throws Exception {
		if ((!"1".equals(encryptFlag)) && (!"2".equals(encryptFlag)))
			throw new Exception("in BraviriaPBOCMac:: encryptFlag error!\n");

		if (key == null || "".equals(key)) {
			throw new Exception("in BraviriaPBOCMac:: key error!\n");
		}

		// Three fields follow: encryptFlag, key and data.
		String packageBuf = printCStyle(3, 3);
		int offset = 3;

		String packageBufFld;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// encryptFlag
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncEncryptFlag, encryptFlag,
				encryptFlag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncEncryptFlag for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// key
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncKey, key, key.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncKey for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// data
		// 在内部对数据做BASE64编码,使之变成可见字符串
		String putData = new String(Base64.encodeBase64(data));
		// putData holds only Base64 characters, which are ASCII. So the default charset in new
		// String is harmless, and putData.length() equals its byte count.
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncData, putData, putData.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncData for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// Service 289 takes the key itself in the key field. The by-file-name variants put
		// fullName into the same field tag and differ only in calling service 290.
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("289",
				packageBuf, offset);
		// EncryData
		String encryDataBase64 = "";
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaSymmerticKeyEncEncryData);
		return encryDataBase64;
	}

	/**
	 * 通过文件名指定密钥,进行对称加解密
	 * 
	 * @param encryptFlag 加密还是解密:1或2
	 * @param fullName 密钥文件名
	 * @param data 待处理的数据
	 * @return 服务返回的BASE64编码结果
	 * @throws Exception 参数错误或组包失败
	 */
	public String BraviriaSymmetricKeyEncByFileName(String encryptFlag, String fullName, byte[] data) throws Exception {
		if ((!"1".equals(encryptFlag)) && (!"2".equals(encryptFlag)))
			throw new Exception("in BraviriaPBOCMac:: encryptFlag error!\n");

		if (fullName == null || "".equals(fullName)) {
			throw new Exception("in BraviriaPBOCMac:: fullName error!\n");
		}

		String packageBuf = printCStyle(3, 3);
		String packageBufFld;
		int offset = 3;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// encryptFlag
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncEncryptFlag, encryptFlag,
				encryptFlag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncEncryptFlag for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// key
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncKey, fullName, fullName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncKey for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// data
		// 在内部对数据做BASE64编码,使之变成可见字符串
		String putData = new String(Base64.encodeBase64(data));
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncData, putData, putData.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncData for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// Same field layout as BraviriaSymmetricKeyEnc; only the service code 290 tells the server
		// that the key field holds a key file name.
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("290", packageBuf, offset);
		// EncryData
		String encryDataBase64 = "";
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaSymmerticKeyEncEncryData);
		return encryDataBase64;
	}
	/**
	 * Same request as BraviriaSymmetricKeyEncByFileName, but the Base64 reply is decoded, so the
	 * caller gets raw bytes instead of text.
	 */
	public byte[] BraviriaSymmetricKeyEncByFileNameOfArray(String encryptFlag, String fullName, byte[] data) throws Exception {
		if ((!"1".equals(encryptFlag)) && (!"2".equals(encryptFlag)))
			throw new Exception("in BraviriaPBOCMac:: encryptFlag error!\n");
		if (fullName == null || "".equals(fullName)) {
			throw new Exception("in BraviriaPBOCMac:: fullName error!\n");}
		String packageBuf = printCStyle(3, 3);
		String packageBufFld;
		int offset = 3;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// encryptFlag
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncEncryptFlag, encryptFlag,
				encryptFlag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncEncryptFlag for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// key
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncKey, fullName, fullName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncKey for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// data
		// 在内部对数据做BASE64编码,使之变成可见字符串
		String putData = new String(Base64.encodeBase64(data));
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncData, putData, putData.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncData for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("290", packageBuf, offset);
		// EncryData
		String encryDataBase64 = "";
		// 在内部做BASE64解码，获取实际数据
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaSymmerticKeyEncEncryData);
		// The reply field is Base64 text, so getBytes with the default charset yields its ASCII
		// bytes unchanged before decoding.
		return Base64.decodeBase64(encryDataBase64.getBytes());
	}
	/**
	 * Same request as BraviriaSymmetricKeyEncByFileName, but the decoded reply is returned as hex,
	 * two characters per byte. For example, a 16-byte result gives a 32-character string.
	 */
	public String BraviriaSymmetricKeyEncByFileNameOfHex(String encryptFlag, String fullName, byte[] data) throws Exception {
		if ((!"1".equals(encryptFlag)) && (!"2".equals(encryptFlag)))
			throw new Exception("in BraviriaPBOCMac:: encryptFlag error!\n");
		if (fullName == null || "".equals(fullName)) {
			throw new Exception("in BraviriaPBOCMac:: fullName error!\n");}
		String packageBuf = printCStyle(3, 3);
		String packageBufFld;
		int offset = 3;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// encryptFlag
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncEncryptFlag, encryptFlag,
				encryptFlag.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncEncryptFlag for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// key
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncKey, fullName, fullName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncKey for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// data
		// 在内部对数据做BASE64编码,使之变成可见字符串
		String putData = new String(Base64.encodeBase64(data));
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncData, putData, putData.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncData for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("290", packageBuf, offset);
		// EncryData
		String encryDataBase64 = "";
		// 在内部做BASE64解码，获取实际数据
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaSymmerticKeyEncEncryData);
		return Tools.bytesToHexString(Base64.decodeBase64(encryDataBase64.getBytes()));
	}
	/*******************************************************************************
	 * 函数名称: BraviriaGenRSAKeyPair 函数描述: 产生RSA密钥对
	 * 
	 * Input parameters: len密钥长度 mode公共指数
	 * 
	 * Return value: [0]公钥, [1]私钥
	 */
	public String[] BraviriaGenRSAKeyPair(String len, String mode) throws Exception {
		// Only len is checked for null or empty before it is packed.
		if (len == null || "".equals(len)) {
			throw new Exception("in BraviriaGenRSAKeyPairAction:: parameter error!\n");
		}

		// Two fields follow: modulus length and public exponent.
		String packageBuf = printCStyle(3, 2);
		String packageBufFld;
		int offset = 3;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// length
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAKeyPairModLen, len, len.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPairLen for BraviriaGenRSAKeyPairAction!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// mode
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAKeyPairE, mode, mode.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPairMode for BraviriaGenRSAKeyPairAction!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("212",
				packageBuf, offset);
		// Index 0 holds the public key and index 1 the private key. Unlike the other methods, an
		// empty value for either one throws, so the caller never receives a half-filled pair.
		String[] results = { "", "" };
		// 公钥
		results[0] = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaRSAKeyPubKey);
		if (results[0].length() == 0) {
			throw new Exception(
					"in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPubKey for BraviriaGenRSAKeyPairAction!");
		}

		// 私钥
		results[1] = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaRSAKeyPriKey);
		if (results[1].length() == 0) {
			throw new Exception(
					"in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPriKey for BraviriaGenRSAKeyPairAction!");
		}
		return results;
	}

	/*******************************************************************************
	 * 函数名称: BraviriaEncryptDataUsingDerivedKey 函数描述: 脚本加密
	 * 
	 * Input parameters: encryptMode加密模式,0或1 fullName密钥名 keyVersion密钥版本
	 * pan卡号 processGene过程因子 data待加密的数据
	 * 
	 * Return value: 服务返回的加密数据
	 */
	public String BraviriaEncryptDataUsingDerivedKey(int encryptMode, String fullName, int keyVersion, String pan,
			String processGene, String data) throws Exception {
		// encryptMode must be 0 or 1. This range is what lets it be packed below with a fixed
		// length of 1.
		if ((encryptMode != 0) && (encryptMode != 1)) {
			throw new Exception("in BraviriaDataUsingDerivedKey:: encryptMode error!\n");
		}

		if (fullName == null || "".equals(fullName)) {
			throw new Exception("in BraviriaDataUsingDerivedKey:: fullName error!\n");
		}

		if (new Integer(keyVersion).toString() == null || "".equals(new Integer(keyVersion).toString())) {
			throw new Exception("in BraviriaDataUsingDerivedKey:: keyVersion error!\n");
		}
		if (pan == null || "".equals(pan)) {
			throw new Exception("in BraviriaDataUsingDerivedKey:: pan error!\n");
		}

		if (processGene == null || "".equals(processGene)) {
			throw new Exception("in BraviriaDataUsingDerivedKey:: processGene error!\n");
		}
		if (data == null || "".equals(data)) {
			throw new Exception("in BraviriaDataUsingDerivedKey:: data error!\n");}
		// Six fields follow: encryptMode, fullName, keyVersion, pan, processGene and data.
		String packageBuf = printCStyle(3, 6);
		String packageBufFld;
		int offset = 3;
		esscFldTagDef esscFldTagDef = new esscFldTagDef();
		// encryptMode
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryEncryMode, encryptMode + "", 1);
		// The encryptMode field is declared with length 1. This matches encryptMode + "" because
		// only 0 and 1 get past the earlier check.
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaDataUsingDerivedKey:: braviriaDataOfScriptEncryEncryMode for BraviriaDataUsingDerivedKey!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// fullName
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryFullName, fullName,
				fullName.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaDataUsingDerivedKey:: braviriaDataOfScriptEncryFullName for BraviriaDataUsingDerivedKey!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// keyVersion
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryKeyVersion, keyVersion + "", 1);
		// The keyVersion field is also declared with length 1. keyVersion + "" has that length
		// only for values 0 to 9; for example, 12 gives two characters.
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaDataUsingDerivedKey:: braviriaDataOfScriptEncryKeyVersion for BraviriaDataUsingDerivedKey!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// pan
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryPan, pan, pan.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaDataUsingDerivedKey:: braviriaDataOfScriptEncryPan for BraviriaDataUsingDerivedKey!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// processGene
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryProcessGene, processGene,
				processGene.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaDataUsingDerivedKey:: braviriaDataOfScriptEncryProcessGene for BraviriaDataUsingDerivedKey!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// data
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryPlainData, data, data.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaDataUsingDerivedKey:: braviriaDataOfScriptEncryPlainData for BraviriaDataUsingDerivedKey!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// 和外部通信，并返回结果
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(
				esscFldTagDef.braviriaDataOfScriptEncryService + "", packageBuf, offset);
		// As with the MAC reply, the value read is returned without an emptiness check.
		String encryDataBase64 = "";
		// EncrypData
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaDataOfScriptEncryEncryData);

		return encryDataBase64;
	}

}
