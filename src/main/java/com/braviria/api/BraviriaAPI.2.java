package com.braviria.api;

public class BraviriaAPI
{
	public CommWithEsscSvr commWithEsscSvr ;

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
		new esscFldTagDef();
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
		new esscFldTagDef();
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
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("302",packageBuf,actPackageLen);

		String mac="";
		mac=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldMac);
		return mac;
	}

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
		new esscFldTagDef();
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
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("512",packageBuf,actPackageLen);

		String mac="";
		mac=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldMac);
		return mac;
	}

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
		new esscFldTagDef();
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
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("332",packageBuf,actPackageLen);

		if (returnPackage.length()<0)
			throw new Exception("in UnionVerifyMac:: UnionCommWithEsscSvr!");

		return 0;
	}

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
		new esscFldTagDef();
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
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("513",packageBuf,actPackageLen);

		if (returnPackage.length()<0)
			throw new Exception("in UnionVerifyMac:: UnionCommWithEsscSvr!");

		return 0;
	}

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
		new esscFldTagDef();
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
		new esscFldTagDef();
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
		new esscFldTagDef();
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
		new esscFldTagDef();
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
		new esscFldTagDef();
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
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("433",packageBuf,actPackageLen);

		String res="";
		res=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldEncryptedPinByZPK);
		return res;
	}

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
		new esscFldTagDef();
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
		returnPackage=commWithEsscSvr.UnionCommWithEsscSvr("435",packageBuf,actPackageLen);

		String res="";
		res=BraviriaReadSpecFldFromStr(returnPackage,returnPackage.length(),esscFldTagDef.braviriaCSFldEncryptedPinByZPK);
		return res;
	}
}
