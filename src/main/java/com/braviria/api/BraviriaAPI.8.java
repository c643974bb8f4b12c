package com.braviria.api;

import com.braviria.tool.Tools;

public class BraviriaAPI {
	public CommWithEsscSvr commWithEsscSvr;
	
	/**
	 * 使用全名标识的单密钥加密机根密钥派生子密钥产生子密钥产生MAC
	 * @param full_name	标识密钥的全名
	 * @param key_versit	产生MAC时，使用的根密钥的派生计数器
	 * @param pan_serial_no	子密钥派生时使用的分散因子
	 * @param ATC                交易计数器
	 * @param data	待计算MAC的数据
	 * @return MAC值
	 * @throws Exception
	 */
	public String BraviriaGenerateMacUsingDerivedKey2(String full_name,
			int key_versit, String pan_serial_no, String ATC,
			String data)throws Exception {
		String temp_data="";
		String tempOfFld="";
		int currentWritePos=0;
		
		temp_data="";
		currentWritePos=0;
		temp_data=this.printCStyle(3,5);
		currentWritePos+=3;
		new esscFldTagDef();
		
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
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaKeyPBOCMacKeyVersion, ""+key_versit, 1);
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
	 * @param key_versit   产生MAC时，使用的根密钥的派生计数器
	 * @param pan_serial_no  子密钥派生时使用的分散因子
	 * @param ATC                交易计数器
	 * @param data               待计算MAC的数据
	 * @return                   MAC值
	 * @throws Exception
	 */
	public String BraviriaGenerateMacUsingDerivedKey(String full_name,int key_versit, String pan_serial_no, String ATC, String data) throws Exception
	{
		String temp_data = null;
		int flag = 1;
		int flagID = 3;
		
		temp_data = this.BraviriaGenerateMacUsingDerivedKey2(full_name, key_versit, pan_serial_no, ATC, data);
		
		temp_data = Tools.bcd2Str(temp_data.getBytes());
	

		return temp_data;
	}
	
	/**
	 * 使用全名标识的单密钥加密机产生ARPC
	 * @param full_name   标识密钥的全名
	 * @param key_versit   产生ARPC时使用的密钥的版本号
	 * @param pan_serial_no  主帐号或主帐号序列号
	 * @param process_code   交易处理号
	 * @param message_data   数据
	 * @param arqc_or_tc      报文密文字段
	 * @param arc            应答码
	 * @param icc_type      IC卡算法类型
	 * @return    ARPC值
	 * @throws Exception
	 */
	public String BraviriaGenerateARPCUsingDerivedKey(String full_name,int key_versit, String pan_serial_no, String process_code, String message_data, String arqc_or_tc, String arc, int icc_type) throws Exception
	{
		String temp_data = null;
		String tempOfFld = null;
		int currentWritePos = 0;
		String sendPackage = null, retPackage = null;
		
		if ((full_name == null)||("".equals(full_name)))
		{
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: fullName error!\n");
		}
		else if ((""+key_versit == null)||("".equals(""+key_versit)))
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
		temp_data = this.printCStyle(head_len,8);
		currentWritePos+=head_len;
		new esscFldTagDef();

		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCFullName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCFullName for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		
		tempOfFld = null;
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCKeyVersion, ""+key_versit, 1);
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
		aprcOfHexStr=this.BraviriaReadSpecFldFromStr(retPackage, retPackage.length(), esscFldTagDef.braviriaGnerateAPRCValue);
		
		return aprcOfHexStr;
	}

	/**
	 * 使用全名标识的单密钥加密机产生ARPC
	 * @param full_name   标识密钥的全名
	 * @param key_versit   产生ARPC时使用的密钥的版本号
	 * @param pan_serial_no  主帐号或主帐号序列号
	 * @param process_code   交易处理号
	 * @param arqc_or_tc      报文密文字段
	 * @param arc            应答码
	 * @param icc_type      IC卡算法类型
	 * @return    ARPC值
	 * @throws Exception
	 */
	public String BraviriaGenerateARPCUsingDerivedKey2(String full_name,int key_versit, String pan_serial_no, String process_code,String arqc_or_tc, String arc, int icc_type) 
	throws Exception
	{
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
		if ((""+key_versit == null)||("".equals(""+key_versit)))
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
		new esscFldTagDef();
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCFullName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaGenerateARPCUsingDerivedKey2:: braviriaGnerateAPRCFullName for BraviriaGenerateARPCUsingDerivedKey2!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaGnerateAPRCKeyVersion, ""+key_versit, 1);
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
	 * @param key_versit   验证ARQC时使用的密钥的版本号
	 * @param pan_serial_no 主帐号或者主帐号序列号
	 * @param process_code 交易处理号
	 * @param message_data   数据
	 * @param arqc_or_tc   报文密文字段
	 * @param icc_type	IC卡算法类型
	 * @return   验证成功返回true，失败抛出异常
	 * @throws Exception
	 */
	public boolean BraviriaVerifyARQCUsingDerivedKey(String full_name,int key_versit, String pan_serial_no, String process_code, String message_data, String arqc_or_tc, int icc_type) throws Exception
	{
		String temp_data = null;
		String tempOfFld = null;
		int currentWritePos = 0;
		String sendPackage = null, retPackage = null;
		
		if ((full_name == null)||("".equals(full_name)))
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: fullName error!\n");
		}
		else if ((""+key_versit == null)||("".equals(""+key_versit)))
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
		new esscFldTagDef();
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCFullName,full_name,full_name.length());
		if(tempOfFld.length()==0){
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: braviriaGnerateAPRCFullName for BraviriaVerifyARQCUsingDerivedKey!\n");
		}
		currentWritePos+=tempOfFld.length();
		temp_data+=tempOfFld;
		tempOfFld = null;
		
		tempOfFld = this.BraviriaPutFldIntoStr(esscFldTagDef.braviriaVerifyARQCKeyVersion, ""+key_versit, 1);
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
		retPackage = this.commWithEsscSvr.UnionCommWithEsscSvr("525"
				,sendPackage,currentWritePos);

		
		if(retPackage.length()<0)
		{
			throw new Exception("in BraviriaVerifyARQCUsingDerivedKey:: Error");
		}
		else
			return true;
	}

}
