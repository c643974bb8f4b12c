package com.braviria.api;

import java.util.HashMap;
import java.util.Map;

/*
 * Builds request packages for PIN block, PIN verification, PIN derivation and
 * PIN translation calls to the ESSC service.
 */
public class BraviriaAPI {
	
	public  CommWithEsscSvr commWithEsscSvr;

	
	public String BraviriaTransPayPinBlock(String fullKeyName, String encryPin, String accNo) throws Exception
	{
		if(fullKeyName.length()==0||encryPin.length()==0||accNo.length()==0)
		{
			throw new Exception("in BraviriaEncryptPinWithEncryPinData:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,3); // field count
		int offset = 3;
		new esscFldTagDef();
		
		String packageBufFld;

		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName, 
											  fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in BraviriaEncryptPinWithEncryPinData:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncrypPin, 
											  encryPin,encryPin.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in BraviriaEncryptPinWithEncryPinData:: BraviriaPutFldIntoStr for braviriaCSFldEncrypPin!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
											  accNo,accNo.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in BraviriaEncryptPinWithEncryPinData:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("435", 
				  packageBuf,offset);
		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
									  esscFldTagDef.braviriaCSFldEncryptedPinByZPK);
		
		return res;
	}

	public String BraviriaTransLoginPassword(String password) throws Exception
	{
		if(password.length()==0)
		{
			throw new Exception("in BraviriaTransLoginPassword:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,1); // field count
		int offset = 3;
		new esscFldTagDef();
		
		String packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncrypPwd, 
				password,password.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in BraviriaEncryptPinWithEncryPinData:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
	
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("436", 
				  packageBuf,offset);
	  
		String res = "";
	
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
										esscFldTagDef.braviriaCSFldEncrypPwdByHash);
	
	
		return res;
	}

	public String BraviriaDerivePVVFromPinByZpk(String zpkName, String pvkName,
									String pinBlock, String accNo) throws Exception
	{
			if(zpkName.length()==0 || pvkName.length()==0||
			   pinBlock.length()==0||accNo.length()==0)
			{
				throw new Exception("in UnionDerivePVVFromPinByZpk:: parameter error!");
			}
			
			String packageBuf = printCStyle(3,4); // field count
			int offset = 3;
			new esscFldTagDef();
			
			String packageBufFld;
			
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldFirstWKName, 
												  zpkName,zpkName.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionDerivePVVFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSecondWKName, 
												  pvkName,pvkName.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionDerivePVVFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, 
												  pinBlock,pinBlock.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionDerivePVVFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
												  accNo,accNo.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionDerivePVVFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;		
			/////////////////////////////////////////////////////////////////////////////////
			
			String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("303", 
					packageBuf,offset);
			
			String res = "";
			res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
											  	esscFldTagDef.braviriaCSFldVisaPVV);

			return res;
	}

	/*
	 * return 0 valid
	 * 
	 * */
	
	public int BraviriaVerifyPVVAndPinByZpk(String zpkName, String pvkName,
			   String pinBlock, String accNo, String pvv) throws Exception
	{
			if(zpkName.length()==0||pvkName.length()==0||
			   pinBlock.length()==0||accNo.length()==0||
			   pvv.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: parameter error!");
			}
			
			String packageBuf = printCStyle(3,5); // field count
			int offset = 3;
			new esscFldTagDef();
			
			String packageBufFld;
			
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldFirstWKName, 
												  zpkName,zpkName.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSecondWKName, 
												  pvkName,pvkName.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, 
												  pinBlock,pinBlock.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
												  accNo,accNo.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;		
			/////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldVisaPVV, 
												  pvv,pvv.length());
			if(packageBufFld.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldVisaPVV!");
			}
			offset = offset+packageBufFld.length();
			packageBuf = packageBuf+packageBufFld;		
			/////////////////////////////////////////////////////////////////////////////////
			
			String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("304", 
					packageBuf,offset);
			
			if(returnPackage.length()<0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: UnionCommWithEsscSvr!");				
			}
			return 0;
	}
	
	public String BraviriaDerivePinByLmkFromPinByZpk(String zpkName, String pinBlock,
	 				String accNo) throws Exception
	{
		if(zpkName.length()==0||pinBlock.length()==0||accNo.length()==0)
		{
			throw new Exception("in UnionDerivePinByLmkFromPinByZpk:: parameter error!");
		}
			
		String packageBuf = printCStyle(3,3); // field count
		int offset = 3;
		new esscFldTagDef();
			
		String packageBufFld;
			
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName, 
											  zpkName,zpkName.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinByLmkFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, 
											  pinBlock,pinBlock.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinByLmkFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
											  accNo,accNo.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinByLmkFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
			
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("306", 
				packageBuf,offset);
	        String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
											  	esscFldTagDef.braviriaCSFldEncryptedPinByLMK0203);

		return res;
	}

	public String BraviriaTranslatePinWith2AccNo(String fullKeyName1, String fullKeyName2,
		   	 			 String pinBlock1, String accNo1,String accNo2) throws Exception
	{
		if(fullKeyName1.length()==0||fullKeyName2.length()==0||
		   pinBlock1.length()==0||accNo1.length()==0||
		   accNo2.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: parameter error!");
		}
		
		if(pinBlock1.length()!=16)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,5); // field count
		int offset = 3;
		new esscFldTagDef();
		
		String packageBufFld;
		
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldFirstWKName, 
											  				fullKeyName1,fullKeyName1.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSecondWKName, 
				fullKeyName2,fullKeyName2.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK1, 
											  pinBlock1,16);//16 only
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo1, 
				accNo1,accNo1.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: BraviriaPutFldIntoStr for braviriaCSFldAccNo1!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo2, 
				accNo2,accNo2.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: BraviriaPutFldIntoStr for braviriaCSFldAccNo2!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("310", 
													  packageBuf,offset);
		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
											  	esscFldTagDef.braviriaCSFldEncryptedPinByZPK2);

		return res;
		
	}
		

	public String BraviriaGeneratePinRandomly(int pinLen, String accNo) throws Exception
	{
		if(accNo.length()==0)
		{
			throw new Exception("UnionGeneratePinRandomly:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,2); // field count
		int offset = 3;
		new esscFldTagDef();
		
		String packageBufFld;

		/////////////////////////////////////////////////////////////////////////////////
		String bufPinLen = String.valueOf(pinLen);
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldForPinLength, 
				 bufPinLen,bufPinLen.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionGeneratePinRandomly:: BraviriaPutFldIntoStr for braviriaCSFldForPinLength!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
				accNo,accNo.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionGeneratePinRandomly:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("401", 
  					  packageBuf,offset);

		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
								  esscFldTagDef.braviriaCSFldEncryptedPinByLMK0203);

		return res;
	}
	

	public String BraviriaDerivePinOffsetFromPinByZpk(String zpkName, String pvkName,
				  	  String pinBlock, String accNo) throws Exception
	{
		if(zpkName.length()==0||pvkName.length()==0||
		   pinBlock.length()==0||accNo.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,4); // field count
		int offset = 3;
		new esscFldTagDef();
		
		String packageBufFld;

		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldFirstWKName, 
				zpkName,zpkName.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSecondWKName, 
				pvkName,pvkName.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, 
				pinBlock,pinBlock.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
				 accNo,accNo.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("404", 
  					  packageBuf,offset);
 		
		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
								  esscFldTagDef.braviriaCSFldIBMPinOffset);

		return res;
	}
        public Map<String,String> getBraviriaDerivePinOffsetFromPinByZpkStr(String zpkName, String pvkName,
				  	  String pinBlock, String accNo) throws Exception
        {
                if(zpkName.length()==0||pvkName.length()==0||
		   pinBlock.length()==0||accNo.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: parameter error!");
		}

		String packageBuf = printCStyle(3,4); // field count
		int offset = 3;
		new esscFldTagDef();

		String packageBufFld;

		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldFirstWKName, 
				zpkName,zpkName.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSecondWKName, 
				pvkName,pvkName.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, 
				pinBlock,pinBlock.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, 
				 accNo,accNo.length());
		if(packageBufFld.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		}
		offset = offset+packageBufFld.length();
		packageBuf = packageBuf+packageBufFld;		
		/////////////////////////////////////////////////////////////////////////////////
                Map<String, String> s = new HashMap<String, String>();
                s.put("key1",packageBuf);
                s.put("key2",String.valueOf(offset));
                return s;
        }

}
