/*
 * Runs a sequence of UnionAPI operations against the configured service. After doInitial loads
 * Constants, main builds one client from address, port, receive time and service id, then encrypts
 * and decrypts data and generates a MAC and verifies it over the same text. It then encrypts a PIN
 * and translates it between two key names, printing each result.
 */
package org.ixrotra.essc;

import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

public class Essc {
	
	public static void main(String[] args) throws Exception {
		InitialUtil.doInitial();
		// Integer.parseInt throws NumberFormatException if REMOTE_IP_PORT or MAX_RECE_TIME is
		// missing or not numeric.
		UnionAPI   unionAPI = new UnionAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),Integer.parseInt(Constants.valueOf("REMOTE_IP_PORT")),Integer.parseInt(Constants.valueOf("MAX_RECE_TIME")),Constants.valueOf("SERVICE_ID"));
		String amount3 = "3000.00         ";
		
		String zep =  unionAPI.UnionEncryptPlainData("MBS.00.zek", amount3, "NULL", "00000000000000000");
		System.out.println("zek:"+zep);
		String unzep =  unionAPI.UnionDecryptEncData("MBS.00.zek", "5B71B76AD110A565E22EED5B69A21A5C", "NULL", "00000000000000000");
		System.out.println("unzep:"+unzep);
		// The length argument comes from the same literal as the data, so the two cannot disagree.
		String mac = unionAPI.UnionGenerateMac("MBS.00.zak", "BC_0202014-03-05 17:09:18".length(), "BC_0202014-03-05 17:09:18");
		System.out.println("mac="+mac);
		int result = unionAPI.UnionVerifyMac("MBS.00.zak", "BC_0202014-03-05 17:09:18".length(), "BC_0202014-03-05 17:09:18", mac);
		System.out.println("verify result="+result);
		String pwd = unionAPI.UnionEncryptPin("YAC.00.zpk", "000000", "6221785103000044");
		System.out.println("passwd:"+pwd);
		System.out.println("translate:"+unionAPI.UnionTranslatePinWith2AccNo("YAC.00.zpk", "CAR.00.zpk", pwd, "6221785103000044", "6221785103000044"));
	}
}
