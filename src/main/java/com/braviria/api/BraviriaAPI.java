/*
 * Builds text request packages for a remote cryptographic service, sends them, and reads results
 * from the replies. Each public operation checks its arguments and starts the package with a
 * three-digit field count from printCStyle. It then appends tagged fields made by
 * BraviriaPutFldIntoStr, each a three-digit tag, a four-digit length and the value. The package, a
 * service code and the package length go to the CommWithEsscSvr object held in commWithEsscSvr,
 * which either constructor sets. Replies use the same layout, and one tag at a time is pulled out
 * by BraviriaReadSpecFldFromStr or by its bit variant, which converts the value. A few methods
 * send a binary field or the package bytes through UnionBitCommWithEsscSvr; getSN and the
 * package-building helpers do not talk to the service at all.
 */
package com.braviria.api;

import com.braviria.tool.Tools;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.codec.binary.Base64;

/**
 * No method changes any field after construction, so helpers such as printCStyle,
 * BraviriaPutFldIntoStr, bytePlusByte and the two readers depend only on their arguments. The
 * operations that talk to the service share the single commWithEsscSvr handle.
 */
public class BraviriaAPI{

	/**
	 * Assigned by both constructors from CommWithEsscSvr.getInstance. Every method that sends a
	 * request calls UnionCommWithEsscSvr or UnionBitCommWithEsscSvr on it. It is public, so a
	 * caller can replace it after construction, and all later requests then go through the
	 * replacement.
	 */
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
		// Joins ip and port into one "host:port" string before handing it over, so ("hostA", 8000)
		// gives "hostA:8000". The timeout and Union Id are passed along unchanged. A null ip
		// throws NullPointerException at concat, before getInstance is reached.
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
		// Passes the address array, timeout and Union Id unchanged to the array overload of
		// getInstance. Both constructors leave their result in commWithEsscSvr, so which
		// constructor is used only changes how the addresses reach getInstance.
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
		// Builds one field as tag, length header and value: (12, "ABC", 3) gives "012" + "0003" +
		// "ABC", that is "0120003ABC". The header carries lenOfValue as given, while value is
		// appended in full whatever its length. Callers that pass their own length, such as the
		// MAC, signature and cipher methods, therefore set the header independently of
		// value.length(). An empty value is refused here, which is why several callers swap in
		// placeholder text for optional fields. A null value throws NullPointerException at the
		// length check.
		if((lenOfValue < 0)
			|| (value.length() == 0) )
			throw new Exception("in BraviriaPutFldIntoStr:: parameter error!\n");
		// These bounds keep every header exactly seven characters long. printCStyle pads but never
		// truncates, so a tag above 999 or a length above 9999 would widen the header. The readers
		// take fixed 3- and 4-character slices and would then misread every field after it.
		if( (fldTag < 0) || (fldTag > 999 ) ||
		    (lenOfValue > 9999) )
			throw new Exception("in BraviriaPutFldIntoStr:: int parameter error!\n");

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
		// Byte-array version of BraviriaPutFldIntoStr for a binary value. The same checks apply,
		// and the header is built as text and then joined to the value bytes by bytePlusByte.
		// UnionNewVerifySignature uses it to carry a converted signature.
		if((lenOfValue < 0)
			|| (value.length == 0) )
			throw new Exception("in BraviriaBitPutFldIntoStr:: parameter error!\n");
		if( (fldTag < 0) || (fldTag > 999 ) ||
		    (lenOfValue > 9999) )
			throw new Exception("in BraviriaBitPutFldIntoStr:: int parameter error!\n");

		// The returned array is the header bytes followed by value unchanged. Its length is what
		// UnionNewVerifySignature adds to its running package length, so the length sent covers
		// the binary field as well as the text part.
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
		// Sized as the sum of both inputs so that neither copy loop can run past the end. For a
		// 3-byte res and a 2-byte req, tmpres has 5 slots and req lands at indexes 3 and 4. A null
		// array throws NullPointerException at its length read here.
		byte[] tmpres = new byte[res.length+req.length];
		int i=0;
		int j=0;

		for(i=0;i<res.length;i++)
			tmpres[i] = res[i];
		
		// After the first loop, i equals res.length, so i + j places each req byte right after the
		// last res byte. With an empty res, req starts at index 0; with an empty req, the result
		// is a copy of res.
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
		// Left-pads the decimal form with '0' until it is len characters long: printCStyle(3, 7)
		// gives "007" and printCStyle(4, 12) gives "0012". A value already at least len characters
		// is returned unchanged, so printCStyle(3, 1234) gives "1234". Padding goes in front of a
		// minus sign, so printCStyle(3, -5) gives "0-5". Every package in this class starts with
		// printCStyle(3, n), where n must equal the number of fields appended after it.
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
		// Returns the value of the first field whose tag equals fldTag. For "0010120003ABC" and
		// fldTag 12, the count is 1. The header at offset 3 gives tag 12 and length 3, offset
		// moves to 10, and the three bytes from 10 give "ABC". Every reply that this class parses
		// goes through this method or its bit variant. A missing tag therefore always ends in an
		// exception, never in an empty result.
		String result;
		int offset=0;
		int lenOfFld;
		int fldNum;
		// len is the limit for the header bounds check below, and callers pass
		// returnPackage.length(). Fewer than three characters cannot hold the field count, and an
		// empty data string is refused before any parsing.
		if( (data.length() ==0) || (len < 3) )
			throw new Exception("in BraviriaReadSpecFldFromStr:: parameter error!\n");

		// A field count of zero or less is refused at once, so a package with no fields fails here
		// rather than at the not-found exception after the loop. Text that is not digits throws
		// NumberFormatException from getLenOfFld.
		fldNum = getLenOfFld(data,0,3);
		if(fldNum <= 0)
			throw new Exception("in BraviriaReadSpecFldFromStr:: lenOfFld error!\n");
		offset +=3;
		for(int i=0;i<fldNum;i++){
			// Each field header needs seven characters, three for the tag and four for the length.
			// The loop therefore stops before reading a header that would end past len. Reaching
			// this exception means the count promised more fields than the data holds.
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
				// Offsets here are byte positions in the ISO-8859-1 encoding of data, one byte a
				// char, the same encoding getLenOfFld reads from.
				byte[] tmpData = data.getBytes("ISO-8859-1");
				// Only the header was checked against len. A length that reaches past the end of
				// the bytes therefore throws IndexOutOfBoundsException from this String
				// constructor.
				result = new String(tmpData,offset,lenOfFld,"ISO-8859-1");
				return(result);
			}
			// A field with a different tag is skipped by moving offset past its value, so the next
			// turn of the loop starts at the following header.
			offset+=lenOfFld;
		}
		// Reached only when all fldNum fields were walked and none carried fldTag.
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
		// Walks the package exactly as BraviriaReadSpecFldFromStr does, with the same header
		// checks and exceptions. BraviriaEncryptData, BraviriaDecryptData and UnionHash read their
		// results here, so their callers receive the converted form of the reply value rather than
		// the raw text.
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
				// substring counts chars; getLenOfFld reads ISO-8859-1 bytes, one a char, so the
				// offsets line up.
				result = data.substring(offset,lenOfFld+offset);
				// Encoding with ISO-8859-1 turns each character from 0 to 255 into the byte of the
				// same value. bcdhex_to_aschex therefore receives one byte for each character of
				// the field value.
				byte[] res = result.getBytes("ISO-8859-1");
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
		// Reads len bytes starting at byte bengin of the ISO-8859-1 encoding, one byte a char, and
		// parses them as a decimal int. Non-digit text throws NumberFormatException, and a range
		// past the end throws IndexOutOfBoundsException.
		// For example, getLenOfFld("0030012", 3, 4) reads "0012" and returns 12.
		byte[] result = s.getBytes(StandardCharsets.ISO_8859_1);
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
		// Sends one caller-supplied command as the only field and returns the response field.
		// lenOfHsmCmdReq sets only the length header; hsmCmdReq is sent in full. offset tracks the
		// real package length, 3 for the count plus 7 and the value length for each field. A
		// 10-character command thus gives 3 + 17 = 20.
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;


		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldDirectHsmCmdReq,hsmCmdReq,lenOfHsmCmdReq);
		if(packageBufFld.length()== 0)
			throw new Exception("in UnionDirectHsmCmd:: BraviriaPutFldIntoStr for hsmCmdReq!");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		// Service code "100" carries the direct command. The reply is searched for the response
		// tag, which differs from the request tag used above.
		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("100",packageBuf,offset);

		// The response value is returned as plain text through the non-bit reader, with no
		// conversion.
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
		// Four fields go out: the card period, the service code, the key name and the account
		// number, under service code "501". The count written first is what a reader such as
		// BraviriaReadSpecFldFromStr uses to know how many fields to walk, so it has to match the
		// four fields appended below.
		String packageBuf = printCStyle(3,4);	// four fields
		String returnPackage,packageBufFld,res;
		int offset=3;

		// A null argument throws NullPointerException in this check. An empty one is refused
		// before any field is built, so no partial package is ever sent.
		if(	period.length()==0 ||
			accNo.length() == 0 ||
			serviceCode.length()==0 ||
			cvkName.length()==0 )
			throw new Exception("in BraviriaGenerateCVV:: parameter error!");


		// Each length header here is the value's own length, so header and value always agree in
		// this method.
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

		// By now offset equals packageBuf.length(): 3 for the count plus, for each field, its
		// 7-character header and its value.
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
	 		// Sends the four BraviriaGenerateCVV fields plus the CVV to check, five in all, under
	 		// service code "502". The reply is not parsed, and 0 is returned once
	 		// UnionCommWithEsscSvr has returned.
	 		String packageBuf = printCStyle(3,5);	// five fields
			String returnPackage, packageBufFld;
			int offset = 3;

			if(	(period.length() == 0) ||
				(accNo.length() == 0) ||
				(cvv.length() == 0) ||
				(serviceCode.length() == 0) ||
				(cvkName.length() == 0) )
				throw new Exception("in UnionVerifyCVV:: parameter error!");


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
		// Sends the key name as the only field under the ReadKey service code and returns {key
		// value, check value} from two tags of the same reply. The reply string is walked twice,
		// once for each tag. Each read throws if its tag is missing, so the empty checks only
		// catch a tag that is present with length zero.
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		if(fullKeyName.length() == 0)
			throw new Exception("in UnionReadKey:: parameter error!");

		
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionReadKey:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);
		// Concatenating with "" turns the ReadKey constant into the String that the service-code
		// parameter takes.
		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.ReadKey + "",packageBuf,offset);

		// Pre-filled with empty strings, but both entries are always overwritten before return,
		// because each read either returns a value or throws.
		String[] results = {"",""};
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
		// Same one-field request and two-tag reply as BraviriaReadKey; only the fixed service code
		// "281" differs. The result keeps the order {key value, check value}.
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		if(fullKeyName.length() == 0)
			throw new Exception("in UnionGenerateKey:: parameter error!");

		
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
		// Adds the ZMK name as a second field after the key name and uses service code "288". The
		// result order {key value, check value} matches BraviriaReadKey.
		String packageBuf = printCStyle(3,2);	// two fields
		String returnPackage,packageBufFld;
		int offset = 3;

		if((fullKeyName.length() == 0) ||
			(zmkName.length() == 0))
			throw new Exception("in UnionReadKeyBySpecZmk:: parameter error!");

		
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
		// Sends the ZMK name and the key-length text under service code "284" and returns the
		// generated key's value and check value, in that order.
		String packageBuf = printCStyle(3,2);	// two fields
		String returnPackage,packageBufFld;
		int offset = 3;

		if(zmkName.length() == 0)
			throw new Exception("in UnionGenerateKeyByZMK:: parameter error!");

		// Maps the flag to the text sent in the key-length field: 0 gives "64", 1 gives "128" and
		// 2 gives "192". Any other flag, such as 3 or -1, throws before a field is built.
		String keyLenBuf="";
		if(keyLenFlag == 0)
			keyLenBuf = "64";
		else if(keyLenFlag == 1)
			keyLenBuf = "128";
		else if(keyLenFlag == 2)
			keyLenBuf = "192";
		else
			throw new Exception("in UnionGenerateKeyByZmk:: invalidKeyLenFlag "+keyLenFlag);

		
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldZMKName,zmkName,zmkName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionGenerateKeyByZmk:: BraviriaPutFldIntoStr for braviriaCSFldZMKName!");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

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
		// One-field request like BraviriaGenerateKey, but with service code "285". Nothing is read
		// from the reply, and 0 is returned once the exchange returns.
		String packageBuf = printCStyle(3,1);	// one field
		String returnPackage,packageBufFld;
		int offset = 3;

		if(fullKeyName.length() == 0)
			throw new Exception("in UnionGenerateKey:: parameter error!");


		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if(packageBufFld.length()==0)
			throw new Exception("in UnionGenerateKeyMerely:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		offset +=packageBufFld.length(); 

		packageBuf = packageBuf.concat(packageBufFld);

		returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("285",packageBuf,offset);
		
		if(returnPackage.length() < 0)
			throw new Exception("in UnionGenerateKeyMerely:: UnionCommWithHsmSvr!");

		return 0;
	}

	/**
	 * Stores a key by sending its name, value and check value as three fields under service code
	 * "283", returning 0 once the exchange returns. actPackageLen plays the part that offset plays
	 * elsewhere: 3 for the count plus each full field.
	 */
	public int BraviriaStoreKey(String fullKeyName,String keyValue,String checkValue)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || keyValue.length()==0 || checkValue.length()==0)
			throw new Exception("in UnionStoreKey:: parameter error!");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionStoreKey:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate key value to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyValue,keyValue,keyValue.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionStoreKey:: BraviriaPutFldIntoStr for braviriaCSFldKeyValue!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate check value to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyCheckValue,checkValue,checkValue.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionStoreKey:: BraviriaPutFldIntoStr for braviriaCSFldKeyCheckValue!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("283",packageBuf,actPackageLen);

		if (returnPackage.length()<0)
		{
			throw new Exception ("in UnionStoreKey:: UnionCommWithEsscSvr return result < 0!");
		}
		return 0;
	}

	/**
	 * Sends the key name and MAC data under the GenerateMac service code and returns the reply's
	 * MAC field. lenOfMacData must be positive and is written as the data field's length header,
	 * while macData itself is sent in full. A value above 9999 makes BraviriaPutFldIntoStr throw.
	 */
	public String BraviriaGenerateMac(String fullKeyName,int lenOfMacData,String macData)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || macData.length()==0 || lenOfMacData<=0)
			throw new Exception("in UnionGenerateMac:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,2);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateMac:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateMac:: BraviriaPutFldIntoStr for braviriaCSFldMacData!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.GenerateMac + "",packageBuf,actPackageLen);

		String mac="";
		mac=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldMac);
		return mac;
	}

	/**
	 * Same request shape as BraviriaGenerateMac, but the key value itself travels in the key-name
	 * field. The GenerateMacByKeyValue service code, not the field tag, is what tells the two
	 * requests apart.
	 */
	public String BraviriaGenerateMacByKeyValue(String keyValue,int lenOfMacData,String macData)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (keyValue.length()==0 || macData.length()==0 || lenOfMacData<=0)
			throw new Exception("in BraviriaGenerateMacByKeyValue:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,2);
		actPackageLen+=3;
		//translate key value to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,keyValue,keyValue.length());
		if (packageBufFld.length()==0)
			throw new Exception("in BraviriaGenerateMacByKeyValue:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in BraviriaGenerateMacByKeyValue:: BraviriaPutFldIntoStr for braviriaCSFldMacData!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.GenerateMacByKeyValue + "",packageBuf,actPackageLen);

		String mac="";
		mac=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldMac);
		return mac;
	}

	/**
	 * Three fields: the key name, the MAC data with the caller's length header, and the MAC to
	 * check, sent under the VerifyMac code. The reply is not read, and 0 is returned once the
	 * exchange returns.
	 */
	public int BraviriaVerifyMac(String fullKeyName,int lenOfMacData,String macData,String mac)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || macData.length()==0 || lenOfMacData<=0 || mac.length()==0)
			throw new Exception("in UnionVerifyMac:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyMac:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyMac:: BraviriaPutFldIntoStr for braviriaCSFlMacData!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMac,mac,mac.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyMac:: BraviriaPutFldIntoStr for braviriaCSFldMac!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.VerifyMac + "",packageBuf,actPackageLen);

		if (returnPackage.length()<0)
			throw new Exception("in UnionVerifyMac:: UnionCommWithEsscSvr!");

		return 0;
	}

	/**
	 * Key-value version of BraviriaVerifyMac. The fields are identical, with the key value placed
	 * in the key-name field, and the request is sent under VerifyMacByKeyValue.
	 */
	public int BraviriaVerifyMacByKeyValue(String keyValue,int lenOfMacData,String macData,String mac)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (keyValue.length()==0 || macData.length()==0 || lenOfMacData<=0 || mac.length()==0)
			throw new Exception("in UnionVerifyMac:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate key value to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,keyValue,keyValue.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyMac:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyMac:: BraviriaPutFldIntoStr for braviriaCSFlMacData!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMac,mac,mac.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyMac:: BraviriaPutFldIntoStr for braviriaCSFldMac!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.VerifyMacByKeyValue + "",packageBuf,actPackageLen);

		if (returnPackage.length()<0)
			throw new Exception("in UnionVerifyMac:: UnionCommWithEsscSvr!");

		return 0;
	}

	/**
	 * Two-field MAC request built like BraviriaGenerateMac but sent under the fixed service code
	 * "335". The MAC is read from the same reply tag.
	 */
	public String BraviriaGenerateChinaPayMac(String fullKeyName,int lenOfMacData,String macData)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || macData.length()==0 || lenOfMacData<=0)
			throw new Exception("in UnionGenerateChinaPayMac:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,2);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateChinaPayMac:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateChinaPayMac:: BraviriaPutFldIntoStr for braviriaCSFldMacData!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("335",packageBuf,actPackageLen);

		String mac="";
		mac=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldMac);
		return mac;
	}

	/**
	 * Verification request matching the method above, with the MAC to check as a third field and
	 * service code "336". The reply is not read.
	 */
	public int BraviriaVerifyChinaPayMac(String fullKeyName,int lenOfMacData,String macData,String mac)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || macData.length()==0 || lenOfMacData<=0 || mac.length()==0)
			throw new Exception("in UnionVerifyChinaPayMac:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyChinaPayMac:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyChinaPayMac:: BraviriaPutFldIntoStr for braviriaCSFlMacData!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMac,mac,mac.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionVerifyChinaPayMac:: BraviriaPutFldIntoStr for braviriaCSFldMac!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("336",packageBuf,actPackageLen);

		if (returnPackage.length()<0)
			throw new Exception("in UnionVerifyChinaPayMac:: UnionCommWithEsscSvr!");

		return 0;
	}

	/**
	 * Three fields: the ZMK name, the key encrypted under that ZMK in the key-value field, and the
	 * MAC data with the caller's length. The request goes under "337", and the MAC is read back
	 * from the reply.
	 */
	public String BraviriaGenerateChinaPayMacUsingKeyByZmk(String zmkName,String keyByZmk,int lenOfMacData,String macData)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (zmkName.length()==0 || macData.length()==0 || lenOfMacData<=0 || keyByZmk.length()==0)
			throw new Exception("in UnionGenerateChinaPayMacUsingKeyByZmk:: parameter error!\n");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate zmk name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldZMKName,zmkName,zmkName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateChinaPayMacUsingKeyByZmk:: BraviriaPutFldIntoStr for braviriaCSFldZMKName!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate key encrypted by zmk to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyValue,keyByZmk,keyByZmk.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateChinaPayMacUsingKeyByZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate mac data to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldMacData,macData,lenOfMacData);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionGenerateChinaPayMacUsingKeyByZmk:: BraviriaPutFldIntoStr for braviriaCSFldMacData!\n");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("337",packageBuf,actPackageLen);

		String mac="";
		mac=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldMac);
		return mac;
	}

	/**
	 * Translates a PIN block from the first named key to the second, using the account number,
	 * under service code "301". The block must be exactly 16 characters, and the reply's
	 * second-PIN-block field is returned.
	 */
	public String BraviriaTranslatePin(String fullKeyName1,String fullKeyName2,String pinBlock1,String accNo)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter, the pin block has 16 characters
		if (fullKeyName1.length()==0 || fullKeyName2.length()==0 || pinBlock1.length()==0 || accNo.length()==0
				|| pinBlock1.length()!=16)
			throw new Exception("in UnionTranslatePin:: parameter error!");
		//translate head and field count
		packageBuf=printCStyle(3,4);
		actPackageLen+=3;
		//translate first key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldFirstWKName,fullKeyName1,fullKeyName1.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionTranslatePin:: BraviriaPutFldIntoStr for braviriaCSFldFirstWKName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate second key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSecondWKName,fullKeyName2,fullKeyName2.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionTranslatePin:: BraviriaPutFldIntoStr for braviriaCSFldSecondWKName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate pin block to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK1,pinBlock1,16);
		if (packageBufFld.length()==0)
			throw new Exception("in UnionTranslatePin:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK1!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate account number to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,accNo,accNo.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionTranslatePin:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("301",packageBuf,actPackageLen);

		String res="";
		res=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldEncryptedPinByZPK2);
		return res;
	}

	/**
	 * Encrypts a clear PIN under the named key with the account number, using the EncryptPin code,
	 * and returns the reply's encrypted-PIN field.
	 */
	public String BraviriaEncryptPin(String fullKeyName,String clearPin,String accNo)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || clearPin.length()==0 || accNo.length()==0)
			throw new Exception("in UnionEncryptPin:: parameter error!");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionEncryptPin:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate clear pin to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldPlainPin,clearPin,clearPin.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionEncryptPin:: BraviriaPutFldIntoStr for braviriaCSFldPlainPin!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate account number to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,accNo,accNo.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionEncryptPin:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.EncryptPin + "",packageBuf,actPackageLen);

		String res="";
		res=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldEncryptedPinByZPK);
		return res;
	}

	/**
	 * Same fields and reply tag as BraviriaEncryptPin, except that an already encrypted PIN
	 * replaces the clear PIN and the code is EncryptPinByEncrpPin.
	 */
	public String BraviriaEncryptEncPin(String fullKeyName,String encryPin,String accNo)throws Exception
	{
		String packageBuf="";
		String packageBufFld="";
		int actPackageLen=0;
		//check the input parameter
		if (fullKeyName.length()==0 || encryPin.length()==0 || accNo.length()==0)
			throw new Exception("in UnionEncryptPin:: parameter error!");
		//translate head and field count
		packageBuf=printCStyle(3,3);
		actPackageLen+=3;
		//translate key name to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,fullKeyName,fullKeyName.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionEncryptPin:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate encrypted pin to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncrypPin,encryPin,encryPin.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionEncryptPin:: BraviriaPutFldIntoStr for braviriaCSFldPlainPin!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;
		//translate account number to fld
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,accNo,accNo.length());
		if (packageBufFld.length()==0)
			throw new Exception("in UnionEncryptPin:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		actPackageLen+=packageBufFld.length();
		packageBuf+=packageBufFld;

		String returnPackage="";
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.EncryptPinByEncrpPin + "",packageBuf,actPackageLen);

		String res="";
		res=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldEncryptedPinByZPK);
		return res;
	}

	/*
	 * Builds request packages for PIN block, PIN verification, PIN derivation and
	 * PIN translation calls to the ESSC service.
	 */
	public String BraviriaTransPayPinBlock(String fullKeyName, String encryPin, String accNo) throws Exception
	{
		// Builds the same three fields as BraviriaEncryptEncPin (key name, encrypted PIN, account
		// number) with the same service code and reply tag. Both methods therefore send identical
		// packages for identical arguments.
		if(fullKeyName.length()==0||encryPin.length()==0||accNo.length()==0)
		{
			throw new Exception("in BraviriaEncryptPinWithEncryPinData:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,3); // field count
		int offset = 3;
		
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
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.EncryptPinByEncrpPin + "", 
				  packageBuf,offset);
		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
									  esscFldTagDef.braviriaCSFldEncryptedPinByZPK);
		
		return res;
	}

	public String BraviriaTransLoginPassword(String password) throws Exception
	{
		// Sends the password as the only field under EncryptPinByEncrpPwd and returns the reply
		// field tagged braviriaCSFldEncrypPwdByHash. An empty password is refused before anything
		// is built.
		if(password.length()==0)
		{
			throw new Exception("in BraviriaTransLoginPassword:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,1); // field count
		int offset = 3;
		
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
	
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.EncryptPinByEncrpPwd + "", 
				  packageBuf,offset);
	  
		String res = "";
	
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
										esscFldTagDef.braviriaCSFldEncrypPwdByHash);
	
	
		return res;
	}

	public String BraviriaDerivePVVFromPinByZpk(String zpkName, String pvkName,
									String pinBlock, String accNo) throws Exception
	{
			// Four fields: the ZPK name as the first working key, the PVK name as the second, then
			// the PIN block and the account number. The derived value is read from the reply's PVV
			// tag.
			if(zpkName.length()==0 || pvkName.length()==0||
			   pinBlock.length()==0||accNo.length()==0)
			{
				throw new Exception("in UnionDerivePVVFromPinByZpk:: parameter error!");
			}
			
			String packageBuf = printCStyle(3,4); // field count
			int offset = 3;
			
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
			
			String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.DerivePVVFromPinByZpk + "", 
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
			// The four fields of the derive request plus the PVV to check, sent under "304". 0 is
			// returned once the exchange returns, without the reply being read.
			if(zpkName.length()==0||pvkName.length()==0||
			   pinBlock.length()==0||accNo.length()==0||
			   pvv.length()==0)
			{
				throw new Exception("in UnionVerifyPVVAndPinByZpk:: parameter error!");
			}
			
			String packageBuf = printCStyle(3,5); // field count
			int offset = 3;
			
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
		// Sends the ZPK name in the key-name field, the PIN block and the account number under
		// "306". The PIN block is returned from the reply's LMK-encrypted field.
		if(zpkName.length()==0||pinBlock.length()==0||accNo.length()==0)
		{
			throw new Exception("in UnionDerivePinByLmkFromPinByZpk:: parameter error!");
		}
			
		String packageBuf = printCStyle(3,3); // field count
		int offset = 3;
			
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
		// Like BraviriaTranslatePin, but the source and destination account numbers travel in
		// separate tagged fields, giving five fields in all.
		if(fullKeyName1.length()==0||fullKeyName2.length()==0||
		   pinBlock1.length()==0||accNo1.length()==0||
		   accNo2.length()==0)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: parameter error!");
		}
		
		// The 16-character rule is checked apart from the empty checks above. It lets the
		// PIN-block header below use the literal 16.
		if(pinBlock1.length()!=16)
		{
			throw new Exception("in UnionTranslatePinWith2AccNo:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,5); // field count
		int offset = 3;
		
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
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.TranslatePinWith2AccNo + "", 
													  packageBuf,offset);
		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
											  	esscFldTagDef.braviriaCSFldEncryptedPinByZPK2);

		return res;
		
	}
		

	public String BraviriaGeneratePinRandomly(int pinLen, String accNo) throws Exception
	{
		// pinLen goes out as decimal text, so 6 becomes the one-character value "6". It is not
		// range-checked here, and a negative value is sent with its minus sign. The result is read
		// from the LMK-encrypted PIN field of the "401" reply.
		if(accNo.length()==0)
		{
			throw new Exception("UnionGeneratePinRandomly:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,2); // field count
		int offset = 3;
		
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
		// Same four request fields as BraviriaDerivePVVFromPinByZpk. Only the
		// DerivePinOffsetFromPinByZpk service code and the reply tag, the PIN-offset field,
		// differ.
		if(zpkName.length()==0||pvkName.length()==0||
		   pinBlock.length()==0||accNo.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: parameter error!");
		}
		
		String packageBuf = printCStyle(3,4); // field count
		int offset = 3;
		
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
		
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.DerivePinOffsetFromPinByZpk + "", 
  					  packageBuf,offset);
 		
		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
								  esscFldTagDef.braviriaCSFldIBMPinOffset);

		return res;
	}
        public Map<String,String> getBraviriaDerivePinOffsetFromPinByZpkStr(String zpkName, String pvkName,
				  	  String pinBlock, String accNo) throws Exception
        {
                // Builds exactly the request that BraviriaDerivePinOffsetFromPinByZpk sends, but
                // does not send it. The map returns the package under "key1" and its length as
                // decimal text under "key2"; a 60-character package, for example, gives "60".
                if(zpkName.length()==0||pvkName.length()==0||
		   pinBlock.length()==0||accNo.length()==0)
		{
			throw new Exception("in UnionDerivePinOffsetFromPinByZpk:: parameter error!");
		}

		String packageBuf = printCStyle(3,4); // field count
		int offset = 3;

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
                // Both values are strings, so a caller that needs the length as a number must
                // parse "key2".
                s.put("key1",packageBuf);
                s.put("key2",String.valueOf(offset));
                return s;
        }


	/*
	 * PIN verification, PIN encryption, signature generation and verification,
	 * and key storage methods, which build request packages and send them to the
	 * ESSC service.
	 */
	public int BraviriaVerifyPinOffsetAndPinByZpk(String zpkName,
						String pvkName,
						String pinBlock,
						String accNo,
						String pinOffset)
		throws Exception
	{		
	    	
		// pinOffset is not in this empty check. An empty offset fails later in
		// BraviriaPutFldIntoStr with that method's parameter error, and a null one throws
		// NullPointerException.
		if((zpkName.length() == 0)||(pvkName.length() == 0)||(pinBlock.length() == 0)||(accNo.length() == 0))
			throw new Exception("in UnionVerifyPinOffsetAndPinByZpk:: parameter error!");
		

		// Five fields, ending with the PIN offset, go out under "461". The reply is not read, and
		// 0 is returned once the exchange returns.
		String packageBuf = this.printCStyle(3,5);      // number of fields in the request
		int offset = 3;
		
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
		// pinCyperLen goes out as decimal text in the PIN-length field, so 12 becomes "12" with a
		// length header of 2. The clear PIN and the account number follow, under service code
		// "431", and the result is read from the LMK-encrypted field.
		if((clearPin.length() == 0)||(accNo.length() == 0))
			throw new Exception("in UnionEncryptPinByLmk:: parameter error!");

		String packageBuf = this.printCStyle(3,3);      // number of fields in the request
		int offset = 3;
		
		int fldTag;
		String packageBufFld;
		
		String tmpBuf=String.valueOf(pinCyperLen);// 密文PIN长度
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
		// pinByLmk is not in this empty check; an empty value fails in BraviriaPutFldIntoStr
		// instead. Four fields are sent under "465", and 0 is returned once the exchange returns.
		if((zpkName.length() == 0)||(pinBlock.length() == 0)||(accNo.length() == 0))
			throw new Exception("in UnionVerifyPinByLmkAndPinByZpk:: parameter error!");

		String packageBuf = this.printCStyle(3,4);      // number of fields in the request
		int offset = 3;
		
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
		
		// Three fields: the application id, the data to sign and the pad flag. They are sent under
		// the braviriaRsaPriEncService code that BraviriaRSAPriEnc also uses, with different field
		// tags. An empty flag is not checked here and fails inside BraviriaPutFldIntoStr.
		if((idOfApp.length() == 0)||(data.length() == 0))
			throw new Exception("in UnionGenerateSignature:: parameter error!");

		String packageBuf = this.printCStyle(3,3);      // number of fields in the request
		int offset = 3;
		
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
	  	
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRsaPriEncService + "",packageBuf,offset);	

		String res = "";
		res = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),esscFldTagDef.braviriaCSFldSign);
		return res;
	}

	public int UnionVerifySignature(String keyName,  String flag,  int lenOfData, String data, String sign, int lenOfSign) throws Exception
	{		

		// The data and signature headers take their lengths from lenOfData and lenOfSign, so those
		// numbers, not the strings' lengths, are what the headers carry. The request goes to
		// braviriaRsaPubDecService, and 0 is returned once the exchange returns.
		if((keyName.length() == 0)||(data.length() == 0)||(lenOfSign<=0))
			throw new Exception("in UnionVerifySignature:: parameter error!");

		String packageBuf = this.printCStyle(3,4);      // number of fields in the request
		int offset = 3;
		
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
		
		
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRsaPubDecService + "",packageBuf,offset);
		if(returnPackage.length() < 0)
			throw new Exception("in UnionVerifySignature:: UnionCommWithEsscSvr");			
			
			return 0;
		
	}
//------------------- New Version signature operation by key name ---------------------------------
	public String UnionNewGenerateSignature(String idOfApp, String flag, String hashID, int lenOfData,String data) throws Exception
	{				
		
		// Like UnionGenerateSignature, with a fourth field after the pad flag: the hash id, placed
		// in the algorithm-mode field.
		if((idOfApp.length() == 0)||(data.length() == 0))
			throw new Exception("in UnionNewGenerateSignature:: parameter error!");

		String packageBuf = this.printCStyle(3,4);      // number of fields in the request
		int offset = 3;
		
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
	  	
		String returnPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRsaPriEncService + "",packageBuf,offset);	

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
		// Four text fields are built first. The signature is then turned into bytes and appended
		// as a binary fifth field, which is why the count is 5 and the binary channel is used.
		packageBuf = printCStyle(3,5);

		int offset = 3;  // the three-character field count
		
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
		// lenBcdSign is the length of the converted array, so the signature field's header states
		// the binary size, not the length of the input text.
		byte [] signBcd=us.aschex_to_bcdhex(sign);
		lenBcdSign = signBcd.length;
		
    	  	byte [] packageBufFldBit = BraviriaBitPutFldIntoStr(esscFldTagDef.braviriaCSFldSign, signBcd, lenBcdSign);
		if(packageBufFldBit.length == 0) 
    			throw new Exception("in UnionNewVerifySignature:: BraviriaBitPutFldIntoStr for braviriaCSFldSign!");
    		// offset gains the binary field's length, so the length passed on covers the text part
    		// plus the binary field.
    		offset += packageBufFldBit.length; 

    	  	byte [] packageBufBit;
    	  	// The text part is encoded with String.getBytes(), which uses the platform default
    	  	// charset, before the binary field is appended after it.
    	  	packageBufBit = bytePlusByte(packageBuf.getBytes(),packageBufFldBit);
		
		
		String returnPackage = this.commWithEsscSvr.UnionBitCommWithEsscSvr(esscFldTagDef.braviriaRsaPubDecService + "",packageBufBit,offset);
		if(returnPackage.length() < 0)
			throw new Exception("in UnionNewVerifySignature:: UnionBitCommWithEsscSvr");			
		return 0;
		
	}

/**
 * zmkName is not in the empty check below; an empty name fails in BraviriaPutFldIntoStr. Four
 * fields (key name, ZMK name, key value and check value) go out under "286", and 0 is returned
 * once the exchange returns.
 */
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


	/**
	 * <p>Description: esscCS 密码卡接口</p>
	 */
    //加密数据
    public String BraviriaEncryptData(String fullKeyName,
                                    int len,
                                    String message,
                                    String initIV,
                                    String arithmeticFlag)
        throws Exception
    {
        // len is used only as the plain-data length header; message is appended in full. The four
        // fields go under "703", and the reply's cipher field is read with the bit-level reader,
        // so the caller gets its converted form.
        if ((fullKeyName.length() == 0) ||
            (message.length() == 0) ||
            (initIV.length() == 0) ||
            (arithmeticFlag.length() == 0) )
        {
            throw new Exception("in UnionEncryptData:: parameter error!");
        }

        //通加数据包处理
        int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        fieldHeadAndContent = printCStyle(3, 4);

        //设置密钥索引
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName, fullKeyName, fullKeyName.length());
        
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionStoreKeyBySpecZmk:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }
        
        //设置明文数据
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldPlainData, message, len);
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionEncryptData:: BraviriaPutFldIntoStr for braviriaCSFldPlainData!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }
        
        //设置IV
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldIV, initIV, initIV.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionEncryptData:: BraviriaPutFldIntoStr for braviriaCSFldIV!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }
        
        //设置算法模式标识
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAlgorithmMode, arithmeticFlag, arithmeticFlag.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionEncryptData:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("703", fieldHeadAndContent, index);
        if (returnPackage.length() < 0)
        {
            throw new Exception("in UnionEncryptData:: UnionCommWithEsscSvr return result < 0!");
        }
        String result = "";
        // The reply is parsed with the bit-level reader, as in decrypt and hash. The PIN and
        // certificate methods use BraviriaReadSpecFldFromStr instead.
        result = this.BraviriaBitReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaCSFldCiperData);
        return result;
    }

    //解密数据
    public String BraviriaDecryptData(String fullKeyName,
                                      int cryptographlen,
                                      String cryptograph,
                                      String initIV,
                                      String arithmeticFlag)
        throws Exception
    {
        // Mirror of BraviriaEncryptData: cipher text with the caller's length cryptographlen goes
        // under "704", and the plain-data field is read back through the bit-level reader.
        if ((fullKeyName.length() == 0) ||
        	(cryptograph.length() == 0) ||
            (initIV.length() == 0) ||
            (arithmeticFlag.length() == 0))
        {
            throw new Exception("in UnionDecryptData:: parameter error!");
        }

        //通加数据包处理
        int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        fieldHeadAndContent = printCStyle(3, 4);

        //设置密钥索引
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName, fullKeyName, fullKeyName.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptData:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldCiperData, cryptograph, cryptographlen);
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptData:: BraviriaPutFldIntoStr for braviriaCSFldCiperData!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        //设置IV
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldIV, initIV, initIV.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptData:: BraviriaPutFldIntoStr for braviriaCSFldIV!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        //设置算法模式标识
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAlgorithmMode, arithmeticFlag, arithmeticFlag.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptData:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("704", fieldHeadAndContent, index);
        if (returnPackage.length() < 0)
        {
            throw new Exception("in UnionDecryptData:: UnionCommWithEsscSvr return result < 0!");
        }
        String result = "";
        result = this.BraviriaBitReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaCSFldPlainData);
        return result;
    }

    //哈希运算
    public String UnionHash(String Algorithm,
                            String HashData,
                            int hashdatalen )
        throws Exception
    {
        // Algorithm goes in the algorithm-mode field and HashData in the hash-data field, with
        // hashdatalen as its header, under service "520". The digest field is converted by the
        // bit-level reader before return.
        if ((Algorithm.length() == 0) ||
            (HashData.length() == 0))
        {
            throw new Exception("in UnionHash:: parameter error!");
        }

        //通加应用数据包处理
        int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        fieldHeadAndContent = this.printCStyle(3, 2);

        //设置算法标识
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAlgorithmMode, Algorithm, Algorithm.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionHash:: BraviriaPutFldIntoStr for braviriaCSFldAlgorithmMode!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        //设置哈希数据
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldHashData, HashData, hashdatalen);
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionHash:: BraviriaPutFldIntoStr for braviriaCSFldHashData!\n");
        }
        else {
        	index += fieldContent.length();
        	fieldHeadAndContent += fieldContent;
        }

        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("520", fieldHeadAndContent, index);

        if (returnPackage.length() < 0)
        {
            throw new Exception("in UnionHash:: UnionCommWithEsscSvr return result < 0!");
        }

        String result = "";
        result = this.BraviriaBitReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaCSFldHashDegist);

        return result;

    }

    //解密等值zpk加密的pin
    public String BraviriaDecryptPin(String zpkfulKeyName,
                                     String pinBlock,
                                     String accNo) throws
        Exception
    {
        // Three fields (key name, PIN block and account number) go under "434". The reply's
        // plain-PIN field is returned as text through the non-bit reader.
        if ((zpkfulKeyName.length() == 0) ||
            (accNo.length() == 0) ||
            (pinBlock.length() == 0))
        {
            throw new Exception("in UnionDecryptPin:: parameter error!\n");
        }


        //通加数据包处理
        int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        fieldHeadAndContent = this.printCStyle(3, 3);

        //设置密钥索引
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName, zpkfulKeyName, zpkfulKeyName.length());
        
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptPin:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!\n");
        }
        else {
        	index += fieldContent.length();
        	
        	fieldHeadAndContent += fieldContent;
        }

        //设置密码块
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, pinBlock, pinBlock.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptPin:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK!\n");
        }
        else {
        	index += fieldContent.length();
        	
        	fieldHeadAndContent += fieldContent;
        }

        //设置账户
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo, accNo, accNo.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in UnionDecryptPin:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!\n");
        }
        else {
        	index += fieldContent.length();
        	
            fieldHeadAndContent += fieldContent;

        }

        //密卡处理
        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("434", fieldHeadAndContent, index);
        if (returnPackage.length() < 0)
        {
            throw new Exception("in UnionDecryptPin:: UnionCommWithEsscSvr return result < 0!");
        }

        String result = "";
        result = this.BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaCSFldPlainPin);

        return result;
    }
    



    
    //使用zpk转换pinblock
    public String unionTranslatePinBlockWithFINSE(String pinBlock,
            String zpkfulKeyName,
            String accountNo
            ) throws Exception {
		//检测数据合法性
		if (pinBlock.length() == 0 || zpkfulKeyName.length() == 0
				|| accountNo.length() == 0) {
			// Any empty argument fails here, before the account-length rules below run.
			throw new Exception(
					"in unionTranslatePinBlockWithFINSE:: parameter error!");
		}
		//账号不足12位报错
		if(12 > accountNo.length()){
			throw new Exception("in unionTranslatePinBlockWithFINSE:: accNo's length is error!");
		}
		// An account number longer than 12 characters is cut to the 12 characters before its last
		// one. For "1234567890123456", substring(3, 15) gives "456789012345". A number of exactly
		// 12 characters is sent as given, and one shorter than 12 was refused above.
		if(12 < accountNo.length())
		{// 取最右边12位，不含校验位
			accountNo = accountNo.substring(accountNo.length() - 13, accountNo.length() - 1);
		}
		
		//通加数据包处理
		int intLen = 3;
		// Three fields (the PIN block, the key name and the trimmed account number) go under
		// "521". The translated block comes back under the same PIN-block tag that the request
		// used.
		String precessMessage = printCStyle(3, 3);

		//设置密码块
		String temp = "";
		
		temp = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldEncryptedPinByZPK, pinBlock, pinBlock.length());
				
		if (temp.length() == 0) {
			throw new Exception(
					"in unionTranslatePinBlockWithFINSE:: BraviriaPutFldIntoStr for braviriaCSFldEncryptedPinByZPK!");
		} else {
			intLen = intLen+temp.length();
			precessMessage += temp;
		}

		//设置zpk
		temp = "";
		temp = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,
				zpkfulKeyName, zpkfulKeyName.length());
		if (temp.length() == 0) {
			throw new Exception(
					"in unionTranslatePinBlockWithFINSE:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		} else {
			intLen = intLen+temp.length();
			precessMessage = precessMessage + temp;
		}

		//设置account
		temp = "";
		temp = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,
				accountNo, accountNo.length());
		if (temp.length() == 0) {
			throw new Exception(
					"in unionTranslatePinBlockWithFINSE:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		} else {
			intLen = intLen+temp.length();
			precessMessage = precessMessage + temp;
		}

		//密卡处理
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(
				"521", precessMessage, intLen);

		// 得到转换后数据
		String pin = "";
		pin = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaCSFldEncryptedPinByZPK);

		return pin;
	}

    
    
    //使用pvk加密偏移量
    public String unionTranslatePinOffSetWithFINSE(String offSet,
            String accountNo,
            String pvkfulKeyName
            ) throws Exception {
		//检测数据合法性
		if (offSet.length() == 0 || pvkfulKeyName.length() == 0
				|| accountNo.length() == 0) {
			// Empty arguments are refused first. After that the offset must be exactly 12
			// characters and the account at least 12.
			throw new Exception(
					"in unionTranslatePinOffSetWithFINSE:: parameter error!");
		}
		//偏移量必须12位
		if(12 != offSet.length()){
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: pinOffset's length is error!");
		}
		//账号不足12位报错
		if(12 > accountNo.length()){
			throw new Exception("in unionTranslatePinOffSetWithFINSE:: accNo's length is error!");
		}
		// Trims the account number as unionTranslatePinBlockWithFINSE does, keeping the 12
		// characters before the last one.
		if(12 < accountNo.length())
		{// 取最右边12位，不含校验位
			accountNo = accountNo.substring(accountNo.length() - 13, accountNo.length() - 1);
		}
		
		//通加数据包处理
		int intLen = 3;
		// The fields go in the order offset, account number, key name. The offset travels under
		// the PVV tag, the request goes under service code "520", and the answer is read from the
		// PIN-block tag.
		String precessMessage = printCStyle(3, 3);

		//设置偏移量
		String temp = "";
		
		temp = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldVisaPVV, offSet, offSet.length());
				
		if (temp.length() == 0) {
			throw new Exception(
					"in unionTranslatePinOffSetWithFINSE:: BraviriaPutFldIntoStr for braviriaCSFldVisaPVV!");
		} else {
			intLen = intLen+temp.length();
			precessMessage += temp;
		}

		//设置account
		temp = "";
		temp = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldAccNo,
				accountNo, accountNo.length());
		if (temp.length() == 0) {
			throw new Exception(
					"in unionTranslatePinOffSetWithFINSE:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
		} else {
			intLen = intLen+temp.length();
			precessMessage = precessMessage + temp;
		}

		//设置pvk
		temp = "";
		temp = BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldKeyName,
				pvkfulKeyName, pvkfulKeyName.length());
		if (temp.length() == 0) {
			throw new Exception(
					"in unionTranslatePinOffSetWithFINSE:: BraviriaPutFldIntoStr for braviriaCSFldKeyName!");
		} else {
			intLen = intLen+temp.length();
			precessMessage = precessMessage + temp;
		}


		//密卡处理
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(
				"520", precessMessage, intLen);

		// 得到数据
		String pinOffSet = "";
		pinOffSet = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaCSFldEncryptedPinByZPK);

		return pinOffSet;
	}

    //使用用户证书验证签名
    public int BraviriaVerifyByUserCert(String cert, String signMess, String codePage, String ClearData) throws Exception {

        //1.准备参数
    	//检查参数
    	if (cert.length() == 0 ||
        signMess.length() == 0 ||
        		codePage.length() == 0 ||
        		ClearData.length() == 0 
        		) {
                    throw new Exception("in BraviriaVerifyByUserCert:: parameter error!");
        }
    	// Four fields (certificate, signature, original text and code page) go under
    	// infoholdverifyByCert. 0 is returned once the exchange returns, without the reply being
    	// read. BraviriaVerifyByCert uses the same service code with a different set of fields.
    	int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";
    
        fieldHeadAndContent = this.printCStyle(3, 4);
    
      //设置证书
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaUserCert, cert, cert.length());
        if (fieldContent.length() == 0) {
            throw new Exception("in BraviriaVerifyByUserCert:: braviriaUserCert!");
        }
        else {
        	index += fieldContent.length();
            fieldHeadAndContent += fieldContent;
        }

        //设置签名串
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSignData, signMess, signMess.length());
        if (fieldContent.length() == 0) {
            throw new Exception("in BraviriaVerifyByUserCert::braviriaCSFldSignData!");
        }
        else {
        	index += fieldContent.length();
            fieldHeadAndContent += fieldContent;
        }

        //设置原文
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldPlainData, ClearData, ClearData.length());
        if (fieldContent.length() == 0) {
            throw new Exception("in BraviriaVerifyByUserCert:: BraviriaPutFldIntoStr for braviriaCSFldAccNo!");
        }
        else {
        	index += fieldContent.length();
            fieldHeadAndContent += fieldContent;
        }

        //设置签名数据编码
        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCodePage, codePage, codePage.length());
        if (fieldContent.length() == 0) {
            throw new Exception("in BraviriaVerifyByUserCert:: braviriaCodePage!");
        }
        else {
        	index += fieldContent.length();
            fieldHeadAndContent += fieldContent;
        }

        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.infoholdverifyByCert + "", fieldHeadAndContent, index);
        if (returnPackage.length() < 0) {
            throw new Exception("in BraviriaVerifyByUserCert:: UnionCommWithEsscSvr!");
        }

        return 0;
    }

    
    //验签
    public boolean BraviriaVerifyByraw(String bcddata,String sign)
    {
    	
    	//通加数据包处理
        String fieldHeadAndContent = "";
        String fieldContent = "";

        // Builds two fields, plain data then signature, and sends the text package's getBytes()
        // through the binary channel. Any exception, including an empty or null argument, is
        // printed and turned into false, so the caller sees only true or false and never the
        // cause.
        fieldHeadAndContent = this.printCStyle(3, 2);
       
		try {
	    	//设置原文
			fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldPlainData, bcddata, bcddata.length());
	        if (fieldContent.length() == 0)
	        {
	            throw new Exception("in UnionNewVerifySignature:: BraviriaPutFldIntoStr for braviriaCSFldSignData!");
	        }
	        else {
	            fieldHeadAndContent += fieldContent;
	        }
	        
	        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSign, sign, sign.length());
	        
	        fieldHeadAndContent += fieldContent;
	        
	        // The length passed is the package's character count. The bytes from getBytes() have
	        // that same length when every character encodes to one byte.
	        String returnPackage = commWithEsscSvr.UnionBitCommWithEsscSvr(esscFldTagDef.infoholdverifyByRaw + "", fieldHeadAndContent.getBytes(),fieldHeadAndContent.length());
	        if (returnPackage.length() < 0)
	        {
	            throw new Exception("in UnionNewVerifySignature:: UnionBitCommWithEsscSvr");
	        }        
	        return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
        
    	
    }
    //验签
    public boolean BraviriaVerifyByCert(byte[] clearData, String signMess,String cert, String SignAlgorithm,String HashAlgoRithm) throws Exception {
    	//1.准备参数
    	//检查参数
    	if (clearData.length == 0 ||
        signMess.length() == 0 ||
        cert.length() == 0 ||
        SignAlgorithm.length() ==0 || 
        HashAlgoRithm.length() ==0 
        		) {
                    throw new Exception("in BraviriaVerifyByCert:: parameter error!");
        }
    	//原文转换为十六进制字符串
    	unionStr unionstr = new unionStr();
    	// clearData is raw bytes, but every field value here is a String, so the bytes are first
    	// turned into text with bcdhex_to_aschex before going into the plain-data field.
    	String bcdData = unionstr.bcdhex_to_aschex(clearData);
  
    	//通加数据包处理
        int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";
        
		// Inner exceptions are rethrown with "in BraviriaVerifyByCert:: " prefixed, so their
		// messages carry the prefix twice. For example, "in BraviriaVerifyByCert:: in
		// BraviriaVerifyByCert:: braviriaAlgorithm!". The original exception is not kept as the
		// cause.
		try {
	        // Five fields: the converted data, the signature, the certificate, the sign algorithm
	        // and the hash algorithm.
	        fieldHeadAndContent = this.printCStyle(3, 5);
	        
	    	//设置原文
			fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldPlainData, bcdData, bcdData.length());
	        if (fieldContent.length() == 0)
	        {
	            throw new Exception("in BraviriaVerifyByCert:: braviriaCSFldPlainData!");
	        }
	        else {
	        	index += fieldContent.length();
	            fieldHeadAndContent += fieldContent;
	        }
	        
	        //设置签名串
	        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaCSFldSign, signMess, signMess.length());
	        if (fieldContent.length() == 0)
	        {
	            throw new Exception("in BraviriaVerifyByCert::braviriaCSFldSign!");
	        }
	        else {
	        	index += fieldContent.length();
	            fieldHeadAndContent += fieldContent;
	        }
	        

	        
	        //设置证书
	        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.infoholdcert, cert, cert.length());
	        if (fieldContent.length() == 0)
	        {
	            throw new Exception("in BraviriaVerifyByCert:: infoholdcerto!");
	        }
	        else {
	        	index += fieldContent.length();
	            fieldHeadAndContent += fieldContent;
	        }
	        
	       //设置非对称算法
	        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaAlgorithm, SignAlgorithm, SignAlgorithm.length());
	        if (fieldContent.length() == 0)
	        {
	            throw new Exception("in BraviriaVerifyByCert:: braviriaAlgorithm!");
	        }
	        else {
	        	index += fieldContent.length();
	            fieldHeadAndContent += fieldContent;
	        }
	        
	        //设置Hash算法
	        fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaHashAlgorithm, HashAlgoRithm, HashAlgoRithm.length());
	        if (fieldContent.length() == 0)
	        {
	            throw new Exception("in BraviriaVerifyByCert:: braviriaHashAlgorithm!");
	        }
	        else {
	        	index += fieldContent.length();
	            fieldHeadAndContent += fieldContent;
	        }
	        
	        
	        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.infoholdverifyByCert + "", fieldHeadAndContent, index);
	        if (returnPackage.length() < 0)
	        {
	            throw new Exception("in UnionNewVerifySignature:: UnionBitCommWithEsscSvr");
	        }  
	        // true is returned once the exchange returns; the reply is not read, so a failure can
	        // only reach the caller as an exception.
	        return true;
		} catch (Exception e) {
			throw new Exception("in BraviriaVerifyByCert:: "+e.getMessage());
		}
	}
    //解析证书
    public String  BraviriaQueryCertInfo(String cert) throws Exception {
    	// Sends the certificate as the only field under QueryCertInfo and returns the reply's
    	// certificate-info field.
    	if (cert.length() == 0) {
            throw new Exception("in BraviriaQueryCertInfo:: parameter error!");
		}
    	
    	int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        fieldHeadAndContent = this.printCStyle(3, 1);

    	//设置证书
    	fieldContent = this.BraviriaPutFldIntoStr(esscFldTagDef.infoholdcert, cert, cert.length());
        if (fieldContent.length() == 0)
        {
            throw new Exception("in BraviriaVerifyByCert:: infoholdcert!");
        }
        else {
        	index += fieldContent.length();
            fieldHeadAndContent += fieldContent;
        }
        
        // No check is made on the reply here. Whatever BraviriaReadSpecFldFromStr returns for the
        // certificate info field is passed back to the caller.
        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.QueryCertInfo + "", fieldHeadAndContent, index);
        
        String ret = "";
        ret = this.BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaCertInfo);
		
		return ret;
	}

	// Builds request packages for the ESSC service (encryption, decryption, key transfer, RSA
	// operations, key retrieval and key division) and reads the results from the replies.
	public String	BraviriaEncryptPlainData(String zekName, String data, String encFlag, String iv) throws Exception
	{
		// With encFlag "1", an IV is required, and two more fields are added: the flag itself in
		// the algorithm-mode field and the IV, for a count of 4. Any other flag sends only the key
		// name and data, with a count of 2, and iv may then be empty. contentEquals compares the
		// whole text, so "01" is not treated as "1".
		if(zekName.length()==0 || data.length()==0 || (encFlag.contentEquals("1") && iv.length()==0))
		{
			throw new Exception("in UnionEncryptPlainData:: parameter error!");
		}

		String packageBuf = "";
		String packageBufFld = "";
		int offset = 3;

		// This encFlag test chooses the count, and the test at the optional fields chooses what is
		// appended. Both must stay in step so that the count matches the fields sent.
		if(encFlag.contentEquals("1")){
			packageBuf = printCStyle(3, 4);
		}
		else{ 
			packageBuf = printCStyle(3, 2);
		}

		// A local esscFldTagDef is created just to read tags from, while EncryptPlainData is read
		// through the class name.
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

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.EncryptPlainData + "", packageBuf, offset);
		String encData = "";
		encData = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaCSFldCiperData);
		// A cipher field that is present but empty is treated as an error too, on top of the
		// missing-field exception from the reader.
		if( encData.length()==0)
		{
			throw new Exception("in UnionEncryptPlainData:: BraviriaReadSpecFldFromStr for braviriaCSFldCiperData!");
		}
		return encData;
	}

	public String	BraviriaDecryptEncData(String zekName, String encData, String encFlag, String iv) throws Exception
	{
		// Mirror of BraviriaEncryptPlainData: cipher text replaces the data, the service is
		// DecryptEncData, and the plain-data field is read back and must be non-empty.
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

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.DecryptEncData + "", packageBuf, offset);
		String data = "";
		data = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaCSFldPlainData);
		if(data.length()==0)
		{
			throw new Exception("in UnionDecryptEncData:: BraviriaReadSpecFldFromStr for braviriaCSFldPlainData!");
		}
		return data;
	}

	public String	BraviriaTransKeyByZmkToLmk(String keyValueByZmk, String zmkFullName, String keyType) throws Exception
	{
		if(keyValueByZmk.length()==0 || zmkFullName.length()==0 || keyType.length()==0 ){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: parameter error!\n");
		}
		// keyType is limited to "1", "2" or "3". Anything else, such as "01" or "4", is refused
		// before a field is built.
		if(!"1".equals(keyType) && !"2".equals(keyType) && !"3".equals(keyType)){
			throw new Exception("in BraviriaTransKeyByZmkToLmk:: keytype error!\n");
		}
		String packageBuf = "";
		String packageBufFld = "";
		int offset = 3;

		// Three fields, in the order key under ZMK, key type and ZMK name. The reply's key-value
		// field is returned.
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

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.TransKeyByZmkToLmk + "", packageBuf, offset);
		String mac = "";
		mac = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaCSFldKeyValue);

		return mac;
	}

	public String BraviriaRSAPriEnc(int paddingFlag,String priKey,byte[] data) throws Exception{
		// paddingFlag must be 1 or 2, and it is sent as the text that Tools.intToStr produces.
		if(paddingFlag<1 || paddingFlag>2){
			throw new Exception("in BraviriaRSAPriEnc:: paddingFlag parameter error!,please input 1-2\n");
		}
		// Base64.isArrayByteBase64 accepts an array made only of Base64 alphabet characters and
		// whitespace. An empty key passes this check and is then refused by BraviriaPutFldIntoStr.
		if(!Base64.isArrayByteBase64(priKey.getBytes())){
			throw new Exception("in BraviriaRSAPriEnc:: priKey parameter error!,please input base64 encode data\n");
		}
		String packageBuf="";
		String packageBufFld="";
		int offset=3;

		packageBuf=printCStyle(3, 3);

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

		// data is passed through Tools.bytesToHexString and placed in the plain-data field. The
		// conversion runs twice, once for the value and once for its length header.
		packageBufFld=BraviriaPutFldIntoStr(esscFldTagDef.braviriaRSAPlainData, Tools.bytesToHexString(data),Tools.bytesToHexString(data).length());
		if(packageBufFld.length()==0){
			throw new Exception("in BraviriaGenRSAKeyPairAction:: braviriaRSAKeyPairMode for data!\n");
		}
		offset+=packageBufFld.length();
		packageBuf+=packageBufFld;

		// Tools.intToStr of the service constant gives the service-code string. The result is read
		// from the encrypted-data field and must be non-empty.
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
		// Same Base64 check as in BraviriaRSAPriEnc, applied here to the public key.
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

	public Map<Integer,String> BraviriaGetRsaPrivateKey(String kek,String priKey) throws Exception{
		// kek must pass Tools.is16S and priKey the Base64 check before the two fields, KEK then
		// private key, are sent under braviriaGetRsaPrivateKeyService.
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
		// The map is keyed by each component's tag number, so a caller looks up the D component
		// with esscFldTagDef.braviriaRsaPrivateKeyD. All six components are read from the one
		// reply. A missing one throws from the reader, so no partial map is ever returned.
		Map<Integer,String> results=new HashMap<Integer,String>();
		String dstr="";
		String dPstr="";
		String dQstr="";
		String dmp1str="";
		String dmq1str="";
		String iqmpstr="";
		dstr=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaRsaPrivateKeyD);
		// The tag is boxed for the map key. A lookup with the same int value autoboxes to an equal
		// key and finds the entry.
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

	public String BraviriaGetSymmKeyByIndex(String flag,String keyIndex,String keyStr) throws Exception{
		// flag "2" reads: it sends the index and the flag and returns the key value from the
		// reply. flag "1" writes: it also sends keyStr as the key value and returns the fixed "0".
		// keyStr is required only for flag "1", and keyIndex for both.
		if(!"1".equals(flag) && !"2".equals(flag)){
			throw new Exception("in BraviriaGetSymmKeyByIndex:: parameter error!\n");
		}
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

		if("2".equals(flag)){

			packageBuf=printCStyle(3, 2);

			esscFldTagDef esscFldTag=new esscFldTagDef();
			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexIndex, keyIndex, keyIndex.length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaGetSymmKeyByIndex:: braviriaGetSymmKeyByIndexIndex for BraviriaGetSymmKeyByIndex!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			// The flag field is written from the literal that matches this branch, "2" here and
			// "1" in the other, rather than from the flag argument.
			packageBufFld=BraviriaPutFldIntoStr(esscFldTag.braviriaGetSymmKeyByIndexFlag, "2", "2".length());
			if(packageBufFld.length()==0){
				throw new Exception("in BraviriaTransKeyByZmkToLmk:: braviriaGetSymmKeyByIndexFlag for braviriaCSFldKeyName!\n");
			}
			offset+=packageBufFld.length();
			packageBuf+=packageBufFld;

			// Read case: the key value comes from the reply's key-value tag, the same tag that the
			// write case uses to send keyStr.
			String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaGetSymmKeyByIndexService + "", packageBuf, offset);
			String keyValue="";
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

			// Write case: the reply content is not used, and the fixed "0" is returned once the
			// exchange returns.
			String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaGetSymmKeyByIndexService + "", packageBuf, offset);

			if(returnPackage.length()<0){
				throw new Exception("in BraviriaGetSymmKeyByIndex write key error!");
			}

			return "0";
		}
	}

	public String BraviriaKeyDiv(String key,byte[] data) throws Exception{
		// key must be non-empty and data non-null. data is passed through Tools.bytesToHexString
		// and sent with the key under braviriaKeyDivX1Service, and the derived key value is read
		// back.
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

		String returnPackage=commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaKeyDivX1Service + "", packageBuf, offset);
		String keyValue="";
		keyValue=BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTag.braviriaKeyDivX1KeyValue);

		return keyValue;
	}


	// Builds request packages for the ESSC service and reads values back from the replies.
	// Covers PBOC MAC, symmetric key encryption, RSA key pair generation and derived-key
	// data encryption.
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
		// flag must be "1" or "2", and key, divdata and macData are required. Null or empty
		// flagId, verifyMac and atc become the text "NULL", because BraviriaPutFldIntoStr refuses
		// empty values and the count of 7 requires all seven fields.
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

		if (verifyMac == null || "".equals(verifyMac)) {
			verifyMac = "NULL";
		}

		if (flagId == null || "".equals(flagId)) {
			flagId = "NULL";
		}

		if (atc == null || "".equals(atc)) {
			atc = "NULL";
		}

		// The fields go in the order flag, flagId, key, divdata, MAC data, verify MAC, ATC.
		String packageBuf = printCStyle(3, 7);
		int offset = 3;

		String packageBufFld;
		// flag
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacFlag, flag, flag.length());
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
		// encryptFlag must be "1" or "2" and key non-empty. data is not checked here; an empty
		// array Base64-encodes to an empty string, which BraviriaPutFldIntoStr then refuses.
		if ((!"1".equals(encryptFlag)) && (!"2".equals(encryptFlag)))
			throw new Exception("in BraviriaPBOCMac:: encryptFlag error!\n");

		if (key == null || "".equals(key)) {
			throw new Exception("in BraviriaPBOCMac:: key error!\n");
		}

		String packageBuf = printCStyle(3, 3);
		int offset = 3;

		String packageBufFld;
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
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSymmerticKeyEncData, putData, putData.length());
		if (packageBufFld.length() == 0) {
			throw new Exception(
					"in BraviriaSymmetricKeyEnc:: braviriaSymmerticKeyEncData for BraviriaSymmetricKeyEnc!\n");
		}
		offset += packageBufFld.length();
		packageBuf += packageBufFld;

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmerticKeyEncService + "",
				packageBuf, offset);
		// EncryData
		String encryDataBase64 = "";
		// The reply value is returned as the Base64 text the service sent, without decoding.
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
		// Same flag and field checks as BraviriaSymmetricKeyEnc, with fullName, a key file name,
		// in the key field.
		if ((!"1".equals(encryptFlag)) && (!"2".equals(encryptFlag)))
			throw new Exception("in BraviriaPBOCMac:: encryptFlag error!\n");

		if (fullName == null || "".equals(fullName)) {
			throw new Exception("in BraviriaPBOCMac:: fullName error!\n");
		}

		String packageBuf = printCStyle(3, 3);
		String packageBufFld;
		int offset = 3;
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
		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmerticKeyEncByFileNameService + "", packageBuf, offset);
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

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmerticKeyEncByFileNameService + "", packageBuf, offset);
		// EncryData
		String encryDataBase64 = "";
		// 在内部做BASE64解码，获取实际数据
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaSymmerticKeyEncEncryData);
		// The reply text is Base64-decoded into the bytes returned to the caller, so an empty
		// reply field gives an empty array.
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

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmerticKeyEncByFileNameService + "", packageBuf, offset);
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
		// Only len is checked here; an empty mode fails in BraviriaPutFldIntoStr. len goes in the
		// modulus-length field and mode in the public-exponent field. The reply must hold both a
		// public and a private key, returned in that order.
		if (len == null || "".equals(len)) {
			throw new Exception("in BraviriaGenRSAKeyPairAction:: parameter error!\n");
		}

		String packageBuf = printCStyle(3, 2);
		String packageBufFld;
		int offset = 3;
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

		String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaRSAKeyPairService + "",
				packageBuf, offset);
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
		// encryptMode must be 0 or 1, so its text is always one character. That is why the mode
		// field's length header below is the literal 1.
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
		// Six fields, in the order mode, key name, key version, PAN, process factor, data.
		// keyVersion goes as decimal text, so 12 becomes "12" with a header of 2.
		String packageBuf = printCStyle(3, 6);
		String packageBufFld;
		int offset = 3;
		// encryptMode
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryEncryMode, encryptMode + "", 1);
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
		packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaDataOfScriptEncryKeyVersion, keyVersion + "", (keyVersion + "").length());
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
		String encryDataBase64 = "";
		// EncrypData
		encryDataBase64 = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),
				esscFldTagDef.braviriaDataOfScriptEncryEncryData);

		return encryDataBase64;
	}


	/**
	 * 使用全名标识的单密钥加密机根密钥派生子密钥产生子密钥产生MAC
	 * @param full_name	标识密钥的全名
	 * @param key_version	产生MAC时，使用的根密钥的派生计数器
	 * @param pan_serial_no	子密钥派生时使用的分散因子
	 * @param ATC                交易计数器
	 * @param data	待计算MAC的数据
	 * @return MAC值
	 * @throws Exception
	 */
	public String BraviriaGenerateMacUsingDerivedKey2(String full_name,
			int key_version, String pan_serial_no, String ATC,
			String data)throws Exception {
		// No argument checks run here: an empty string fails in BraviriaPutFldIntoStr, and a null
		// one throws NullPointerException. Five fields (key name, divdata, MAC data, key version
		// and ATC) go under braviriaKeyPBOCMacService, the code BraviriaPBOCMac also uses, and the
		// MAC tag is read back.
		String temp_data="";
		String tempOfFld="";
		int currentWritePos=0;
		
		temp_data="";
		currentWritePos=0;
		temp_data=this.printCStyle(3,5);
		currentWritePos+=3;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacFullKeyName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacDivdata, pan_serial_no, pan_serial_no.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacMacData, data, data.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacKeyVersion, ""+key_version, (""+key_version).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacAtc, ATC, ATC.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaSymmetricL2KEnc:: braviriaCSFldKeyValueByLmk for BraviriaSymmetricL2KEnc!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		
		String sendPackage=temp_data;
		String retPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("" + esscFldTagDef.braviriaKeyPBOCMacService,sendPackage,currentWritePos);	//   当前写位置就是 包的总长度	
		temp_data = "";

		temp_data=this.BraviriaReadSpecFldFromStr(retPackage, retPackage.length(),esscFldTagDef.braviriaKeyPBOCMacValue);

		return temp_data;
	}
	/**
	 * 使用全名标识的单密钥加密机根密钥派生子密钥产生子密钥产生MAC(转换为十六进制串)
	 * @param full_name    标识密钥的全名
	 * @param key_version   产生MAC时，使用的根密钥的派生计数器
	 * @param pan_serial_no  子密钥派生时使用的分散因子
	 * @param ATC                交易计数器
	 * @param data               待计算MAC的数据
	 * @return                   MAC值
	 * @throws Exception
	 */
	public String BraviriaGenerateMacUsingDerivedKey(String full_name,int key_version, String pan_serial_no, String ATC, String data) throws Exception
	{
		String temp_data = null;
		
		temp_data = this.BraviriaGenerateMacUsingDerivedKey2(full_name, key_version, pan_serial_no, ATC, data);
		
		// The default-charset bytes of the MAC text are passed to Tools.bcd2Str, and its result is
		// returned instead of the reply value itself.
		temp_data = Tools.bcd2Str(temp_data.getBytes());
	

		return temp_data;
	}
	
	/**
	 * 使用全名标识的单密钥加密机产生ARPC
	 * @param full_name   标识密钥的全名
	 * @param key_version   产生ARPC时使用的密钥的版本号
	 * @param pan_serial_no  主帐号或主帐号序列号
	 * @param process_code   交易处理号
	 * @param message_data   数据
	 * @param arqc_or_tc      报文密文字段
	 * @param arc            应答码
	 * @param icc_type      IC卡算法类型
	 * @return    ARPC值
	 * @throws Exception
	 */
	public String BraviriaGenerateARPCUsingDerivedKey(String full_name,int key_version, String pan_serial_no, String process_code, String message_data, String arqc_or_tc, String arc, int icc_type) throws Exception
	{
		String temp_data = null;
		String tempOfFld = null;
		int currentWritePos = 0;
		String sendPackage = null, retPackage = null;
		
		// The checks form one else-if chain, so only the first failure is reported. message_data
		// is not in the chain: an empty value fails later inside BraviriaPutFldIntoStr, and a null
		// one throws NullPointerException.
		if ((full_name == null)||("".equals(full_name)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: fullName error!\n");
		}
		else if ((""+key_version == null)||("".equals(""+key_version)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: keyVersion error!\n");
		}
		else if ((pan_serial_no == null)||("".equals(pan_serial_no)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: pan error!\n");
		}
		else if ((process_code == null)||("".equals(process_code)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: processGene error!\n");
		}
		else if ((arqc_or_tc == null)||("".equals(arqc_or_tc)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: ARQC error!\n");
		}
		else if ((arc == null)||("".equals(arc)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: ARC error!\n");
		}

	
		currentWritePos = 0;
		final int head_len = 3;
		// Eight fields, in the order key name, key version, PAN, process code, ARQC, ARC, ICC type
		// and message data. The two int arguments are sent as decimal text.
		temp_data = this.printCStyle(head_len,8);
		currentWritePos+=head_len;

		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCFullName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCFullName for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCKeyVersion, ""+key_version, (""+key_version).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCKeyVersion for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCKeyPan, pan_serial_no, pan_serial_no.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCKeyPan for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCProcessGene, process_code, process_code.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCProcessGene for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCARQC, arqc_or_tc, arqc_or_tc.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCARQC for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCARC, arc, arc.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCARC for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCIccType, ""+icc_type, (""+icc_type).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCIccType for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCData, message_data, message_data.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCIccType for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		sendPackage = temp_data;
		retPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(""+esscFldTagDef.braviriaGnerateAPRCService
				,sendPackage,currentWritePos);

		String aprcOfHexStr = "";
		// Read from the ARPC tag of the reply; a missing tag throws from the reader rather than
		// returning empty.
		aprcOfHexStr=this.BraviriaReadSpecFldFromStr(retPackage, retPackage.length(), esscFldTagDef.braviriaGnerateAPRCValue);
		
		return aprcOfHexStr;
	}

	/**
	 * 使用全名标识的单密钥加密机产生ARPC
	 * @param full_name   标识密钥的全名
	 * @param key_version   产生ARPC时使用的密钥的版本号
	 * @param pan_serial_no  主帐号或主帐号序列号
	 * @param process_code   交易处理号
	 * @param arqc_or_tc      报文密文字段
	 * @param arc            应答码
	 * @param icc_type      IC卡算法类型
	 * @return    ARPC值
	 * @throws Exception
	 */
	public String BraviriaGenerateARPCUsingDerivedKey2(String full_name,int key_version, String pan_serial_no, String process_code,String arqc_or_tc, String arc, int icc_type) 
	throws Exception
	{
		// Seven fields, the same as in BraviriaGenerateARPCUsingDerivedKey minus the message data,
		// sent under braviriaGnerateAPRCService2 instead of braviriaGnerateAPRCService.
		String aprcOfHexStr = null;
		String temp_data = null;
		String tempOfFld = null;
		int currentWritePos = 0;
		String sendPackage = null, retPackage = null;
		
		//check the params...
		if ((full_name == null)||("".equals(full_name)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: fullName error!\n");
		}
		if ((""+key_version == null)||("".equals(""+key_version)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: keyVersion error!\n");
		}
		if ((pan_serial_no == null)||("".equals(pan_serial_no)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: pan error!\n");
		}
		if ((process_code == null)||("".equals(process_code)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: processGene error!\n");
		}
		if ((arqc_or_tc == null)||("".equals(arqc_or_tc)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: ARQC error!\n");
		}
		if ((arc == null)||("".equals(arc)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: ARC error!\n");
		}

		
		temp_data = "";
		currentWritePos = 0;
		final int head_len = 3;
		temp_data=this.printCStyle(head_len,7);
		currentWritePos+=head_len;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCFullName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCFullName for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCKeyVersion, ""+key_version, (""+key_version).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCKeyVersion for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCKeyPan, pan_serial_no, pan_serial_no.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCKeyPan for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCProcessGene, process_code, process_code.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCProcessGene for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCARQC, arqc_or_tc, arqc_or_tc.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCARQC for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCARC, arc, arc.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCARC for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCIccType, ""+icc_type, (""+icc_type).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCIccType for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		sendPackage = temp_data;
		retPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(""+esscFldTagDef.braviriaGnerateAPRCService2
				,sendPackage,currentWritePos);

		aprcOfHexStr = "";
		aprcOfHexStr=this.BraviriaReadSpecFldFromStr(retPackage, retPackage.length(), esscFldTagDef.braviriaGnerateAPRCValue);
		
		return aprcOfHexStr;
	}

	/**
	 * 验证ARQC服务
	 * @param full_name  标识密钥的全名
	 * @param key_version   验证ARQC时使用的密钥的版本号
	 * @param pan_serial_no 主帐号或者主帐号序列号
	 * @param process_code 交易处理号
	 * @param message_data   数据
	 * @param arqc_or_tc   报文密文字段
	 * @param icc_type	IC卡算法类型
	 * @return   验证成功返回true，失败抛出异常
	 * @throws Exception
	 */
	public boolean BraviriaVerifyARQCUsingDerivedKey(String full_name,int key_version, String pan_serial_no, String process_code, String message_data, String arqc_or_tc, int icc_type) throws Exception
	{
		String temp_data = null;
		String tempOfFld = null;
		int currentWritePos = 0;
		String sendPackage = null, retPackage = null;
		
		// Seven fields: key name, key version, PAN, process code, ARQC, message data and ICC type.
		// Message data is required here by the check chain. The reply is not read, and true is
		// returned once the exchange returns.
		if ((full_name == null)||("".equals(full_name)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: fullName error!\n");
		}
		else if ((""+key_version == null)||("".equals(""+key_version)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: keyVersion error!\n");
		}
		else if ((pan_serial_no == null)||("".equals(pan_serial_no)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: pan error!\n");
		}
		else if ((process_code == null)||("".equals(process_code)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: processGene error!\n");
		}
		else if ((arqc_or_tc == null)||("".equals(arqc_or_tc)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: ARQC error!\n");
		}
		else if ((message_data == null)||("".equals(message_data)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: ARC error!\n");
		}

		
		temp_data = "";
		currentWritePos = 0;
		final int head_len = 3;
		temp_data=this.printCStyle(head_len,7);
		currentWritePos+=head_len;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCFullName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCFullName for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCKeyVersion, ""+key_version, (""+key_version).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCKeyVersion for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCPan, pan_serial_no, pan_serial_no.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCKeyPan for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCProcessGene, process_code, process_code.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCProcessGene for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCARQC, arqc_or_tc, arqc_or_tc.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCARQC for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCData, message_data,  message_data.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCARC for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCIccType, ""+icc_type, (""+icc_type).length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCIccType for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		sendPackage = temp_data;
		retPackage = this.commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaVerifyARQCService + ""
				,sendPackage,currentWritePos);

		
		if(retPackage.length()<0)
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: Error");
		}
		else
			return true;
	}


	/**
	 * 对称密钥密钥运算
	 * @param srcKeyType
	 * @param srcKey
	 * @param srcKeyEncArith
	 * @param destKeyType
	 * @param destKey
	 * @param destKeyEncArith
	 * @param cipherText
	 * @return String cipherBase64Output
	 * @throws Exception
	 */
		public String BraviriaSymmetricKey2KeyEnc(String srcKeyType, String srcKey,
				String srcKeyEncArith, String destKeyType, String destKey,
				String destKeyEncArith, byte[] cipherText)
				throws Exception{
			
			// Every argument is required, checked in parameter order, and cipherText must also be
			// non-empty.
			if ((srcKeyType==null)||("".equals(srcKeyType))) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: srcKeyType error!\n");
		    }
			if ((srcKey==null)||("".equals(srcKey))) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: srcKey error!\n");
		    }
			if ((srcKeyEncArith==null)||("".equals(srcKeyEncArith))) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: srcKeyEncArith error!\n");
		    }
			if ((destKeyType==null)||("".equals(destKeyType))) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: destKeyType error!\n");
		    }
			if ((destKey==null)||("".equals(destKey))) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: destKey error!\n");
		    }
			if ((destKeyEncArith==null)||("".equals(destKeyEncArith))) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: destKeyEncArith error!\n");
		    }
			if ((cipherText==null)||(cipherText.length==0)) {
				throw new Exception(
					"in BraviriaSymmetricKey2KeyEnc:: cipherText error!\n");
		    }

			String packageBufFld;
			// Seven fields: source key type, key and algorithm, then destination key type, key and
			// algorithm, then the Base64 text of cipherText. The reply's Base64 output field is
			// returned without decoding.
			String packageBuf = printCStyle(3, 7);
			int offset = 3;//包内字段指针

			esscFldTagDef esscfld = new esscFldTagDef();
			
			//原密钥类型
			packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncSrcKeyType,srcKeyType,srcKeyType.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCFullName for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
            
            //原密钥
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncSrcKey,srcKey, srcKey.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCKeyVersion for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
           
            //源密钥加密算法
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncSrcKeyEncArith,srcKeyEncArith, srcKeyEncArith.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCKeyPan for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
            
            //目的密钥类型
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncDestKeyType,destKeyType, destKeyType.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCProcessGene for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
      
            //目的密钥
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncDestKey,destKey, destKey.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCARQC for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
           
            //目的密钥加密算法
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncDestKeyEncArith,destKeyEncArith, destKeyEncArith.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCARC for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
      
            //加密数据
            String cipherBase64Input=new String(Base64.encodeBase64(cipherText));
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaSymmetricKey2KeyEncCipherBase64Input,cipherBase64Input, cipherBase64Input.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricKey2KeyEnc:: braviriaGnerateAPRCIccType for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
      
            //通讯处理
            String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmetricKey2KeyEncService + "", packageBuf, offset);
		    String encryDataBase64="";
		  
		    encryDataBase64=BraviriaReadSpecFldFromStr( returnPackage,  returnPackage.length(),  esscfld.braviriaSymmetricKey2KeyEncCipherBase64Output);
		    
			return encryDataBase64;	
		}
		/**
		 * 完成单个密钥的自 ZMK 加密为 LMK 加密转换，仅用于:终端和外部密钥传递时。00、ZEK(ZPK) 、PVK    
		 * 主机密钥LMK 仅存储在主机端，其他密钥均以 ZMK 加密的形式在终端以及密钥传递时使用
		 * @param zmk
		 * @param keyByZmk
		 * @param keyType
		 * @return String keyValueOfByLmk
		 * @throws Exception 
		 */
		public String BraviriaSymmetricK2LEncForInputOneKey(String zmk,String keyByZmk,String keyType) throws Exception{
			// Three fields (ZMK, key under that ZMK, key type) go under the input-one-key service.
			// The reply's LMK-encrypted key field is returned.
			if ((zmk==null)||("".equals(zmk))) {
				throw new Exception(
					"in BraviriaSymmetricK2LEncForInputOneKey:: zmk error!\n");
		    }
			if ((keyByZmk==null)||("".equals(keyByZmk))) {
				throw new Exception(
					"in BraviriaSymmetricK2LEncForInputOneKey:: keyByZmk error!\n");
		    }
			if ((keyType==null)||("".equals(keyType))) {
				throw new Exception(
					"in BraviriaSymmetricK2LEncForInputOneKey:: keyType error!\n");
		    }
			String packageBufFld;
			String packageBuf = printCStyle(3, 3);
			int offset = 3;//包内字段指针

			esscFldTagDef esscfld = new esscFldTagDef();
			
			//ZMK加密字段,ZMK密钥
			packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyZmk,zmk,zmk.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricK2LEncForInputOneKey:: braviriaCSFldKeyZmk for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
            
            //ZMK加密后的密钥
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyValueByZmk,keyByZmk, keyByZmk.length());	
            if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricK2LEncForInputOneKey:: braviriaCSFldKeyValueByZmk for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
           
			//密钥类型字段
			packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyType,keyType, keyType.length());
			if(packageBufFld.length() == 0)
			 throw new Exception("in BraviriaSymmetricK2LEncForInputOneKey:: braviriaCSFldKeyType for BraviriaSymmetricKey2KeyEnc!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
			
			//通讯处理
           String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmetricK2LEncForInputOneKeyService + "", packageBuf, offset);
           String keyValueOfHex="";
	   //得到LMK加密字段
	    keyValueOfHex = BraviriaReadSpecFldFromStr( returnPackage,  returnPackage.length(),
	    		esscfld.braviriaCSFldKeyValueByLmk);
			return keyValueOfHex;
		}
		/**
		 * 实现了单个 LMK 加密的密钥解密为 ZMK 加密，仅用于终端和外部密钥传递时。00、ZEK(ZPK) 、PVK   
		 * @param zmk	密钥
		 * @param keyByLmk	密钥
		 * @param   keyType		密钥类型标识:00-ZEK(ZPK);01-ZMK;02-ZCMK;03-PVK 
		 * @return
		 * @throws Exception
		 */
		public String BraviriaSymmetricL2KEncForOutputOneKey(String zmk,String keyByLmk,String keyType) throws Exception{
			// Reverse of BraviriaSymmetricK2LEncForInputOneKey: the LMK-encrypted key goes in, and
			// the ZMK-encrypted key field comes back. The field order, ZMK, key, type, is the
			// same.
			if ((zmk==null)||("".equals(zmk))) {
				throw new Exception(
					"in BraviriaSymmetricL2KEncForOutputOneKey:: zmk error!\n");
		    }
			if ((keyByLmk==null)||("".equals(keyByLmk))) {
				throw new Exception(
					"in BraviriaSymmetricL2KEncForOutputOneKey:: keyByLmk error!\n");
		    }
			if ((keyType==null)||("".equals(keyType))) {
				throw new Exception(
					"in BraviriaSymmetricL2KEncForOutputOneKey:: keyType error!\n");
		    }
			String packageBufFld;
			String packageBuf = printCStyle(3, 3);
			int offset = 3;//包内字段指针

			esscFldTagDef esscfld = new esscFldTagDef();
			
			//ZMK加密字段,ZMK密钥
			packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyZmk,zmk,zmk.length());	
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricL2KEncForOutputOneKey:: braviriaCSFldKeyZmk for BraviriaSymmetricL2KEncForOutputOneKey!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
            
            //lmk加密后的密钥
            packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyValueByLmk,keyByLmk, keyByLmk.length());	
            if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSymmetricL2KEncForOutputOneKey:: braviriaCSFldKeyValueByZmk for BraviriaSymmetricL2KEncForOutputOneKey!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
           
			//密钥类型字段
			packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyType,keyType, keyType.length());
			if(packageBufFld.length() == 0)
			 throw new Exception("in BraviriaSymmetricL2KEncForOutputOneKey:: braviriaCSFldKeyType for BraviriaSymmetricL2KEncForOutputOneKey!\n");
            offset += packageBufFld.length();
            packageBuf += packageBufFld;
            
			//通讯处理
            String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSymmetricL2KEncForOutputOneKeyService + "", packageBuf, offset);
            String keyValueOfHex="";
	   //得到ZMK加密字段
	    keyValueOfHex = BraviriaReadSpecFldFromStr( returnPackage,  returnPackage.length(),esscfld.braviriaCSFldKeyValueByZmk);
			return keyValueOfHex;
		}
		
		/**
		 * 启动/关闭COMM服务
		 * @param type
		 * @throws Exception
		 */
		public boolean BraviriaStartOrStopCspServer(String type) throws Exception{
			// type is required. Any later exception, whether from building the field or from the
			// exchange, is printed and reported as false. true only means the exchange returned;
			// the reply is not read.
			if ((type==null)||("".equals(type))) {
				throw new Exception(
					"in BraviriaStartOrStopCspServer:: type error!\n");
		    }
			String packageBufFld;
			//包头+指令码字段
			String packageBuf = printCStyle(3, 1);

	    	try {
				//type域
				packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaStartOrStopCspServer,type,type.length());
				if(packageBufFld.length() == 0)
				 throw new Exception("in BraviriaStartOrStopCspServer:: type for BraviriaStartOrStopCspServer!\n");
	            packageBuf += packageBufFld;
				
	            //通讯处理
	            commWithEsscSvr.UnionBitCommWithEsscSvr(esscFldTagDef.braviriaCspManagerService + "", packageBuf.getBytes(), packageBuf.length());
	    	} 
	    	catch (Exception e) {
	    		e.printStackTrace();
	    		return false;
			}
	    	return true;
		}
		
		
		/**
		 * 返回CPS服务器时间
		 * @throws Exception
		 */
		public long getCurrentTimeOfCSP() throws Exception {
			// Sends one field with the fixed value "ddd" under braviriaSycTimeService and parses
			// the reply's time field as a long. Text that is not a number throws
			// NumberFormatException from Long.parseLong.
			String packageBufFld;
			String packageBuf = printCStyle(3, 1);
			int offset = 3;//包内字段指针
			esscFldTagDef esscfld = new esscFldTagDef();
			
			//固定发送的数
			packageBufFld = BraviriaPutFldIntoStr(esscfld.braviriaCSFldKeyZmk,"ddd",("ddd").length());
			if(packageBufFld.length() == 0)
			 throw new Exception("in BraviriaSymmetricK2LEncForInputOneKey:: braviriaCSFldKeyZmk for BraviriaSymmetricKey2KeyEnc!\n");		
            offset += packageBufFld.length();
            packageBuf += packageBufFld;

            String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSycTimeService+"", packageBuf, offset);
    		String timeStr="";
    		timeStr = BraviriaReadSpecFldFromStr( returnPackage,  returnPackage.length(),esscfld.braviriaSycTime);
    		return Long.parseLong(timeStr);
		}
		
		
		
		/**
		 * 验证签名
		 * @param plainData 原文
		 * @param signData 签名结果
		 * @return true:正确，失败时抛出异常
		 * @throws Exception
		 */
			public boolean BraviriaVerifySign(byte[] plainData,String signData,String keyName)throws Exception{
			// plainData is turned into text with bcdhex_to_aschex for the plain-data field, and
			// the signature and key name follow. Any exception in the try is rethrown with "in
			// BraviriaVerifySign:: " in front of its message. keyName is not checked up front, so
			// an empty one surfaces this way.
			if(plainData.length == 0 || signData.length() == 0)
				throw new Exception("in BraviriaVerifySign:: parameter error!");
            unionStr tool=new unionStr();
            String bcdData = tool.bcdhex_to_aschex(plainData);
            try {
				String packageBufFld;
				String packageBuf = printCStyle(3, 3);
				int offset = 3;//包内字段指针

				//原文字段
				packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyPlainData,bcdData,bcdData.length());
				if(packageBufFld.length() == 0)
				 throw new Exception("in BraviriaVerifySign:: braviriaCSFldPlainData!");
	            offset += packageBufFld.length();
	            packageBuf += packageBufFld;
				//原文签名
	            packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifySignData,signData,signData.length());			
				if(packageBufFld.length() == 0)
					 throw new Exception("in BraviriaVerifySign::braviriaCSFldSign!");
					offset += packageBufFld.length();
					packageBuf += packageBufFld;
					//密钥名
		            packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyKeyName,keyName,keyName.length());			
					if(packageBufFld.length() == 0)
						 throw new Exception("in BraviriaVerifySign::braviriaCSFldSign!");
						offset += packageBufFld.length();
						packageBuf += packageBufFld;
				
				//标准密码机通讯处理
				String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaVerifySignService+"", packageBuf, offset);
				if(returnPackage.length() < 0)
					throw new Exception("in BraviriaVerifySign:: UnionBitCommWithEsscSvr");
			} 
            catch (Exception e) {
				throw new Exception("in BraviriaVerifySign:: "+e.getMessage());
			}
			return true;
		}
		/**
		 * 生成签名
		 * @param plainData
		 * @throws Exception
		 */
		public String BraviriaSign(byte[] plainData,String keyName) throws Exception{
			// Two fields, the converted plain data and the key name; the signature is read from
			// the sign-data field. There is no try block here, so exceptions pass through
			// unwrapped, unlike in BraviriaVerifySign.
			if(plainData.length == 0)
				throw new Exception("in BraviriaSign:: parameter error!");
			
			String packageBufFld;
            unionStr tool=new unionStr();
            String bcdData = tool.bcdhex_to_aschex(plainData);
			//包头+指令码字段
			String packageBuf = printCStyle(3, 2);
			int offset = 3;//包内字段指针
			//原文字段
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaPlainData,bcdData,bcdData.length());
			if(packageBufFld.length() == 0)
				throw new Exception("in BraviriaSign:: braviriaCSFldPlainData!");
    		offset += packageBufFld.length();
    		packageBuf += packageBufFld;
			//密钥名
			packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyName,keyName,keyName.length());			
			if(packageBufFld.length() == 0)
				 throw new Exception("in BraviriaSign:: braviriaKeyName!");
				offset += packageBufFld.length();
				packageBuf += packageBufFld;
			//标准密码机通讯处理
			String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSignService+"" , packageBuf, offset);
			String signData="";
			signData = BraviriaReadSpecFldFromStr( returnPackage,  returnPackage.length(), esscFldTagDef.braviriaSignData);
			return signData;
			}
			
			/**
			 * 动态密码类
			 * @param type 命令类型:1-按时间向客户端发送动态密码;2-按时间对客户端的密码进行校验;3-按挑战串向客户端发送动态密码; 4-按挑战串对客户端的密码进行校验
			 * @param phoneNumber 手机号码 
			 * @param msg 挑战串
			 * @param code 对客户端的密码进行校验时为要校验密码
			 * @param codeLength 动态密码的长度
			 * @param interval 时间间隔
			 * @param windows 时间窗口
			 * @return ret
			 * @throws Exception
			 */
			public String braviriaSMSCode(int type, String phoneNumber, byte[] msg, String code, int codeLength, int interval, int windows) throws Exception{
				// These checks throw IllegalArgumentException before the try, so they are never
				// wrapped. phoneNumber must pass Tools.is16S and have at least 11 characters.
				// windows above 30 or interval above 280 are refused, and no lower bounds are set.
				if(type < 1 || type > 4)
					throw new IllegalArgumentException("in braviriaSMSCode:: parameter type error!");
				if(!Tools.is16S(phoneNumber) || phoneNumber.length() < 11)
					throw new IllegalArgumentException("in braviriaSMSCode:: parameter phoneNumber error!");
				if(windows > 30 || interval > 280)
					throw new IllegalArgumentException("in braviriaSMSCode:: parameter interval windows error!");
					
				unionStr tool=new unionStr();
				StringBuffer ret = new StringBuffer();
				String returnPackage ="";
				String packageBufFld;
				//包头+指令码字段
				String packageBuf = printCStyle(3, 7);
				ret.append(packageBuf);
				int offset = 3;//包内字段指针

				try {
					//命令类型
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeType,Tools.intToStr(type), Tools.intToStr(type).length());
					ret.append(packageBufFld);
					
					//手机号码
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodePhoneNumber,phoneNumber, phoneNumber.length());	
					ret.append(packageBufFld);
					
					//挑战串
					if(msg == null || msg.length == 0)
						msg = "msg".getBytes();
					// msg is never empty here: a null or empty challenge was swapped for the bytes
					// of "msg" just above, because an empty value would make BraviriaPutFldIntoStr
					// throw.
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeMsg,Tools.bytesToHexString(msg), Tools.bytesToHexString(msg).length());	
					ret.append(packageBufFld);
					
					//密码
					if(code.length() == 0 || code.equals(""))
						code = "code";
					// code was likewise swapped for "code" when empty. A null code throws
					// NullPointerException inside the try and comes back wrapped.
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeCode,code, code.length());	
					ret.append(packageBufFld);
					
					//动态密码的长度
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeCodeLength,Tools.intToStr(codeLength), Tools.intToStr(codeLength).length());	
					ret.append(packageBufFld);
					
					//时间间隔
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeInterval, Tools.intToStr(interval), Tools.intToStr(interval).length());	
					ret.append(packageBufFld);
					
					//时间窗口
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeWindows, Tools.intToStr(windows), Tools.intToStr(windows).length());	
					ret.append(packageBufFld);

					//标准密码机通讯处理
					returnPackage= commWithEsscSvr.UnionCommWithEsscSvr(esscFldTagDef.braviriaSMSCodeService+"", ret.toString(), ret.toString().length());
					if(returnPackage.length() < 0)
						throw new Exception("in braviriaSMSCode:: UnionBitCommWithEsscSvr");
				}
				catch (Exception e) {
					// Every failure inside the try is rethrown with this prefix, including an
					// empty field refused by BraviriaPutFldIntoStr. The original exception is not
					// kept as the cause.
					throw new Exception("in braviriaSMSCode:: "+e.getMessage());
				}

				String smscode="";
				// The reply is read after the try, so a missing return field throws without the
				// prefix.
				smscode = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),esscFldTagDef.braviriaSMSCodeRet );
				return smscode;
			}
			
			/**
			 * 按时间方式生成，然后发送动态密码
			 * @param phoneNumber
			 * @throws Exception
			 */
			public String braviriaGenSMSCodeBytime(String phoneNumber, int codeLength, int interval, int windows) throws Exception {
				// Type 1 with an empty challenge and code; braviriaSMSCode swaps both for
				// placeholders.
				return braviriaSMSCode(1, phoneNumber, "".getBytes(), "", codeLength, interval, windows);
			}
			/**
			 * 按时间方式验证动态密码
			 * @param phoneNumber
			 * @param code
			 * @throws Exception
			 */
			public boolean braviriaVerSMSCodeBytime(String phoneNumber, String code, int codeLength, int interval, int windows) throws Exception {
				// Type 2. The result is true only when the returned field is exactly "0"; any
				// other text gives false.
				String sendret=braviriaSMSCode(2, phoneNumber, "".getBytes(), code, codeLength, interval, windows);
				if(sendret.equals("0"))
					return true;
				else
					return false;
			}
			/**
			 * 按挑战码方式生成，然后发送动态密码
			 * @param secret
			 * @throws Exception
			 */
			public String braviriaGenSMSCodeByMsg(String secret, byte[] msg, String code, int codeLength, int interval, int windows) throws Exception {
				// Type 3 passes secret where braviriaSMSCode takes the phone number, so secret
				// must pass the same is16S and 11-character checks.
				return braviriaSMSCode(3, secret, msg, code, codeLength, interval, windows);
			}
			
			/**
			 * 按挑战码方式验证动态密码
			 * @param secret
			 * @throws Exception
			 */
			public boolean braviriaVerSMSCodeByMsg(String secret, byte[] msg, String code, int codeLength, int interval, int windows) throws Exception {
				// Type 4; as in braviriaVerSMSCodeBytime, true only for the reply "0".
				String sendret=braviriaSMSCode(4, secret, msg, code, codeLength, interval, windows);
				if(sendret.equals("0"))
					return true;
				else
					return false;
			}
			public String getSN(String cert) {
				try{
					// Decodes the Base64 certificate, parses it as X.509 and returns the subject
					// name from getSubjectDN().getName(). Any failure, such as a parse error or a
					// null cert, is printed and gives null, so callers must check for null.
					byte[] certbyte = Base64.decodeBase64(cert.getBytes());
					ByteArrayInputStream in = new ByteArrayInputStream(certbyte);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					X509Certificate oCert = (X509Certificate) cf.generateCertificate(in);
					//获得证书（X509Certificate）
					String info = oCert.getSubjectDN().getName();
					//  获取证书主体信息
	            		return info;
				}catch(Exception e){
					e.printStackTrace();
					return null;
				}
            }

}
