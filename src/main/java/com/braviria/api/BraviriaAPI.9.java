package com.braviria.api;

import com.braviria.tool.Tools;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class BraviriaAPI{
	//网络层处理类，负责与服务端交易
	public CommWithEsscSvr commWithEsscSvr;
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
            String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr("377", packageBuf, offset);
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
           String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr("367", packageBuf, offset);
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
            String returnPackage= commWithEsscSvr.UnionCommWithEsscSvr("219", packageBuf, offset);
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
			if ((type==null)||("".equals(type))) {
				throw new Exception(
					"in BraviriaStartOrStopCspServer:: type error!\n");
		    }
			String packageBufFld;
			//包头+指令码字段
			String packageBuf = printCStyle(3, 1);

	    	try {
				//type域
				packageBufFld = BraviriaPutFldIntoStr(99,type,type.length());
				if(packageBufFld.length() == 0)
				 throw new Exception("in BraviriaStartOrStopCspServer:: type for BraviriaStartOrStopCspServer!\n");
	            packageBuf += packageBufFld;
				
	            //通讯处理
	            commWithEsscSvr.UnionBitCommWithEsscSvr("999", packageBuf.getBytes(), packageBuf.length());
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
			if(plainData.length == 0 || signData.length() == 0)
				throw new Exception("in BraviriaVerifySign:: parameter error!");
            unionStr tool=new unionStr();
            String bcdData = tool.bcdhex_to_aschex(plainData);
            try {
				String packageBufFld;
				String packageBuf = printCStyle(3, 3);
				int offset = 3;//包内字段指针

				esscFldTagDef esscfld = new esscFldTagDef();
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
			if(plainData.length == 0)
				throw new Exception("in BraviriaSign:: parameter error!");
			
			String packageBufFld;
            unionStr tool=new unionStr();
            String bcdData = tool.bcdhex_to_aschex(plainData);
			//包头+指令码字段
			String packageBuf = printCStyle(3, 2);
			int offset = 3;//包内字段指针
			esscFldTagDef esscfld = new esscFldTagDef();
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
				if(type < 1 || type > 4)
					throw new IllegalArgumentException("in braviriaSMSCode:: parameter type error!");
				if(!Tools.is16S(phoneNumber) || phoneNumber.length() < 11)
					throw new IllegalArgumentException("in braviriaSMSCode:: parameter phoneNumber error!");
				if(windows > 30 || interval > 280)
					throw new IllegalArgumentException("in braviriaSMSCode:: parameter interval windows error!");
					
				unionStr tool=new unionStr();
				StringBuffer ret = new StringBuffer();
				esscFldTagDef esscfld = new esscFldTagDef();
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
					packageBufFld = BraviriaPutFldIntoStr(esscFldTagDef.braviriaSMSCodeMsg,Tools.bytesToHexString(msg), Tools.bytesToHexString(msg).length());	
					ret.append(packageBufFld);
					
					//密码
					if(code.length() == 0 || code.equals(""))
						code = "code";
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
					throw new Exception("in braviriaSMSCode:: "+e.getMessage());
				}

				String smscode="";
				smscode = BraviriaReadSpecFldFromStr(returnPackage, returnPackage.length(),esscFldTagDef.braviriaSMSCodeRet );
				return smscode;
			}
			
			/**
			 * 按时间方式生成，然后发送动态密码
			 * @param phoneNumber
			 * @throws Exception
			 */
			public String braviriaGenSMSCodeBytime(String phoneNumber, int codeLength, int interval, int windows) throws Exception {
				return braviriaSMSCode(1, phoneNumber, "".getBytes(), "", codeLength, interval, windows);
			}
			/**
			 * 按时间方式验证动态密码
			 * @param phoneNumber
			 * @param code
			 * @throws Exception
			 */
			public boolean braviriaVerSMSCodeBytime(String phoneNumber, String code, int codeLength, int interval, int windows) throws Exception {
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
				return braviriaSMSCode(3, secret, msg, code, codeLength, interval, windows);
			}
			
			/**
			 * 按挑战码方式验证动态密码
			 * @param secret
			 * @throws Exception
			 */
			public boolean braviriaVerSMSCodeByMsg(String secret, byte[] msg, String code, int codeLength, int interval, int windows) throws Exception {
				String sendret=braviriaSMSCode(4, secret, msg, code, codeLength, interval, windows);
				if(sendret.equals("0"))
					return true;
				else
					return false;
			}
			public String getSN(String cert) {
				try{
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
