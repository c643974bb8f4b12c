/*
 * Numeric codes for a tagged request protocol: field tags and service numbers, held as public
 * static ints and mostly grouped so that a service number is followed by the tags its messages
 * use. Tags are reused freely between services, so a number only identifies a field together with
 * its service. The fields are static but not final, so each use reads the current value rather
 * than a compiled-in constant, and any class can reassign them.
 */
package com.braviria.api;

public class esscFldTagDef {

	/**
	 * General field tags shared by the PIN, MAC, key and data services listed further down.
	 */
	public static int braviriaCSFldMacData = 21;
	public static int braviriaCSFldMac = 22;
	/**
	 * Tags for passing a raw device command in a request and getting its raw answer back.
	 */
	public static int braviriaCSFldDirectHsmCmdReq = 100;
	public static int braviriaCSFldDirectHsmCmdRes = 101;
	public static int braviriaCSFldKeyValue = 61;
	public static int braviriaCSFldKeyCheckValue = 51;
	public static int braviriaCSFldZMKName = 11;
	public static int braviriaCSFldKeyLenFlag = 203;
	/**
	 * Numbers repeat across names. 1 is also braviriaCSFldFirstWKName,
	 * braviriaKeyPBOCMacFullKeyName, braviriaGnerateAPRCFullName, braviriaVerifyARQCFullName and
	 * braviriaSMSCodeType, so a tag only has meaning within its service.
	 */
	public static int braviriaCSFldKeyName = 1;
	public static int braviriaCSFldFirstWKName = 1;
	public static int braviriaCSFldSecondWKName = 2;
	public static int braviriaCSFldEncryptedPinByZPK = 33;
	/**
	 * Same value as braviriaCSFldEncryptedPinByZPK, so the first of two PINs uses the single-PIN
	 * tag.
	 */
	public static int braviriaCSFldEncryptedPinByZPK1 = 33;
	/**
	 * 34 is also braviriaCertInfo and braviriaRSAKeyPubKey.
	 */
	public static int braviriaCSFldEncryptedPinByZPK2 = 34;
	public static int braviriaCSFldAccNo = 41;
	/**
	 * Same value as braviriaCSFldAccNo, mirroring the ZPK pair above.
	 */
	public static int braviriaCSFldAccNo1 = 41;
	public static int braviriaCSFldAccNo2 = 42;
	public static int braviriaCSFldCardPeriod = 72;
	public static int braviriaCSFldServiceID = 73;
	public static int braviriaCSFldVisaCVV = 71;
	public static int braviriaCSFldPlainPin = 31;
	public static int braviriaCSFldEncrypPin = 38;
	public static int braviriaCSFldEncrypPwd = 39;
	public static int braviriaCSFldEncrypPwdByHash = 45;
	public static int braviriaCSFldVisaPVV = 36;
	/**
	 * 35 is also braviriaRSAKeyPriKey.
	 */
	public static int braviriaCSFldEncryptedPinByLMK0203 = 35;
	public static int braviriaCSFldForPinLength = 205;
	public static int braviriaCSFldIBMPinOffset = 37;
	public static int braviriaCSFldIDOfApp = 207;
	public static int braviriaCSFldSignData = 91;
	public static int braviriaCSFldSignDataPadFlag = 93;
	public static int braviriaCSFldSign = 92;
	/**
	 * 214 is also the ICC type tag of the APRC and ARQC services.
	 */
	public static int braviriaCSFldAlgorithmMode = 214;
	/**
	 * 81 is reused as the MAC data, key, full name and source key tags of later services; 82, 83
	 * and 84 are reused the same way.
	 */
	public static int braviriaCSFldPlainData = 81;
	public static int braviriaCSFldIV = 213;
	public static int braviriaCSFldCiperData = 82;
	public static int braviriaCSFldHashData = 83;
	public static int braviriaCSFldHashDegist = 84;
	/**
	 * Values in the 800s, apart from the services in this range, are not reused elsewhere here.
	 */
	public static int infoholdverifyByRaw = 810;
	public static int infoholdverifyByCert = 811;
	public static int infoholdsign = 812;
	public static int braviriaCSFldKeyValueByZmk = 79;
	/**
	 * 80 is reused by later services as a flag, mode or key type tag.
	 */
	public static int braviriaCSFldKeyType = 80;
	public static int infoholdcert = 820;
	public static int braviriaAlgorithm = 821;
	public static int braviriaHashAlgorithm = 822;

	/**
	 * Service numbers can equal field tags: 303 is both DerivePVVFromPinByZpk and
	 * braviriaKeyPBOCMacAtc, braviriaGnerateAPRCProcessGene and braviriaVerifyARQCProcessGene.
	 */
	public static int TranslatePinWith2AccNo = 310;
	public static int DerivePinOffsetFromPinByZpk = 404;
	/**
	 * Service number values, sent to select an operation rather than to label a field.
	 */
	public static int DerivePVVFromPinByZpk = 303;
	public static int EncryptPin = 433;
	public static int EncryptPinByEncrpPin = 435;
	public static int EncryptPinByEncrpPwd = 436;
	public static int GenerateMac = 302;
	public static int GenerateMacByKeyValue = 512;
	public static int VerifyMac = 332;
	public static int VerifyMacByKeyValue = 513;
	public static int ReadKey = 282;
	public static int TransKeyByZmkToLmk = 514;
	public static int EncryptPlainData = 516;
	public static int DecryptEncData = 517;
	public static int QueryCertInfo = 888;

	/**
	 * 54 matches braviriaDigest, and braviriaCertInfo repeats 34.
	 */
	public static int braviriaUserCert = 54;
	public static int braviriaCodePage = 55;
	public static int braviriaCertInfo = 34;
	/**
	 * RSA service numbers; 134, 133 and 135 are distinct from every field tag here.
	 */
	public static int braviriaRSAKeyPairService = 212;
	public static int braviriaRsaPriEncService = 134;
	public static int braviriaRsaPubDecService = 133;
	public static int braviriaGetRsaPrivateKeyService = 135;

	/**
	 * Key pair request and reply tags: modulus length and exponent go in, public and private keys
	 * come out.
	 */
	public static int braviriaRSAKeyPubKey = 34;
	public static int braviriaRSAKeyPriKey = 35;
	public static int braviriaRSAKeyPairModLen = 77;
	public static int braviriaRSAKeyPairE = 78;

	/**
	 * 41 and 42 match the account-number tags, and 45 matches braviriaCSFldEncrypPwdByHash.
	 */
	public static int braviriaRsaPrivateKeyD = 40;
	public static int braviriaRsaPrivateKeyP = 41;
	public static int braviriaRsaPrivateKeyQ = 42;
	public static int braviriaRsaPrivateKeydmp1 = 43;
	public static int braviriaRsaPrivateKeydmq1 = 44;
	public static int braviriaRsaPrivateKeyiqmp = 45;

	public static int braviriaKek = 46;
	/**
	 * 51 matches braviriaCSFldKeyCheckValue.
	 */
	public static int braviriaPaddingFlag = 51;
	public static int braviriaRSAPlainData = 52;
	public static int braviriaRSAEncData = 53;
	public static int braviriaDigest = 54;

	/**
	 * Service 218 with its flag, index and returned key value tags 47 to 49.
	 */
	public static int braviriaGetSymmKeyByIndexService = 218;
	public static int braviriaGetSymmKeyByIndexFlag = 47;
	public static int braviriaGetSymmKeyByIndexIndex = 48;
	public static int braviriaGetSymmKeyByIndexKeyValue = 49;

	/**
	 * 63 is also braviriaKeyDivX1Key, and 69 below is also braviriaKeyDivX1Data.
	 */
	public static int braviriaCSFldKeyValueByLmk = 63;

	public static int braviriaCSFldKeyZmk = 69;
	public static int braviriaCSFldKeyFlag = 64;

	/**
	 * Service 230 reuses 63 and 69 as key and data tags and returns the value in tag 70.
	 */
	public static int braviriaKeyDivX1Service = 230;
	public static int braviriaKeyDivX1Key = 63;
	public static int braviriaKeyDivX1Data = 69;
	public static int braviriaKeyDivX1KeyValue = 70;

	/**
	 * Service 528: 410 as key version is shared with 526 and 525, and 22 here matches
	 * braviriaCSFldMac.
	 */
	public static int braviriaKeyPBOCMacService = 528;
	public static int braviriaKeyPBOCMacFullKeyName = 1;
	public static int braviriaKeyPBOCMacKeyVersion = 410;
	public static int braviriaKeyPBOCMacDivdata = 426;
	public static int braviriaKeyPBOCMacAtc = 303;
	public static int braviriaKeyPBOCMacMacData = 81;
	public static int braviriaKeyPBOCMacValue = 22;
	public static int braviriaKeyPBOCMacFlag = 86;
	public static int braviriaKeyPBOCMacFlagId = 80;
	public static int braviriaKeyPBOCMacVerifyMac = 84;

	/**
	 * Services 289 and 290 share tags 80 to 83 for flag, key, data and encrypted data.
	 */
	public static int braviriaSymmerticKeyEncService = 289;
	public static int braviriaSymmerticKeyEncByFileNameService = 290;
	public static int braviriaSymmerticKeyEncEncryptFlag = 80;
	public static int braviriaSymmerticKeyEncKey = 81;
	public static int braviriaSymmerticKeyEncData = 82;
	public static int braviriaSymmerticKeyEncEncryData = 83;

	/**
	 * Service 271 numbers its seven fields consecutively from 80 to 86.
	 */
	public static int braviriaDataOfScriptEncryService = 271;
	public static int braviriaDataOfScriptEncryEncryMode = 80;
	public static int braviriaDataOfScriptEncryFullName = 81;
	public static int braviriaDataOfScriptEncryKeyVersion = 82;
	public static int braviriaDataOfScriptEncryPan = 83;
	public static int braviriaDataOfScriptEncryProcessGene = 84;
	public static int braviriaDataOfScriptEncryPlainData = 85;
	public static int braviriaDataOfScriptEncryEncryData = 86;
	
	/**
	 * Two service numbers, 526 and 529, share one set of tags.
	 */
	public static int braviriaGnerateAPRCService = 526;
	public static int braviriaGnerateAPRCService2 = 529;
	public static int braviriaGnerateAPRCFullName = 1;
	public static int braviriaGnerateAPRCKeyVersion = 410;
	public static int braviriaGnerateAPRCKeyPan = 41;
	public static int braviriaGnerateAPRCProcessGene = 303;
	public static int braviriaGnerateAPRCARQC = 313;
	public static int braviriaGnerateAPRCARC = 315;
	public static int braviriaGnerateAPRCIccType = 214;
	public static int braviriaGnerateAPRCData = 304;
	public static int braviriaGnerateAPRCValue = 314;
	
	/**
	 * Uses the same ARQC, data, PAN and ICC type tags as the APRC group, without the ARC and value
	 * tags.
	 */
	public static int braviriaVerifyARQCService = 525;
	public static int braviriaVerifyARQCFullName = 1;
	public static int braviriaVerifyARQCKeyVersion = 410;
	public static int braviriaVerifyARQCPan = 41;
	public static int braviriaVerifyARQCProcessGene = 303;
	public static int braviriaVerifyARQCARQC = 313;
	public static int braviriaVerifyARQCData = 304;
	public static int braviriaVerifyARQCIccType = 214;

	/**
	 * Two service numbers with no tags of their own in this class.
	 */
	public static int braviriaSymmetricK2LEncForInputOneKeyService = 367;
	public static int braviriaSymmetricL2KEncForOutputOneKeyService = 219;
	
	/**
	 * Service 377 uses 80 to 87, with Base64 input and output ciphertext as the last two.
	 */
	public static int braviriaSymmetricKey2KeyEncService = 377;
	public static int braviriaSymmetricKey2KeyEncSrcKeyType = 80;
	public static int braviriaSymmetricKey2KeyEncSrcKey = 81;
	public static int braviriaSymmetricKey2KeyEncSrcKeyEncArith = 82;
	public static int braviriaSymmetricKey2KeyEncDestKeyType = 83;
	public static int braviriaSymmetricKey2KeyEncDestKey = 84;
	public static int braviriaSymmetricKey2KeyEncDestKeyEncArith = 85;
	public static int braviriaSymmetricKey2KeyEncCipherBase64Input = 86;
	public static int braviriaSymmetricKey2KeyEncCipherBase64Output = 87;
	
	/**
	 * 39 is also braviriaCSFldEncrypPwd.
	 */
	public static int braviriaSycTime=39;
	/**
	 * Service 864 carries its time in tag 39.
	 */
	public static int braviriaSycTimeService=864;
	
	/**
	 * Service 999 takes the start or stop request in tag 99.
	 */
	public static int braviriaCspManagerService=999;
	public static int braviriaStartOrStopCspServer=99;

	
	/**
	 * Service 123 uses tags 12, 13 and 17, while verify service 124 uses 14 to 16, so sign and
	 * verify tags never overlap.
	 */
	public static int braviriaSignService=123;
	public static int braviriaPlainData=12;
	public static int braviriaSignData=13;
	public static int braviriaKeyName=17;
	
	public static int braviriaVerifySignService=124;
	public static int braviriaVerifyPlainData=14;
	public static int braviriaVerifySignData=15;
	public static int braviriaVerifyKeyName=16;
	
	/**
	 * Service 125 numbers its fields 1 to 8, overlapping the key name tags 1 and 2 from the
	 * general group.
	 */
	public static int braviriaSMSCodeService=125;
	public static int braviriaSMSCodeType=1;
	public static int braviriaSMSCodePhoneNumber=2;
	public static int braviriaSMSCodeMsg=3;
	public static int braviriaSMSCodeCode=4;
	public static int braviriaSMSCodeCodeLength=5;
	public static int braviriaSMSCodeInterval=6;
	public static int braviriaSMSCodeWindows=7;
	public static int braviriaSMSCodeRet=8;
	
}
