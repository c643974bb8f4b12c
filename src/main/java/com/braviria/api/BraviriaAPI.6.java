package com.braviria.api;

import com.braviria.tool.Tools;
import java.util.HashMap;
import java.util.Map;

// Builds request packages for the ESSC service (encryption, decryption, key transfer, RSA
// operations, key retrieval and key division) and reads the results from the replies.
public class BraviriaAPI {

	/**
	 * Must be set before any method is called; every request goes through it.
	 */
	public CommWithEsscSvr commWithEsscSvr;

	/**
	 * Sends service 516 and returns the ciphertext field of the reply. A null argument fails on
	 * length() with a NullPointerException, not the parameter error.
	 */
	public String	BraviriaEncryptPlainData(String zekName, String data, String encFlag, String iv) throws Exception
	{
		// An IV is required only when encFlag is "1". Any other flag value, "0" or otherwise, is
		// sent as the two-field form without mode or IV.
		if(zekName.length()==0 || data.length()==0 || (encFlag.contentEquals("1") && iv.length()==0))
		{
			throw new Exception("in UnionEncryptPlainData:: parameter error!");
		}

		String packageBuf = "";
		String packageBufFld = "";
		// The offset starts at 3 for the header and grows by each field's length, so it follows
		// the size of packageBuf handed to the server.
		int offset = 3;

		// The second argument matches the number of fields appended below: 4 with mode and IV, 2
		// without. Adding or dropping a field means changing this count too.
		if(encFlag.contentEquals("1")){
			packageBuf = printCStyle(3, 4);
		}
		else{ 
			packageBuf = printCStyle(3, 2);
		}

		esscFldTagDef esscFldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldKeyName, zekName, zekName.length());
		if(packageBufFld.length()==0){
			throw new Exception("in UnionEncryptPlainData:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldPlainData, data, data.length());
		if(packageBufFld.length()==0){
			throw new Exception("in UnionEncryptPlainData:: BraviriaPutFldIntoStr for braviriaCSFldPlainData!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		// The mode field carries encFlag itself, which is always "1" here.
		if(encFlag.contentEquals("1")) {
			packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldAlgorithmMode, encFlag, encFlag.length());
			if(packageBufFld.length()==0){
				throw new Exception("in UnionEncryptPlainData:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!");
			}
			offset += packageBufFld.length();
			packageBuf += packageBufFld;

			packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldIV, iv, iv.length());
			if(packageBufFld.length()==0){
				throw new Exception("in UnionEncryptPlainData:: BraviriaPutFldIntoStr for braviriaCSFldIV!");
			}
			offset += packageBufFld.length();
			packageBuf += packageBufFld;
		}

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("516", packageBuf, offset);
		String encData = "";
		encData = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaCSFldCiperData);
		// An empty ciphertext field in the reply is treated as failure.
		if( encData.length()==0)
		{
			throw new Exception("in UnionEncryptPlainData:: BraviriaReadSpecFldFromStr for braviriaCSFldCiperData!");
		}
		return encData;
	}

	/**
	 * Mirror of the encrypt call on service 517: ciphertext goes in, and the plaintext field is
	 * read back. The same IV rule and field count apply.
	 */
	public String	BraviriaDecryptEncData(String zekName, String encData, String encFlag, String iv) throws Exception
	{
		if(zekName.length()==0 || encData.length()==0 || (encFlag.contentEquals("1") && iv.length()==0))
		{
			throw new Exception("in UnionDecryptEncData:: parameter error!");
		}

		String packageBuf = "";
		String packageBufFld = "";
		int offset = 3;

		if(encFlag.contentEquals("1")){
			packageBuf = printCStyle(3, 4);
		}
		else{ 
			packageBuf = printCStyle(3, 2);
		}

		esscFldTagDef esscFldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldKeyName, zekName, zekName.length());
		if(packageBufFld.length()==0){
			throw new Exception("in UnionDecryptEncData:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldCiperData, encData, encData.length());
		if(packageBufFld.length()==0){
			throw new Exception("in UnionDecryptEncData:: BraviriaPutFldIntoStr for braviriaCSFldCiperData!");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		if(encFlag.contentEquals("1")) {
			packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldAlgorithmMode, encFlag, encFlag.length());
			if(packageBufFld.length()==0){
				throw new Exception("in UnionDecryptEncData:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!");
			}
			offset += packageBufFld.length();
			packageBuf += packageBufFld;

			packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldIV, iv, iv.length());
			if(packageBufFld.length()==0){
				throw new Exception("in UnionDecryptEncData:: BraviriaPutFldIntoStr for braviriaCSFldIV!");
			}
			offset += packageBufFld.length();
			packageBuf += packageBufFld;
		}

		// An empty plaintext field in the reply is treated as failure.
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("517", packageBuf, offset);
		String data = "";
		data = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaCSFldPlainData);
		if(data.length()==0)
		{
			throw new Exception("in UnionDecryptEncData:: BraviriaReadSpecFldFromStr for braviriaCSFldPlainData!");
		}
		return data;
	}

	/**
	 * Sends three fields in this order (value under the ZMK, key type, ZMK name) to service 514
	 * and returns the key value field.
	 */
	public String	BraviriaTransKeyByZmkToLmk(String keyValueByZmk, String zmkFullName, String keyType) throws Exception
	{
		if(keyValueByZmk.length()==0 || zmkFullName.length()==0 || keyType.length()==0 ){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: parameter error!\n");
		}
		// Only the key types "1", "2" and "3" are accepted.
		if(!"1".equals(keyType) && !"2".equals(keyType) && !"3".equals(keyType)){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: keytype error!\n");
		}
		String packageBuf = "";
		String packageBufFld = "";
		int offset = 3;

		packageBuf = printCStyle(3, 3);

		esscFldTagDef esscFldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldKeyValueByZmk, keyValueByZmk, keyValueByZmk.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyValueByZmk!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldKeyType, keyType, keyType.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyType!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		packageBufFld = BraviriaPutFldIntoStr(esscFldTag.braviriaCSFldKeyName, zmkFullName, zmkFullName.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("514", packageBuf, offset);
		String mac = "";
		// Unlike the encrypt and decrypt calls, an empty result is returned as is and not
		// rejected.
		mac = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaCSFldKeyValue);

		return mac;
	}

	/**
	 * The data is sent as a hex string, so the field is twice the byte count: 3 bytes become 6
	 * characters. The reply's encrypted data field must be non-empty.
	 */
	public String BraviriaRSAPriEnc(int paddingFlag,String priKey,byte[] data) throws Exception{
		if(paddingFlag<1 || paddingFlag>2){
			throw new Exception("in BraviriaRSAPriEnc:: paddingFlag parameter error!,please input 1-2\n");
		}
		// The key must already be Base64 text; it is passed on unchanged.
		if(!Base64.isArrayByteBase64(priKey.getBytes())){
			throw new Exception("in BraviriaRSAPriEnc:: priKey parameter error!,please input base64 encode data\n");
		}
		String packageBuf="";
		String packageBufFld="";
		int offset=3;

		packageBuf=printCStyle(3, 3);

		// paddingFlag is 1 or 2 here, so its text form is always one character.
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaPaddingFlag, Tools.intToStr(paddingFlag), Tools.intToStr(paddingFlag).length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaRSAPriEnc:: BraviriaRSAPriEnc paddingFlag wrapping error!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAKeyPriKey, priKey, priKey.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPairMode for BraviriaGenRSAKeyPairAction!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAPlainData, Tools.bytesToHexString(data),Tools.bytesToHexString(data).length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPairMode for data!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		// The service code comes from the tag definitions, not a literal as in the symmetric
		// calls.
		String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(Tools.intToStr(esscFldTagDef.braviriaRsaPriEncService), packageBuf, offset);
		String results="";
		results=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRSAEncData);
		if(results.length()==0){
			throw new Exception("in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPubKey for BraviriaGenRSAKeyPairAction!");
		}

		return results;
	}

	/**
	 * Counterpart of BraviriaRSAPriEnc: the hex-encoded data goes in the encrypted data field, and
	 * the plaintext field is read back and must be non-empty.
	 */
	public String BraviriaRSAPubDec(int paddingFlag,String pubKey,byte[] data) throws Exception{
		if(paddingFlag<1 || paddingFlag>2){
			throw new Exception("in BraviriaRSAPubDec:: paddingFlag parameter error!,please input 1-2\n");
		}
		if(!Base64.isArrayByteBase64(pubKey.getBytes())){
			throw new Exception("in BraviriaRSAPubDec:: pubke parameter error!,please input base64 encode data\n");
		}
		String packageBuf="";
		String packageBufFld="";
		int offset=3;

		packageBuf=printCStyle(3, 3);

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaPaddingFlag, Tools.intToStr(paddingFlag), Tools.intToStr(paddingFlag).length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaRSAPubDec:: BraviriaRSAPriEnc paddingFlag wrapping error!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAKeyPubKey, pubKey, pubKey.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaRSAPubDec:: BraviriaRSAPubDec for BraviriaRSAPubDec!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAEncData, Tools.bytesToHexString(data), Tools.bytesToHexString(data).length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaRSAPubDec:: BraviriaRSAPubDec for data!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(Tools.intToStr(esscFldTagDef.braviriaRsaPubDecService), packageBuf, offset);
		String results="";
		results=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRSAPlainData);
		if(results.length()==0){
			throw new Exception("in BraviriaRSAPubDec:: BraviriaRSAPubDec for BraviriaRSAPubDec!");
		}

		return results;
	}

	/**
	 * Returns the six private key components keyed by their own field tags.
	 */
	public Map<Integer,String> BraviriaGetRsaPrivateKey(String kek,String priKey) throws Exception{
		// kek must pass Tools.is16S; the error text asks for hex.
		if(!Tools.is16S(kek)){
			throw new Exception("in BraviriaGetRsaPrivateKey:: kek parameter error!,please input HEX\n");
		}
		if(!Base64.isArrayByteBase64(priKey.getBytes())){
			throw new Exception("in BraviriaGetRsaPrivateKey:: priKey parameter error!,please input base64 encode data\n");
		}
		String packageBuf="";
		String packageBufFld="";
		int offset=3;

		packageBuf=printCStyle(3, 2);

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaKek, kek, kek.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaGetRsaPrivateKey:: BraviriaGetRsaPrivateKey paddingFlag wrapping error!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAKeyPriKey, priKey, priKey.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaGetRsaPrivateKey:: braviriaRsaPrivateKeyDataByLMK for BraviriaGetRsaPrivateKey!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(Tools.intToStr(esscFldTagDef.braviriaGetRsaPrivateKeyService), packageBuf, offset);
		Map<Integer,String> results=new HashMap<Integer,String>();
		String dstr="";
		String dPstr="";
		String dQstr="";
		String dmp1str="";
		String dmq1str="";
		String iqmpstr="";
		// Each component is stored even when the reply lacks it, so callers may get empty strings
		// rather than missing keys.
		dstr=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeyD);
		results.put(new Integer(esscFldTagDef.braviriaRsaPrivateKeyD), dstr);
		dPstr=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeyP);
		results.put(new Integer(esscFldTagDef.braviriaRsaPrivateKeyP), dPstr);
		dQstr=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeyQ);
		results.put(new Integer(esscFldTagDef.braviriaRsaPrivateKeyQ), dQstr);
		dmp1str=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeydmp1);
		results.put(new Integer(esscFldTagDef.braviriaRsaPrivateKeydmp1), dmp1str);
		dmq1str=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeydmq1);
		results.put(new Integer(esscFldTagDef.braviriaRsaPrivateKeydmq1), dmq1str);
		iqmpstr=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeyiqmp);
		results.put(new Integer(esscFldTagDef.braviriaRsaPrivateKeyiqmp), iqmpstr);

		if(results.isEmpty()){
			throw new Exception("in BraviriaGetRsaPrivateKey:: BraviriaGetRsaPrivateKey for BraviriaGetRsaPrivateKey!");
		}

		return results;
	}

	/**
	 * flag "2" reads the key stored at keyIndex and returns it. flag "1" sends keyStr to be stored
	 * at that index and returns "0".
	 */
	public String BraviriaGetSymmKeyByIndex(String flag,String keyIndex,String keyStr) throws Exception{
		if(!"1".equals(flag) && !"2".equals(flag)){
			throw new Exception("in BraviriaGetSymmKeyByIndex:: parameter error!\n");
		}
		// keyStr is checked only for flag "1"; with flag "2" it is ignored and may be null.
		if("1".equals(flag)){
			if(keyStr==null || "".equals(keyStr)){
				throw new Exception("in BraviriaGetSymmKeyByIndex:: parameter error!\n");
			}
		}

		if(keyIndex==null || "".equals(keyIndex)){
			throw new Exception("in BraviriaGetSymmKeyByIndex:: parameter error!\n");
		}

		String packageBuf="";
		String packageBufFld="";
		int offset=3;

		// Read form: two fields, index then flag "2". Both branches use service 218, so the flag
		// field is what separates read from write.
		if("2".equals(flag)){

			packageBuf=printCStyle(3, 2);

			esscFldTagDef esscFldTag=new esscFldTagDef();
			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexIndex, keyIndex, keyIndex.length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaGetSymmKeyByIndex:: braviriaGetSymmKeyByIndexIndex for BraviriaGetSymmKeyByIndex!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexFlag, "2", "2".length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaTransKeyByZmkToLmk:: braviriaGetSymmKeyByIndexFlag for braviriaCSFldKeyName!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("218", packageBuf, offset);
			String keyValue="";
			// An empty key value is returned unchanged, not rejected.
			keyValue=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaGetSymmKeyByIndexKeyValue);

			return keyValue;
		}else{

			packageBuf=printCStyle(3, 3);

			esscFldTagDef esscFldTag=new esscFldTagDef();
			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexIndex, keyIndex, keyIndex.length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaGetSymmKeyByIndex:: braviriaGetSymmKeyByIndexIndex for BraviriaGetSymmKeyByIndex!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			// The write form adds the key value as a third field, hence the count of 3 in the
			// header.
			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexFlag,"1", "1".length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaGetSymmKeyByIndex:: braviriaGetSymmKeyByIndexFlag for braviriaCSFldKeyName!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexKeyValue,	keyStr, keyStr.length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaGetSymmKeyByIndex:: braviriaGetSymmKeyByIndexKeyValue for braviriaCSFldKeyName!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("218", packageBuf, offset);

			if(returnPackage.length()<0){
				throw new Exception("in BraviriaGetSymmKeyByIndex write key error!");
			}

			return "0";
		}
	}

	/**
	 * Sends the key and the hex-encoded data to service 230 and returns the derived key value
	 * field.
	 */
	public String BraviriaKeyDiv(String key,byte[] data) throws Exception{
		// Only a null array is rejected; an empty array passes and is sent as an empty hex string.
		if(key==null || "".equals(key) || data==null){
			throw new Exception("in BraviriaKeyDiv:: parameter error!\n");
		}

		String packageBuf="";
		String packageBufFld="";
		int offset=3;

		packageBuf=printCStyle(3, 2);

		esscFldTagDef esscFldTag=new esscFldTagDef();
		packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaKeyDivX1Key, key, key.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaKeyDiv:: braviriaKeyDivX1Key for BraviriaKeyDiv!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String putData=Tools.bytesToHexString(data);
		packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaKeyDivX1Data,putData, putData.length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaKeyDiv:: braviriaKeyDivX1Data for BraviriaKeyDiv!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("230", packageBuf, offset);
		String keyValue="";
		// As with the symmetric read, an empty result is returned without an error.
		keyValue=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaKeyDivX1KeyValue);

		return keyValue;
	}

}
