package com.braviria.api;

/**
 * <p>Description: esscCS 密码卡接口</p>
 */

public class BraviriaAPI {
	
	/**
	 * Must be set before any method is called, because every request goes through it. While it is
	 * null, most methods fail with NullPointerException; BraviriaVerifyByraw returns false
	 * instead.
	 */
	public CommWithEsscSvr commWithEsscSvr = null; //密码卡和应用程序的通讯处理类 CommWithEsscSvr
    
    //加密数据
    public String BraviriaEncryptData(String fullKeyName,
                                    int len,
                                    String message,
                                    String initIV,
                                    String arithmeticFlag)
        throws Exception
    {
        // Only empty strings are rejected here. A null argument fails with NullPointerException on
        // length().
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

        // The second argument matches the number of fields appended below, which is four here.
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

        // The cipher text field length comes from cryptographlen, not cryptograph.length().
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
        if ((Algorithm.length() == 0) ||
            (HashData.length() == 0))
        {
            throw new Exception("in UnionHash:: parameter error!");
        }

        //通加应用数据包处理
        int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        // Two fields follow: the algorithm, then the hash data.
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

        // Three fields follow: key name, PIN block and account number.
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
        // The plain PIN is read with the non-bit reader, unlike the data encrypt and decrypt
        // results.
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
			throw new Exception(
					"in unionTranslatePinBlockWithFINSE:: parameter error!");
		}
		//账号不足12位报错
		if(12 > accountNo.length()){
			throw new Exception("in unionTranslatePinBlockWithFINSE:: accNo's length is error!");
		}
		// An account number of exactly 12 characters skips this branch, so its last character is
		// kept and sent unchanged.
		if(12 < accountNo.length())
		{// 取最右边12位，不含校验位
			// For account numbers longer than 12 characters, this keeps the 12 characters just
			// before the last one. For example, "6222021234567890" (16 characters) gives
			// substring(3, 15) = "202123456789". A 13-character number becomes its first 12
			// characters.
			accountNo = accountNo.substring(accountNo.length() - 13, accountNo.length() - 1);
		}
		
		//通加数据包处理
		int intLen = 3;
		// Three fields follow, with the PIN block first, then key name and account number.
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
		String dectht_temp = commWithEsscSvr.UnionCommWithEsscSvr(
				"521", precessMessage, intLen);

		// 得到转换后数据
		String pin = "";
		// The converted block comes back under the same tag used for the input PIN block. The
		// reply is parsed without any length check.
		pin = BraviriaReadSpecFldFromStr(dectht_temp, dectht_temp.length(),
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
		if(12 < accountNo.length())
		{// 取最右边12位，不含校验位
			// Same trimming as in unionTranslatePinBlockWithFINSE. A 19-character account number
			// gives substring(6, 18), which is 12 characters.
			accountNo = accountNo.substring(accountNo.length() - 13, accountNo.length() - 1);
		}
		
		//通加数据包处理
		int intLen = 3;
		// Three fields follow: offset, account number, then key name.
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
		String dectht_temp = commWithEsscSvr.UnionCommWithEsscSvr(
				"520", precessMessage, intLen);

		// 得到数据
		String pinOffSet = "";
		pinOffSet = BraviriaReadSpecFldFromStr(dectht_temp, dectht_temp.length(),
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
    	int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";
    
        // The header arguments here are (4, 3), while the other methods pass 3 as the first
        // argument. index still starts at 3.
        fieldHeadAndContent = this.printCStyle(4, 3);
    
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

        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("811", fieldHeadAndContent, index);
        if (returnPackage.length() < 0) {
            throw new Exception("in BraviriaVerifyByUserCert:: UnionCommWithEsscSvr!");
        }

        // Returns 0 whenever the exchange completes. Any failure arrives as an exception, never as
        // another return value.
        return 0;
    }

    
    //验签
    public boolean BraviriaVerifyByraw(String bcddata,String sign)
    {
    	
    	//通加数据包处理
        String fieldHeadAndContent = "";
        String fieldContent = "";

        // Two fields follow. Unlike the other methods, there is no running index; the whole string
        // length is sent instead.
        fieldHeadAndContent = this.printCStyle(3, 2);
       
		// Any exception in this block, including a failed exchange or a null argument, is printed
		// and turned into a false return. Callers get no detail about the cause.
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
	        
	        // The length sent is the String length of the whole message including the header, but
	        // getBytes() encodes with the platform default charset. The two agree only when every
	        // character encodes to one byte.
	        String returnPackage = commWithEsscSvr.UnionBitCommWithEsscSvr("810", fieldHeadAndContent.getBytes(),fieldHeadAndContent.length());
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
    	// The plaintext field carries this converted string, so its length comes from bcdData, not
    	// from clearData.length.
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
	        // Five fields follow: plaintext, signature, certificate, signing algorithm and hash
	        // algorithm.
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
	        
	        
	        // The result of the exchange is not parsed. Reaching this point returns true.
	        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("811", fieldHeadAndContent, index);
	        if (returnPackage.length() < 0)
	        {
	            throw new Exception("in UnionNewVerifySignature:: UnionBitCommWithEsscSvr");
	        }  
	        return true;
		} catch (Exception e) {
			throw new Exception("in BraviriaVerifyByCert:: "+e.getMessage());
		}
	}
    //解析证书
    public String  BraviriaQueryCertInfo(String cert) throws Exception {
    	// Only an empty cert is rejected. A null cert fails with NullPointerException on length().
    	if (cert.length() == 0) {
            throw new Exception("in BraviriaQueryCertInfo:: parameter error!");
		}
    	
    	int index = 3;
        String fieldHeadAndContent = "";
        String fieldContent = "";

        // One field follows: the certificate.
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
        String returnPackage = commWithEsscSvr.UnionCommWithEsscSvr("888", fieldHeadAndContent, index);
        
        String ret = "";
        ret = this.BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(), esscFldTagDef.braviriaCertInfo);
		
		return ret;
	}
}
