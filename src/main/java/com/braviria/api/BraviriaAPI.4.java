package com.braviria.api;

/*
 * PIN verification, PIN encryption, signature generation and verification,
 * and key storage methods, which build request packages and send them to the
 * ESSC service.
 */
public class BraviriaAPI
{
	public CommWithEsscSvr commWithEsscSvr;
	
	public int BraviriaVerifyPinOffsetAndPinByZpk(String zpkName,
						String pvkName,
						String pinBlock,
						String accNo,
						String pinOffset)
		throws Exception
	{		
	    	
		if((zpkName.length() == 0)||(pvkName.length() == 0)||(pinBlock.length() == 0)||(accNo.length() == 0))
			throw new Exception("in UnionVerifyPinOffsetAndPinByZpk:: parameter error!");
		

		String packageBuf = this.printCStyle(3,5);      // number of fields in the request
		int offset = 3;
		new esscFldTagDef();
		
		int fldTag;
		String packageBufFld;
		
		fldTag = esscFldTagDef.braviriaCSFldFirstWKName;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,zpkName, zpkName.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinOffsetAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
		fldTag =esscFldTagDef.braviriaCSFldSecondWKName;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,pvkName, pvkName.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinOffsetAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
    	  	
		fldTag = esscFldTagDef.braviriaCSFldEncryptedPinByZPK;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,pinBlock, pinBlock.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinOffsetAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;   
    	  	
		fldTag = esscFldTagDef.braviriaCSFldAccNo;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,accNo, accNo.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UUnionVerifyPinOffsetAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
		fldTag = esscFldTagDef.braviriaCSFldIBMPinOffset;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,pinOffset, pinOffset.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UUnionVerifyPinOffsetAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldIBMPinOffset!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
		
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("461",packageBuf,offset);
		if(returnPackage.length() < 0)
			throw new Exception("in UUnionVerifyPinOffsetAndPinByZpk:: UnionCommWithEsscSvr");			

		return 0;
	}


	public String BraviriaEncryptPinByLmk(int pinCyperLen, 
						String clearPin, 
						String accNo)
		throws Exception

	{
		if((clearPin.length() == 0)||(accNo.length() == 0))
			throw new Exception("in UnionEncryptPinByLmk:: parameter error!");

		String packageBuf = this.printCStyle(3,3);      // number of fields in the request
		int offset = 3;
		
		int fldTag;
		String packageBufFld;
		
		String tmpBuf=String.valueOf(pinCyperLen);// 密文PIN长度
		new esscFldTagDef();
		fldTag = esscFldTagDef.braviriaCSFldForPinLength;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,tmpBuf, tmpBuf.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionEncryptPinByLmk:: BraviriaPutFldIntoStr for braviriaCSFldForPinLength!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;
	  	
		fldTag = esscFldTagDef.braviriaCSFldPlainPin;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,clearPin, clearPin.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionEncryptPinByLmk:: BraviriaPutFldIntoStr for braviriaCSFldPlainPin!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	

		fldTag = esscFldTagDef.braviriaCSFldAccNo;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,accNo, accNo.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionEncryptPinByLmk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	

		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("431",packageBuf,offset);

		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),esscFldTagDef.braviriaCSFldEncryptedPinByLMK0203);
		return res;
	}
	
	public int BraviriaVerifyPinByLmkAndPinByZpk(String zpkName,
						String pinBlock,
						String accNo,
						String pinByLmk)
		throws Exception
	{		
		if((zpkName.length() == 0)||(pinBlock.length() == 0)||(accNo.length() == 0))
			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: parameter error!");

		String packageBuf = this.printCStyle(3,4);      // number of fields in the request
		int offset = 3;
		new esscFldTagDef();
		
		int fldTag;
		String packageBufFld;
		
		fldTag = esscFldTagDef.braviriaCSFldKeyName;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,zpkName, zpkName.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
    	  	
		fldTag = esscFldTagDef.braviriaCSFldEncryptedPinByZPK;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,pinBlock, pinBlock.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;   
    	  	
		fldTag = esscFldTagDef.braviriaCSFldAccNo;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,accNo, accNo.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
		fldTag = esscFldTagDef.braviriaCSFldEncryptedPinByLMK0203;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,pinByLmk, pinByLmk.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByLMK0203!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
		
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("465",packageBuf,offset);
		if(returnPackage.length() < 0)
			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: UnionCommWithEsscSvr");			

		return 0;
				
	}
// --------------------Signature operation by key name-----------------------------------------------------

	public String UnionGenerateSignature(String idOfApp, String flag, int lenOfData,String data) throws Exception
	{				
		
		if((idOfApp.length() == 0)||(data.length() == 0))
			throw new Exception("in UnionGenerateSignature:: parameter error!");

		String packageBuf = this.printCStyle(3,3);      // number of fields in the request
		int offset = 3;
		new esscFldTagDef();
		
		int fldTag;
		String packageBufFld;
		
		fldTag = esscFldTagDef.braviriaCSFldIDOfApp;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,idOfApp, idOfApp.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldIDOfApp!");
    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;

		fldTag = esscFldTagDef.braviriaCSFldSignData;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,data, data.length());// the length of the data as entered
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldSignData!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;
	  	
		fldTag = esscFldTagDef.braviriaCSFldSignDataPadFlag;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,flag, flag.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldSignDataPadFlag!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;    	
	  	
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("134",packageBuf,offset);	

		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),esscFldTagDef.braviriaCSFldSign);
		return res;
	}

	public int UnionVerifySignature(String keyName,  String flag,  int lenOfData, String data, String sign, int lenOfSign) throws Exception
	{		

		if((keyName.length() == 0)||(data.length() == 0)||(lenOfSign<=0))
			throw new Exception("in UnionVerifySignature:: parameter error!");

		String packageBuf = this.printCStyle(3,4);      // number of fields in the request
		int offset = 3;
		new esscFldTagDef();
		
		int fldTag;
		String packageBufFld;
		
		fldTag = esscFldTagDef.braviriaCSFldKeyName;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,keyName, keyName.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
    	  	
		fldTag = esscFldTagDef.braviriaCSFldSignData;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,data, lenOfData);
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldSignData!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;   
    	  	
		fldTag = esscFldTagDef.braviriaCSFldSign;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,sign,lenOfSign);
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldSign!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;		

		fldTag = esscFldTagDef.braviriaCSFldSignDataPadFlag;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,flag, flag.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldSignDataPadFlag!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;	  	
		
		
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("133",packageBuf,offset);
		if(returnPackage.length() < 0)
			throw new Exception("in UnionVerifySignature:: UnionCommWithEsscSvr");			
			
			return 0;
		
	}
//------------------- New Version signature operation by key name ---------------------------------
	public String UnionNewGenerateSignature(String idOfApp, String flag, String hashID, int lenOfData,String data) throws Exception
	{				
		
		if((idOfApp.length() == 0)||(data.length() == 0))
			throw new Exception("in UnionNewGenerateSignature:: parameter error!");

		String packageBuf = this.printCStyle(3,4);      // number of fields in the request
		int offset = 3;
		new esscFldTagDef();
		
		int fldTag;
		String packageBufFld;
		
		fldTag = esscFldTagDef.braviriaCSFldIDOfApp;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,idOfApp, idOfApp.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionNewGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldIDOfApp!");
    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;

		fldTag = esscFldTagDef.braviriaCSFldSignData;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,data, data.length());// the length of the data as entered
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionNewGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldSignData!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;

		fldTag = esscFldTagDef.braviriaCSFldSignDataPadFlag;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,flag, flag.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionNewGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldSignDataPadFlag!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;	  	

		fldTag = esscFldTagDef.braviriaCSFldAlgorithmMode;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,hashID, hashID.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionNewGenerateSignature:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;
	  	
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("134",packageBuf,offset);	

		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),esscFldTagDef.braviriaCSFldSign);
		return res;
	}

	public int UnionNewVerifySignature(String keyName,  String flag,  String hashID, int lenOfData, String data, String sign, int lenOfSign) throws Exception
	{		

		if((keyName.length() == 0)||(data.length() == 0)||(lenOfSign<=0))
			throw new Exception("in UnionNewVerifySignature:: parameter error!");

		// number of fields in the request
		String packageBuf;
		packageBuf = printCStyle(3,5);

		int offset = 3;  // the three-character field count
		new esscFldTagDef();
		
		int fldTag;
		String packageBufFld;
		
		fldTag = esscFldTagDef.braviriaCSFldKeyName;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,keyName, keyName.length());
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionNewVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
    	  	
		fldTag = esscFldTagDef.braviriaCSFldSignData;
    		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,data, lenOfData);
    		if(packageBufFld.length() == 0) 
    			throw new Exception("in UnionNewVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldSignData!");

    		offset += packageBufFld.length(); 
    	  	packageBuf += packageBufFld;
    	  	
    	  		
		fldTag = esscFldTagDef.braviriaCSFldSignDataPadFlag;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,flag, flag.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionNewVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldSignDataPadFlag!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;  
	  	
		fldTag = esscFldTagDef.braviriaCSFldAlgorithmMode;
		packageBufFld = this.BraviriaPutFldIntoStr(fldTag,hashID,hashID.length());
		if(packageBufFld.length() == 0) 
			throw new Exception("in UnionNewVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!");
		offset += packageBufFld.length(); 
	  	packageBuf += packageBufFld;	  	
		
		// the signature is sent as binary
		unionStr us = new unionStr();
		int lenBcdSign;
		byte [] signBcd=us.aschex_to_bcdhex(sign);
		lenBcdSign = signBcd.length;
		
    	  	byte [] packageBufFldBit = BraviriaBitPutFldIntoStr(esscFldTagDef.braviriaCSFldSign, signBcd, lenBcdSign);
		if(packageBufFldBit.length == 0) 
    			throw new Exception("in UnionNewVerifySignature:: BraviriaBitPutFldIntoStr for braviriaCSFldSign!");
    		offset += packageBufFldBit.length; 

    	  	byte [] packageBufBit;
    	  	packageBufBit = bytePlusByte(packageBuf.getBytes(),packageBufFldBit);
		
		
		String returnPackage = this.commWithEsscSvr.UnionBitCommWithEsscSvr("133",packageBufBit,offset);
		if(returnPackage.length() < 0)
			throw new Exception("in UnionNewVerifySignature:: UnionBitCommWithEsscSvr");			
		return 0;
		
	}

public int UnionStoreKeyBySpecZmk(String fullKeyName,
					String zmkName, 
					String keyValue, 
					String checkValue)
		throws Exception
{
	if((fullKeyName.length() == 0)||(keyValue.length() == 0)||(checkValue.length() == 0))
		throw new Exception("in UnionStoreKeyBySpecZmk:: parameter error!");
	
	String packageBuf = this.printCStyle(3,4);      // number of fields in the request
	
	int offset = 3;
	new esscFldTagDef();
	
	int fldTag;
	String packageBufFld;
	        
	fldTag = esscFldTagDef.braviriaCSFldKeyName;
	packageBufFld = this.BraviriaPutFldIntoStr(fldTag,fullKeyName, fullKeyName.length());
	if(packageBufFld.length() == 0) 
		throw new Exception("in UnionStoreKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
	
	offset += packageBufFld.length(); 
	packageBuf += packageBufFld;
	
	fldTag = esscFldTagDef.braviriaCSFldZMKName;
	packageBufFld = this.BraviriaPutFldIntoStr(fldTag,zmkName, zmkName.length());
	if(packageBufFld.length() == 0) 
		throw new Exception("in UnionStoreKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldZMKName!\n");
	
	offset += packageBufFld.length(); 
	packageBuf += packageBufFld;	
	        
	fldTag = esscFldTagDef.braviriaCSFldKeyValue;
	packageBufFld = this.BraviriaPutFldIntoStr(fldTag,keyValue, keyValue.length());
	if(packageBufFld.length() == 0) 
		throw new Exception("in UnionStoreKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyValue!\n");
	
	offset += packageBufFld.length(); 
	packageBuf += packageBufFld;    	

	fldTag = esscFldTagDef.braviriaCSFldKeyCheckValue;
	packageBufFld = this.BraviriaPutFldIntoStr(fldTag,checkValue, checkValue.length());
	if(packageBufFld.length() == 0) 
		throw new Exception("in UnionStoreKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyCheckValue!\n");
	
	offset += packageBufFld.length(); 
	packageBuf += packageBufFld;		
	
	String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("286",packageBuf,offset);
	if(returnPackage.length() < 0)
		throw new Exception("in UnionStoreKeyBySpecZmk:: UnionCommWithEsscSvr return result < 0!");			
	        
	return 0;

}

}
