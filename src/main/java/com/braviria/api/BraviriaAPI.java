package com.braviria.api;

/**
 * Builds length-prefixed text packages of tagged fields, sends them through CommWithEsscSvr, and
 * reads tagged fields back out of the replies.
 */
public class BraviriaAPI{

	public CommWithEsscSvr commWithEsscSvr = null;
	public esscFldTagDef fldTag = new esscFldTagDef();

	/*
		Purpose:
			constructor
		Parameter:
			ip --- esscsvr's IP addr
			port --- esscsvr's Port
			timeOut --- communication timer out
			gunionIDOfEsscAPI --- Union Id
		Note:
	*/
	public BraviriaAPI(String ip, int port, int timeOut, String gunionIDOfEsscAPI){
		// The server address is passed as one "ip:port" string. For example, ip "host" and port
		// 8000 give "host:8000".
		commWithEsscSvr = CommWithEsscSvr.getInstance(ip.concat(":").concat((new Integer(port)).toString()),timeOut,gunionIDOfEsscAPI);
	}

	/*
		Purpose:
			constructor
		Parameter:
			url --- esscsvr's IP addr array
			timeOut --- communication timer out
			gunionIDOfEsscAPI --- Union Id
		Note:
	*/
	public BraviriaAPI(String[] url, int timeOut, String gunionIDOfEsscAPI){
		commWithEsscSvr = CommWithEsscSvr.getInstance(url,timeOut,gunionIDOfEsscAPI);
	}

	/*
		Purpose:
			put fld into str, return from function is a newly appended str.
		Variables:
			fldTag --- filed tag, no more than 999
			value --- filed value
			lenOfValue --- len of filed, no more than 9999
		Note:

	*/
	public String BraviriaPutFldIntoStr(int fldTag, String value, int lenOfValue) throws Exception{
		// Rejects an empty value. A null value throws NullPointerException at value.length().
		if((lenOfValue < 0)
			|| (value.length() == 0) )
			throw new Exception("in BraviriaPutFldIntoStr:: parameter error!\n");
		// The limits keep the tag within 3 digits and the length within 4, so printCStyle never
		// produces a wider header.
		if( (fldTag < 0) || (fldTag > 999 ) ||
		    (lenOfValue > 9999) )
			throw new Exception("in BraviriaPutFldIntoStr:: int parameter error!\n");

		// The header uses lenOfValue, not value.length(), and value is appended whole. Callers
		// pass value.length() so the header matches the data. Tag 5 with "1234" and length 4 gives
		// "005" + "0004" + "1234" = "00500041234".
		String tmpBuf = printCStyle(3,fldTag).concat(printCStyle(4,lenOfValue)).concat(value);

		return(tmpBuf);
	}

	/*
		Purpose:
			put fld into str made of bit, return from function is a newly appended bit str.
		Variables:
			fldTag --- filed tag, no more than 999
			value --- filed value in bit type
			lenOfValue --- len of filed, no more than 9999
		Note:

	*/
	public byte[] BraviriaBitPutFldIntoStr(int fldTag, byte[] value, int lenOfValue) throws Exception{
		if((lenOfValue < 0)
			|| (value.length == 0) )
			throw new Exception("in BraviriaBitPutFldIntoStr:: parameter error!\n");
		if( (fldTag < 0) || (fldTag > 999 ) ||
		    (lenOfValue > 9999) )
			throw new Exception("in BraviriaBitPutFldIntoStr:: int parameter error!\n");

		// The 7-digit header is encoded with the platform default charset before the raw value
		// bytes are appended.
		byte[] tmpBuf = bytePlusByte((printCStyle(3,fldTag).concat(printCStyle(4,lenOfValue))).getBytes(),value);

		return(tmpBuf);
	}

    /*
		Purpose:
			Append one more byte array behind one array.
		Parameter:     
			res --- orignal byte array 
			req --- to be appended next 
		Note:           
	*/
	public byte[] bytePlusByte(byte[] res,byte[] req) throws Exception{
		byte[] tmpres = new byte[res.length+req.length];
		int i=0;
		int j=0;

		for(i=0;i<res.length;i++)
			tmpres[i] = res[i];
		
		// i equals res.length after the first loop, so req lands directly after res. For example,
		// {1,2} plus {3} gives {1,2,3}.
		for(j=0;j<req.length;j++)
			tmpres[i+j] = req[j];

		return tmpres;
	}

	/*
		Purpose:
			print the value in C style, left padded with zeros
		Variables:
			len   --- length of presentation
			value --- value
		Note:
	*/
	public String printCStyle(int len, int value){
		// Only pads and never truncates, so a value wider than len comes back longer than len. A
		// negative value keeps its sign inside the padding: printCStyle(3, -5) gives "0-5".
		// printCStyle(4, 12) gives "0012".
		String result = String.valueOf(value);
		while(result.length()<len)
			result="0"+result;

		return(result);
	}

	/*
		Purpose:
			read fld value of specified fold tag from str
		Variables:
			data --- str to be read from
			len --- length of str
			fldTag --- filed tag
		Note:

	*/
	public String BraviriaReadSpecFldFromStr(String data, int len, int fldTag) throws Exception{
		String result;
		int offset=0;
		int lenOfFld;
		int fldNum;
		if( (data.length() ==0) || (len < 3) )
			throw new Exception("in BraviriaReadSpecFldFromStr:: parameter error!\n");

		// The first 3 digits give the number of fields that follow. Zero, or a negative count, is
		// rejected, so an empty package never reaches the loop.
		fldNum = getLenOfFld(data,0,3);
		if(fldNum <= 0)
			throw new Exception("in BraviriaReadSpecFldFromStr:: lenOfFld error!\n");
		offset +=3;
		// Each entry is a 3-digit tag, then a 4-digit length, then that many value bytes. The
		// offset+7 test only ensures the 7-digit header fits inside len. A value running past the
		// data makes the String constructor throw IndexOutOfBoundsException.
		for(int i=0;i<fldNum;i++){
			if(offset+7 > len)
				throw new Exception("in BraviriaReadSpecFldFromStr:: fldTag "+fldTag+" not exists!\n");
			lenOfFld = getLenOfFld(data,offset,3); // used as tmpFldTag when value reuturned
			offset +=3;
			int tmpFldTag=lenOfFld;
			lenOfFld = getLenOfFld(data,offset,4);
			offset +=4;
			if(tmpFldTag == fldTag){
				if(lenOfFld < 0)
					throw new Exception("in BraviriaReadSpecFldFromStr:: fldLen < 0");
				// Offsets here are byte positions in the default-charset encoding of data, the
				// same encoding getLenOfFld reads from.
				byte[] tmpData = data.getBytes();
				result = new String(tmpData,offset,lenOfFld);
				return(result);
			}
			// Skips the value of a non-matching field. When a tag appears twice, only the first
			// occurrence is ever returned.
			offset+=lenOfFld;
		}
		throw new Exception("in BraviriaReadSpecFldFromStr:: fldTag "+fldTag+" does not exists!\n");
	
	}

	/*
		Purpose:
			read fld value(bit type) of specified fold tag from str
		Variables:
			data --- str to be read from
			len --- length of str
			fldTag --- filed tag
		Note:
			This function is different from BraviriaReadSpecFldFromStr
		only in that the value found is converted to ascii hex.
	*/
	public String BraviriaBitReadSpecFldFromStr(String data, int len, int fldTag) throws Exception{
		String result;
		int offset=0;
		int lenOfFld;
		int fldNum;
		if( (data.length() ==0) || (len < 3) )
			throw new Exception("in BraviriaBitReadSpecFldFromStr:: parameter error!\n");

		fldNum = getLenOfFld(data,0,3);
		if(fldNum <= 0)
			throw new Exception("in BraviriaBitReadSpecFldFromStr:: lenOfFld error!\n");
		offset +=3;
		for(int i=0;i<fldNum;i++){
			if(offset+7 > len)
				throw new Exception("in BraviriaBitReadSpecFldFromStr:: fldTag "+fldTag+" not exists!\n");
			lenOfFld = getLenOfFld(data,offset,3); // used as tmpFldTag when value reuturned
			offset +=3;
			int tmpFldTag=lenOfFld;
			lenOfFld = getLenOfFld(data,offset,4);
			offset +=4;
			if(tmpFldTag == fldTag){
				if(lenOfFld < 0)
					throw new Exception("in BraviriaBitReadSpecFldFromStr:: fldLen < 0");
				// substring counts chars, not bytes. It lines up with the byte offsets read by
				// getLenOfFld only while every char before and inside the field encodes to one
				// byte.
				result = data.substring(offset,lenOfFld+offset);
				byte[] res = result.getBytes();
				unionStr us = new unionStr();
				result = us.bcdhex_to_aschex(res);
				return(result);
			}
			offset+=lenOfFld;
		}
		throw new Exception("in BraviriaBitReadSpecFldFromStr:: fldTag "+fldTag+" does not exists!\n");
	
	}
	
	/*
		Purpose:
			compute the number written in s[bengin....bengin+len]
		Parameter:
		Note:
	*/
	public int getLenOfFld(String s,int bengin,int len){
		// Reads len bytes starting at byte bengin and parses them as a decimal int. Non-digit text
		// throws NumberFormatException, and a range past the end throws IndexOutOfBoundsException.
		// For example, getLenOfFld("0030012", 3, 4) reads "0012" and returns 12.
		byte[] result = ((String)s).getBytes();
		String ks = new String(result,bengin,len);
		Integer ts = new Integer(ks);
		return ts.intValue();
	}

	/*
		Purpose:
			direct use hsm cmd, not care what type you use.
		Variables:
			hsmCmdReq --- hsm command request
			lenOfHsmCmdReq --- length of hsm command request
		Note:

	*/
	public String BraviriaDirectHsmCmd(String hsmCmdReq, int lenOfHsmCmdReq) throws Exception{
		// The 3-digit prefix must equal the number of fields appended below. The reader on the
		// other side walks exactly that many entries.
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		esscFldTagDef fldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldDirectHsmCmdReq,hsmCmdReq,lenOfHsmCmdReq);
		if(packageBufFld.length()== 0)
			throw new Exception("in UnionDirectHsmCmd:: BraviriaPutFldIntoStr for hsmCmdReq!");
		// offset starts at 3 for the count prefix and grows by each field's length, so it always
		// equals packageBuf.length() when the package is sent.
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("100",packageBuf,offset);

		// Returns the value of the first response field carrying the result tag. If that tag is
		// absent, it throws.
		return(BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldDirectHsmCmdRes));
	}


	/*
		Purpose:
			Generate CVV value for the given card.
		Parameter:
			cvkName --- key that used to generate CVV
			period --- vaild period
			serviceCode --- serviceCode
			accNo --- accNo
		Return:
			the CVV, if no exception, CVV is valid
		Note:
	*/
	public  String BraviriaGenerateCVV( String cvkName,
					String period,
					String serviceCode,
					String accNo) throws Exception{
		String packageBuf = printCStyle(3,4);	// four fields
		String returnPackage,packageBufFld,res;
		int offset=3;

		// Empty inputs are rejected before any field is built. Null inputs throw
		// NullPointerException here.
		if(	period.length()==0 ||
			accNo.length() == 0 ||
			serviceCode.length()==0 ||
			cvkName.length()==0 )
			throw new Exception("in BraviriaGenerateCVV:: parameter error!");

		esscFldTagDef fldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldCardPeriod,period,period.length());
		if(packageBufFld.length()==0)
			throw new Exception("in BraviriaGenerateCVV:: BraviriaPutFldIntoStr for braviriaCSFldCardPeriod!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(	esscFldTagDef.braviriaCSFldServiceID,
							serviceCode, serviceCode.length());
		if(packageBufFld.length()==0)
		throw new Exception("in BraviriaGenerateCVV:: BraviriaPutFldIntoStr for braviriaCSFldServiceID!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,cvkName,cvkName.length());
		if(packageBufFld.length()==0)
		throw new Exception("in BraviriaGenerateCVV:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,accNo,accNo.length());
		if(packageBufFld.length()==0)
		throw new Exception("in BraviriaGenerateCVV:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("501",packageBuf,offset);

		// The CVV is the value of the response field tagged braviriaCSFldVisaCVV. If that field is
		// absent, an exception is thrown rather than an empty string returned.
		res = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldVisaCVV);

		return(res);	

	}

	/*
		Purpose:
			verify CVV value for the given card.
		Parameter:
			cvkName --- key that used to generate CVV
			period --- vaild period
			serviceCode --- serviceCode
			accNo --- accNo
			cvv --- the CVV to be checked
		Note:
	*/
	public int BraviriaVerifyCVV(	String cvkName, 
				String period,  
				String serviceCode, 
				String accNo, 
				String cvv) throws Exception{ 
	 		String packageBuf = printCStyle(3,5);	// five fields
			String returnPackage, packageBufFld;
			int offset = 3;

			if(	(period.length() == 0) ||
				(accNo.length() == 0) ||
				(cvv.length() == 0) ||
				(serviceCode.length() == 0) ||
				(cvkName.length() == 0) )
				throw new Exception("in UnionVerifyCVV:: parameter error!");

			esscFldTagDef fldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldCardPeriod,period,period.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionVerifyCVV:: BraviriaPutFldIntoStr for braviriaCSFldCardPeriod!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldServiceID,
							serviceCode, serviceCode.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionVerifyCVV:: BraviriaPutFldIntoStr for braviriaCSFldServiceID!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,cvkName,cvkName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionVerifyCVV:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,accNo,accNo.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionVerifyCVV:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldVisaCVV,cvv,cvv.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionVerifyCVV:: BraviriaPutFldIntoStr for braviriaCSFldVisaCVV!");
		offset +=packageBufFld.length(); 
		packageBuf = packageBuf.concat(packageBufFld);

		// This method only ever returns 0. Every failure shows up as an exception from building
		// the request, from the exchange, or from the checks above.
		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("502",packageBuf,offset);
	
		if(returnPackage.length()< 0)
			throw new Exception("in UnionVerifyCVV:: UnionCommWithHsmSvr");

		return 0;
	}

	/*
		Purpose:
			read key in esscsvr
		Variables:
			fullKeyName --- keyname used in esscsvr
		Return:
			{keyValue, checkValue}
		Note:

	*/
	public String[] BraviriaReadKey(String fullKeyName) throws Exception{
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		if(fullKeyName.length() == 0)
			throw new Exception("in UnionReadKey:: parameter error!");

		esscFldTagDef fldTag = new esscFldTagDef();
		
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionReadKey:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);
		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("282",packageBuf,offset);

		String[] results = {"",""};
		// The response must carry both the key value and its check value. An empty field counts as
		// failure, just like a missing one.
		results[0] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyValue);
		if(results[0].length()== 0)
			throw new Exception("in UnionReadKey:: BraviriaReadSpecFldFromStr for braviriaCSFldKeyValue!");

		results[1] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyCheckValue);
		if(results[1].length()== 0)
			throw new Exception("in UnionReadKey:: BraviriaReadSpecFldFromStr for braviriaCSFldCheckValue!");

		return results;
	}

	
	/*
		Purpose:
			generate a key in esscsvr
		Parameter:
			fullKeyName --- keyname used in esscsvr
		Return:
			{keyValue, checkValue}
		Note:
	*/
	public String[] BraviriaGenerateKey(String fullKeyName) throws Exception{
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		if(fullKeyName.length() == 0)
			throw new Exception("in UnionGenerateKey:: parameter error!");

		esscFldTagDef fldTag = new esscFldTagDef();
		
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionGenerateKey:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);
		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("281",packageBuf,offset);

		String[] results = {"",""};
		results[0] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyValue);
		if(results[0].length()== 0)
			throw new Exception("in UnionGenerateKey:: BraviriaReadSpecFldFromStr for braviriaCSFldKeyValue!");

		results[1] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyCheckValue);
		if(results[1].length()== 0)
			throw new Exception("in UnionGenerateKey:: BraviriaReadSpecFldFromStr for braviriaCSFldCheckValue!");

		return results;
	}

	/*
		Purpose:
			read key in esscsvr using spec zmk
		Parameter:
			fullKeyName --- key name used in esscsvr
			zmkName --- zmk name used in esscsvr
		Return:
			{keyValue, checkValue}
		Note:
	*/
	public String[] BraviriaReadKeyBySpecZmk(String fullKeyName, String zmkName) throws Exception{
		String packageBuf = printCStyle(3,2);	// two fields
		String returnPackage,packageBufFld;
		int offset = 3;

		if((fullKeyName.length() == 0) ||
			(zmkName.length() == 0))
			throw new Exception("in UnionReadKeyBySpecZmk:: parameter error!");

		esscFldTagDef fldTag = new esscFldTagDef();
		
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionReadKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldZMKName,zmkName,zmkName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionReadKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("288",packageBuf,offset);

		String[] results = {"",""};
		results[0] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyValue);
		if(results[0].length()== 0)
			throw new Exception("in UnionReadKeyBySpecZmk:: BraviriaReadSpecFldFromStr for braviriaCSFldKeyValue!");

		results[1] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyCheckValue);
		if(results[1].length()== 0)
			throw new Exception("in UnionReadKeyBySpecZmk:: BraviriaReadSpecFldFromStr for braviriaCSFldCheckValue!");

		return results;
	}

	/*
		Purpose:
			generate a key in esscsvr using specified ZMK
		Parameter:
			zmkName --- zmk name used in esscsvr
			keyLenFlag --- 0: 64, 1: 128, 2: 192 bit key
		Return:
			{keyValue, checkValue}
		Note:
	*/
	public String[] BraviriaGenerateKeyByZMK(String zmkName, int keyLenFlag) throws Exception{
		String packageBuf = printCStyle(3,2);	// two fields
		String returnPackage,packageBufFld;
		int offset = 3;

		if(zmkName.length() == 0)
			throw new Exception("in UnionGenerateKeyByZMK:: parameter error!");

		String keyLenBuf="";
		// Only flags 0, 1 and 2 are accepted. They are sent as the text "64", "128" or "192", and
		// any other flag throws before a request is built.
		if(keyLenFlag == 0)
			keyLenBuf = "64";
		else if(keyLenFlag == 1)
			keyLenBuf = "128";
		else if(keyLenFlag == 2)
			keyLenBuf = "192";
		else
			throw new Exception("in UnionGenerateKeyByZmk:: invalidKeyLenFlag "+keyLenFlag);

		esscFldTagDef fldTag = new esscFldTagDef();
		
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldZMKName,zmkName,zmkName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionGenerateKeyByZmk:: BraviriaPutFldIntoStr for braviriaCSFldZMKName!");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		// The key length goes on the wire as decimal text, so "128" becomes the field value with
		// length 3.
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyLenFlag,keyLenBuf,keyLenBuf.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionGenerateKeyByZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyLenFlag!");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("284",packageBuf,offset);

		String[] results = {"",""};
		results[0] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyValue);
		if(results[0].length()== 0)
			throw new Exception("in UnionGenerateKey:: BraviriaReadSpecFldFromStr for braviriaCSFldKeyValue!");

		results[1] = BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldKeyCheckValue);
		if(results[1].length()== 0)
			throw new Exception("in UnionGenerateKey:: BraviriaReadSpecFldFromStr for braviriaCSFldKeyValue!");

		return results;
	}

	/*
		Purpose:
			only generate a key in esscsvr, no return value
		Parameter:
			fullKeyName --- keyname used in esscsvr
		Note:
	*/
	public int BraviriaGenerateKeyMerely(String fullKeyName) throws Exception{
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		if(fullKeyName.length() == 0)
			throw new Exception("in UnionGenerateKey:: parameter error!");

		esscFldTagDef fldTag = new esscFldTagDef();

		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionGenerateKeyMerely:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		// Nothing from the response is read. Success means only that the exchange did not throw.
		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("285",packageBuf,offset);
		
		if(returnPackage.length() < 0)
			throw new Exception("in UnionGenerateKeyMerely:: UnionCommWithHsmSvr!");

		return 0;
	}
}
