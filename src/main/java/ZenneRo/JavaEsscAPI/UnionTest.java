package ZenneRo.JavaEsscAPI;

import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

import org.ixrotra.essc.UnionAPI;

/**
 *
 * 测试用例
 */


public class UnionTest {

	/**
	 * Shared by every call in main, which makes it for REMOTE_IP_ADDRESS once the settings are loaded.
	 */
	public static UnionAPI unionAPI;
	
	public static void main(String[] args) {
	  InitialUtil.doInitial();
	  unionAPI=new UnionAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),28102,15000,"CM");
	
	  // An exception stops the remaining calls and the empty catch prints nothing, so the last
	  // printed line shows how far the run got.
	  try {
		  //测试用例，参数请根据实际情况进行填写
		  
		  //产生ARPC，USING Derived Key
		  String tt = unionAPI.UnionGenerateARPCUsingDerivedKey2(
			  "pboc20.udk.mdk-ac",//DMK密钥名
			  1,  //密钥方案
			  "0011002213763700", //PAN
			  "0004",//PSN
			  "29859AE2B156C4C5",//ATC
			  "12",//ARC
			  0//用于卡片的密钥
		  );
		  
		  System.out.println("tt="+tt);

		  //产生ARPC，USING Derived Key
		  String ss = unionAPI.UnionGenerateARPCUsingDerivedKey(
			  "pboc20.udk.mdk-ac",//DMK密钥名
			  1,  //密钥方案
			  "0011002213763700", //PAN
			  "0004",//PSN
			  "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002",
			  "AE35EBC2CF7F3F35",//ARQC
			  "12",//ARC
			  0//用于卡片的密钥
		  );

		  System.out.println("ss="+ss);

		  //验证ARQC，USING Derived Key
		  boolean t = unionAPI.UnionVerifyARQCUsingDerivedKey(
			  "pboc20.udk.mdk-ac", //DMK密钥名
			  1, //密钥方案
			  "0011002213763700", //PAN
			  "0004",//PSN
			  "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002",
			  "AE35EBC2CF7F3F35",//ARQC
			  0//用于卡片的密钥
		  );
		  
		  System.out.println("t="+t);

		  //产生MAC，USING Derived Key
		  String mac = unionAPI.UnionGenerateMacUsingDerivedKey(
			  "pboc20.mac.mdk-ac",//DMK密钥名
			  1,  //密钥方案
			  "0011002213763700", //PAN
			  "0004",//PSN
			  "FF000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002"
			  //mac原始数据
		  );
		  
		  System.out.println("mac="+mac);


 	} catch(Exception e2) {
 	}
	}
}
