/*
 * Static helpers that each make one call on a BraviriaAPI of the same method name and return what
 * it gives. Most pass their arguments through as given, but three do not: BraviriaGenerateKey adds
 * a prefix to the key name, BraviriaVerifySignature turns bytes into a String, and
 * BraviriaEncryptPinByLmk supplies two fixed arguments. No API object is kept between calls and
 * the logger is the only shared field, so the helpers need no call order. Any exception from
 * reading the settings or from the call itself reaches the caller as Exception.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.api.unionStr;
import com.braviria.tool.Constants;

import org.apache.log4j.Logger;

/**
 * Each helper builds a new BraviriaAPI from the Constants settings REMOTE_IP_ADDRESS,
 * REMOTE_IP_PORT, MAX_RECE_TIME and SERVICE_ID. A non-numeric port or time setting makes
 * Integer.parseInt throw before any request is sent.
 */
public class CopyOfPwdUtil {
	
	

	public static final String 	_FTP_CONFIG = "/conf/pwdmgr.properties";	
	public static final String item = "default";
	/**
	 * Only BraviriaTranslatePinWith2AccNo writes to this logger, which is looked up by the name
	 * ClientLog, so its output goes wherever the log4j configuration sends that name.
	 */
	private  static Logger logger = Logger.getLogger("ClientLog");
	
	/************* 借计入加密机密钥生成 *****************/
	public static String[] BraviriaGenerateKey(String zpk) throws Exception{
		BraviriaAPI braviriaAPI=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// The key name gets the prefix "AFE." before the call, so callers pass only the rest. For
		// example, zpk "00.zpk" is sent as "AFE.00.zpk", and a null zpk becomes "AFE.null" through
		// string concatenation instead of throwing here. The returned array comes straight from
		// the API.
		return braviriaAPI.BraviriaGenerateKey("AFE."+zpk);
	}
	
    /******************借计入加密机验签**********************/
    public static boolean BraviriaVerifySignature(byte[] data,String sign) throws Exception{
    	BraviriaAPI braviriaAPI=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
    			Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
    	// A new unionStr is made on each call.
    	unionStr tool=new unionStr();
    	
    	
    	// The raw bytes are turned into a String by unionStr first, because BraviriaVerifyByraw
    	// takes the data as a String and not as a byte array.
    	String bcddata=tool.bcdhex_to_aschex(data);
    	// The converted data goes to standard output on every call, not to the logger.
    	System.out.println("signdata"+bcddata);

		   // Only data is converted; sign is handed over as received, and the API's boolean is
		   // returned as is.
		   return braviriaAPI.BraviriaVerifyByraw(bcddata, sign);
		
    }
	
    /******************借计入加密机PIN转加密**********************/
    public static String BraviriaTranslatePinWith2AccNo(String zpkSource,String zpkTarget,String pinBlock,String accNo1,String accNo2) throws Exception{
    	BraviriaAPI braviriaAPI=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
    			Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
	    // The two info lines surround the device call. An input line with no result line after it
	    // means the call threw. PIN blocks and account numbers stay out of the log.
	    logger.info("[zpkSource="+zpkSource+",zpkTarget="+zpkTarget+"]");
	    String resu=braviriaAPI.BraviriaTranslatePinWith2AccNo(zpkSource, zpkTarget, pinBlock, accNo1, accNo2);
	    logger.info("[translated]");
	    return resu;
				
	}

	/************* 借计入加密机PIN偏移量生成 *****************/
    public static String BraviriaDerivePinOffsetFromPinByZpk(String zpkName,String pvkName,String pinBlock,String accNo) throws Exception{
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// This takes the same four arguments in the same order as BraviriaDerivePVVFromPinByZpk
		// below; only the API method that is called differs.
		return infoholapi.BraviriaDerivePinOffsetFromPinByZpk(zpkName, pvkName, pinBlock, accNo);

	}
	

	/************* 借计入加密机 获取PVV *****************/
    public static String BraviriaDerivePVVFromPinByZpk(String zpkName,String pvkName,String pinBlock,String accNo) throws Exception{
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		return infoholapi.BraviriaDerivePVVFromPinByZpk(zpkName, pvkName, pinBlock, accNo);

	}


	/************* 借计入加密机PIN加密码 *****************/
	public static String BraviriaEncryptPin(String fullKeyName, String clearPin, String accNo) throws Exception {
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// clearPin and accNo are passed unchanged, unlike BraviriaEncryptPinByLmk, which fixes
		// every argument except the PIN.
		return infoholapi.BraviriaEncryptPin(fullKeyName, clearPin, accNo);
		
	}
	
	/************* 借计入加密机Mac生成 *****************/
	public static String BraviriaGenerateMac(String fullKeyName, int lenOfMacData, String macData) throws Exception {
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// lenOfMacData travels separately from macData and is not compared with macData.length()
		// here, so keeping the two consistent is up to the caller.
		return infoholapi.BraviriaGenerateMac(fullKeyName, lenOfMacData, macData);
		
	}
	
	/************* 借计入加密机Mac生成 *****************/
	public static String BraviriaGenerateMacByKeyValue(String keyValue, int lenOfMacData, String macData) throws Exception {
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
	
		// This is the same as BraviriaGenerateMac, except that it takes a key value where that
		// method takes a full key name.
		return infoholapi.BraviriaGenerateMacByKeyValue(keyValue, lenOfMacData, macData);
		
	}
	
	
    /************* 借计入加密机Mac校验*****************/
    public static int BraviriaVerifyMac(String fullKeyName, int lenOfMacData, String macData,String mac) throws Exception{
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// The API's int result is returned as it is and not turned into a boolean, so callers must
		// interpret the status value themselves.
		return infoholapi.BraviriaVerifyMac(fullKeyName, lenOfMacData, macData,mac);

	}
	
	/************* 借计入加密机Mac校验*****************/
	public static int BraviriaVerifyMacByKeyValue(String keyValue, int lenOfMacData, String macData,
			String mac) throws Exception {
		// This is the key-value variant of BraviriaVerifyMac and has the same int return passed
		// through.
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		return infoholapi.BraviriaVerifyMacByKeyValue(keyValue, lenOfMacData, macData,mac);
	}
	
	
	
	/************* 借计入加密机密钥由ZMK转为LMK加密 *****************/
	public static String BraviriaTransKeyByZmkToLmk(String keyValueByZmk,String zmkFullName,String keyType) throws Exception{
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// The argument order is key value, then ZMK name, then key type, the same order the API
		// call uses.
		return infoholapi.BraviriaTransKeyByZmkToLmk(keyValueByZmk, zmkFullName, keyType);
		
		
	}

	/************* 借计入加密机读密钥 *****************/
	public static String[] BraviriaReadKey(String fullKeyName) throws Exception{
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		// The array is returned directly, so its length and element order are whatever
		// BraviriaReadKey produces.
		return infoholapi.BraviriaReadKey(fullKeyName);
	}
	
	/************* 借计入加密机用LMK加密PIN *****************/
	public static String BraviriaEncryptPinByLmk(String userPwd) throws Exception{
		BraviriaAPI infoholapi=new BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),
				Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		
		// The first argument is fixed at 7 and the third at sixteen '0' characters, so userPwd is
		// the only input that changes from call to call.
		return infoholapi.BraviriaEncryptPinByLmk(7, userPwd, "0000000000000000");
		
	}

}
