/*
 * Static wrappers around UnionAPI key and PIN operations. Each call reads address, port, receive
 * time and service id from Constants, opens a new UnionAPI with them and returns the remote result
 * unchanged. Constants must already be loaded, as InitialUtil.doInitial does, and no client is
 * kept between calls.
 */
package trades.lib.comm;

import com.braviria.tool.Constants;

import org.ixrotra.essc.UnionAPI;

public class PwdUtil {

	public static final String _FTP_CONFIG = "/conf/pwdmgr.properties";

	public static final String item = "default";

	/**
	 * 生成zpk
	 * 
	 * @param zpk
	 * @throws Exception
	 */
	public static String[] UnionGenerateKey(String zpk) throws Exception {
		String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
		// parseInt throws NumberFormatException when REMOTE_IP_PORT or MAX_RECE_TIME is absent or
		// non-numeric, so bad configuration fails before any client is built.
		int port = Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT"));
		int timeOut = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
		String gunionIDOfEsscAPI = Constants.valueOf("SERVICE_ID");
		String fullName = "";
		UnionAPI unionAPI = new UnionAPI(ip, port, timeOut, gunionIDOfEsscAPI);
		// The key name passed on is fullName followed by zpk; the array returned is whatever
		// UnionGenerateKey produces.
		String[] zpkKey = unionAPI.UnionGenerateKey((fullName + zpk));
		return zpkKey;
	}

	/**
	 * 转加密
	 * 
	 * @param zpk
	 * @param pinBlock1
	 * @param accNo1
	 * @param accNo2
	 * @return
	 * @throws Exception
	 */
	public static String UnionTranslatePinWith2AccNo(String zpk, String pinBlock1, String accNo1, String accNo2) throws Exception {
		String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
		int port = Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT"));
		int timeOut = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
		String gunionIDOfEsscAPI = Constants.valueOf("SERVICE_ID");
		String fullName1 = "";
		String fullName2 = "";
		UnionAPI unionAPI = new UnionAPI(ip, port, timeOut, gunionIDOfEsscAPI);
		// zpk is both key names: the PIN moves from accNo1 to accNo2 under the same key.
		String zpkReturn = unionAPI.UnionTranslatePinWith2AccNo((fullName1 + zpk), (fullName2 + zpk), pinBlock1, accNo1, accNo2);
		return zpkReturn;
	}
	
	/**
	 * 转加密
	 * 
	 * @param full1
	 * @param full2
	 * @param pinBlock1
	 * @param accNo1
	 * @param accNo2
	 * @return
	 * @throws Exception
	 */
	public static String UnionTranslatePinWith2AccNo(String full1,String full2, String pinBlock1, String accNo1, String accNo2) throws Exception {
		String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
		int port = Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT"));
		int timeOut = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
		String gunionIDOfEsscAPI = Constants.valueOf("SERVICE_ID");
		UnionAPI unionAPI = new UnionAPI(ip, port, timeOut, gunionIDOfEsscAPI);
		// Unlike the four-argument overload, the source and target key names are given separately,
		// so a PIN block can move between different keys as well as between accounts.
		String zpkReturn = unionAPI.UnionTranslatePinWith2AccNo(full1, full2, pinBlock1, accNo1, accNo2);
		return zpkReturn;
	}
	
	public static String UnionEncryptPinByLmk(String userPwd) throws Exception{
		String ip = Constants.valueOf("REMOTE_IP_ADDRESS");
		int port = Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT"));
		int timeOut = Integer.parseInt(Constants.valueOf("MAX_RECE_TIME"));
		String gunionIDOfEsscAPI = Constants.valueOf("SERVICE_ID");
		UnionAPI unionAPI = new UnionAPI(ip, port, timeOut, gunionIDOfEsscAPI);	
		// Returns the API's encrypted form of userPwd, produced under the fixed literal arguments.
		String pwdBcd=unionAPI.UnionEncryptPinByLmk(7, userPwd, "0000000000000000");
		return pwdBcd;
	}
}
