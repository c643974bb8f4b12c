/*
 * Holds one static wrapper for each call that LoadRunTest and MyThread time, and the JUnit tests
 * also call these wrappers. Every wrapper takes its key names, card numbers and data from the
 * constants below, so all of them act on the same stored keys. A wrapper that needs input from
 * another call gets it by calling that wrapper first. One timed call can therefore send several
 * requests and print several lines. main runs InitialUtil.doInitial, then reads REMOTE_IP_ADDRESS
 * from Constants, whose lookups give null until a settings file has been loaded.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;
import com.braviria.tool.Tools;

import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

/**
 * @description The calls that LoadRunTest and MyThread time, one static method each, on the shared
 * braviriaAPI that LoadRunTest.initialize sets. Each prints its result when isDebug and throws on
 * failure; a method that verifies or decrypts first makes its own input with the call that makes
 * it, since LoadRunTest calls some of them before their makers.
 */
public class MyTest {

	/**
	 * Every wrapper dereferences this field, so it must be set before any of them runs; until then
	 * each call fails with a NullPointerException.
	 */
	public static BraviriaAPI braviriaAPI;

	/**
	 * While this is false, print writes nothing and a timed run produces no console output.
	 */
	public static boolean isDebug = false;

	private static final String ZPK = "YAC.00.zpk";
	private static final String ZPK2 = "CCS.00.zpk";
	private static final String PVK = "CAR.00.pvk";
	private static final String ZAK = "MBS.00.zak";
	private static final String ZEK = "MBS.00.zek";
	private static final String CVK = "CAR.00.cvk";
	private static final String ACC_NO = "6221785103000044";
	private static final String CLEAR_PIN = "123456";
	private static final String MAC_DATA = "BC_0202014-03-05 17:09:18";
	private static final String MDK_AC = "pboc20.udk.mdk-ac";
	private static final String MDK_ENC = "pboc20.enc.mdk-enc";
	private static final String PAN = "0011002213763700";
	private static final String PSN = "0004";
	/**
	 * Joined, the three pieces make 42 + 16 + 16 = 74 hex digits (37 bytes); EmvTest's DATA is the
	 * same string.
	 */
	private static final String ARQC_DATA = "000000000001000000000000015600000480000156"
			+ "09072800AD3B99AF" + "7C00000403A02002";
	/**
	 * This is 16 ASCII bytes, so its hex form is "31323334353637383132333435363738", the value
	 * BraviriaRSAPubDec compares against.
	 */
	private static final byte[] RSA_DATA = "1234567812345678".getBytes();

	private static void print(String name, Object result) {
		if (isDebug) System.out.println(name + "=" + result);
	}

	private static void check(boolean ok, String what) throws Exception {
		if (!ok) throw new Exception("in MyTest:: " + what);
	}

	public static void BraviriaGenRSAKeyPair() throws Exception {
		// keys[0] is printed as the public key and keys[1] as the private key, and the other RSA
		// wrappers use that order.
		String[] keys = braviriaAPI.BraviriaGenRSAKeyPair("1024", "65537");
		print("pubKey", keys[0]);
		print("priKey", keys[1]);
	}

	public static String BraviriaRSAPriEnc() throws Exception {
		// Each RSA wrapper generates its own new key pair, so one call costs a key generation plus
		// its own request.
		String[] keys = braviriaAPI.BraviriaGenRSAKeyPair("1024", "65537");
		String encData = braviriaAPI.BraviriaRSAPriEnc(2, keys[1], RSA_DATA);
		print("RSAPriEnc", encData);
		return encData;
	}

	public static void BraviriaRSAPubDec() throws Exception {
		String[] keys = braviriaAPI.BraviriaGenRSAKeyPair("1024", "65537");
		String encData = braviriaAPI.BraviriaRSAPriEnc(2, keys[1], RSA_DATA);
		// The server returns the plain data as hex, and the comparison below ignores case because
		// of that.
		String plainData = braviriaAPI.BraviriaRSAPubDec(2, keys[0], Tools.hexStringToByte(encData));
		print("RSAPubDec", plainData);
		check(plainData.equalsIgnoreCase(Tools.bytesToHexString(RSA_DATA)), "RSAPubDec gave other data");
	}

	public static String BraviriaGenerateMacUsingDerivedKey2() throws Exception {
		String mac = braviriaAPI.BraviriaGenerateMacUsingDerivedKey2(MDK_AC, 1, PAN, PSN, ARQC_DATA);
		print("MacUsingDerivedKey2", mac);
		return mac;
	}

	public static void BraviriaVerifyARQCUsingDerivedKey() throws Exception {
		// The MAC over the data under the card's session key is the ARQC the card would send.
		String arqc = braviriaAPI.BraviriaGenerateMacUsingDerivedKey2(MDK_AC, 1, PAN, PSN, ARQC_DATA);
		boolean ok = braviriaAPI.BraviriaVerifyARQCUsingDerivedKey(MDK_AC, 1, PAN, PSN, ARQC_DATA, arqc, 0);
		print("VerifyARQC", ok);
		check(ok, "ARQC refused");
	}

	public static void BraviriaGenerateARPCUsingDerivedKey2() throws Exception {
		// This passes a fixed ARQC and ARC instead of generating them, so it needs no earlier
		// call, unlike BraviriaGenerateARPCUsingDerivedKey.
		String arpc = braviriaAPI.BraviriaGenerateARPCUsingDerivedKey2(MDK_AC, 1, PAN, PSN, "29859AE2B156C4C5", "12", 0);
		print("ARPC2", arpc);
	}

	public static void BraviriaGenerateARPCUsingDerivedKey() throws Exception {
		String arqc = braviriaAPI.BraviriaGenerateMacUsingDerivedKey2(MDK_AC, 1, PAN, PSN, ARQC_DATA);
		String arpc = braviriaAPI.BraviriaGenerateARPCUsingDerivedKey(MDK_AC, 1, PAN, PSN, ARQC_DATA, arqc, "12", 0);
		print("ARPC", arpc);
	}

	public static void BraviriaEncryptDataUsingDerivedKey() throws Exception {
		String encData = braviriaAPI.BraviriaEncryptDataUsingDerivedKey(1, MDK_ENC, 1, PAN, PSN, ARQC_DATA);
		print("EncryptDataUsingDerivedKey", encData);
	}

	public static String BraviriaEncryptPin() throws Exception {
		String pinBlock = braviriaAPI.BraviriaEncryptPin(ZPK, CLEAR_PIN, ACC_NO);
		print("EncryptPin", pinBlock);
		return pinBlock;
	}

	public static void BraviriaDecryptPin() throws Exception {
		// BraviriaEncryptPin runs first and prints its own line, so with isDebug set one call
		// prints two lines.
		String pin = braviriaAPI.BraviriaDecryptPin(ZPK, BraviriaEncryptPin(), ACC_NO);
		print("DecryptPin", pin);
		check(CLEAR_PIN.equals(pin), "DecryptPin gave another PIN");
	}

	public static void BraviriaTranslatePinWith2AccNo() throws Exception {
		// The same account number goes on both sides; only the zone key changes from ZPK to ZPK2.
		String pinBlock = braviriaAPI.BraviriaTranslatePinWith2AccNo(ZPK, ZPK2, BraviriaEncryptPin(), ACC_NO, ACC_NO);
		print("TranslatePinWith2AccNo", pinBlock);
	}

	public static String InfohodDerivePVVFromPinByZpk() throws Exception {
		String pvv = braviriaAPI.BraviriaDerivePVVFromPinByZpk(ZPK, PVK, BraviriaEncryptPin(), ACC_NO);
		print("DerivePVV", pvv);
		return pvv;
	}

	public static String BraviriaGenerateMac() throws Exception {
		// The length passed is the character count of MAC_DATA, so changing the data also changes
		// this argument.
		String mac = braviriaAPI.BraviriaGenerateMac(ZAK, MAC_DATA.length(), MAC_DATA);
		print("GenerateMac", mac);
		return mac;
	}

	public static void BraviriaVerifyMac() throws Exception {
		// The int result is printed and not checked, so a refused MAC does not fail this call
		// unless the API throws.
		int result = braviriaAPI.BraviriaVerifyMac(ZAK, MAC_DATA.length(), MAC_DATA, BraviriaGenerateMac());
		print("VerifyMac", result);
	}

	public static String BraviriaEncryptPlainData() throws Exception {
		// The amount is padded with spaces to 16 characters; BraviriaDecryptEncData passes the
		// same flag and IV, so the two must stay equal.
		String encData = braviriaAPI.BraviriaEncryptPlainData(ZEK, "3000.00         ", "1", "0000000000000000");
		print("EncryptPlainData", encData);
		return encData;
	}

	public static void BraviriaDecryptEncData() throws Exception {
		String plainData = braviriaAPI.BraviriaDecryptEncData(ZEK, BraviriaEncryptPlainData(), "1", "0000000000000000");
		print("DecryptEncData", plainData);
	}

	public static void BraviriaSymmetricKeyEnc() throws Exception {
		String encData = braviriaAPI.BraviriaSymmetricKeyEnc("1", "3F2877F6203C9BFD3F2877F6203C9BFD", RSA_DATA);
		// Flag "2" reverses flag "1". The Base64 text is decoded to bytes first, and the reply
		// comes back as Base64 too.
		String plainData = braviriaAPI.BraviriaSymmetricKeyEnc("2", "3F2877F6203C9BFD3F2877F6203C9BFD",
				Base64.decodeBase64(encData.getBytes()));
		print("SymmetricKeyEnc", encData);
		check(Arrays.equals(RSA_DATA, Base64.decodeBase64(plainData.getBytes())), "SymmetricKeyEnc did not give the data back");
	}

	public static void BraviriaSymmetricKey2KeyEnc() throws Exception {
		String encData = braviriaAPI.BraviriaSymmetricKey2KeyEnc("00A", "X9DDFCD8B37D74CFCE9C269D6DF5F2ABF", "00",
				"00A", "X018C34C268B07DD566565C1445C48271", "00", RSA_DATA);
		print("SymmetricKey2KeyEnc", encData);
	}

	public static String BraviriaDerivePinOffsetFromPinByZpk() throws Exception {
		String offset = braviriaAPI.BraviriaDerivePinOffsetFromPinByZpk(ZPK, PVK, BraviriaEncryptPin(), ACC_NO);
		print("DerivePinOffset", offset);
		return offset;
	}

	public static void BraviriaVerifyPinOffsetAndPinByZpk() throws Exception {
		// Java evaluates arguments left to right, so this sends four requests: EncryptPin, then
		// EncryptPin and DerivePinOffset inside the offset maker, then the verify.
		int result = braviriaAPI.BraviriaVerifyPinOffsetAndPinByZpk(ZPK, PVK, BraviriaEncryptPin(), ACC_NO,
				BraviriaDerivePinOffsetFromPinByZpk());
		print("VerifyPinOffset", result);
	}

	public static String BraviriaGenerateCVV() throws Exception {
		String cvv = braviriaAPI.BraviriaGenerateCVV(CVK, "2812", "101", ACC_NO);
		print("GenerateCVV", cvv);
		return cvv;
	}

	public static void BraviriaVerifyCVV() throws Exception {
		// The CVV is generated and checked with the same key, the same two fields and the same
		// account number, so this is two requests.
		int result = braviriaAPI.BraviriaVerifyCVV(CVK, "2812", "101", ACC_NO, BraviriaGenerateCVV());
		print("VerifyCVV", result);
	}

	public static void BraviriaTransKeyByZmkToLmk() throws Exception {
		String keyByLmk = braviriaAPI.BraviriaTransKeyByZmkToLmk("0123456789ABCDEFFEDCBA9876543210", "kekiss.00.zmk", "1");
		print("TransKeyByZmkToLmk", keyByLmk);
	}

	public static void BraviriaKeyDiv() throws Exception {
		// The divisor is the 16 ASCII bytes of the digit string, not its value as hex.
		String key = braviriaAPI.BraviriaKeyDiv("7F8C87D549565DC37F8C87D549565DC3", "1234567890123450".getBytes());
		print("KeyDiv", key);
	}

	public static String BraviriaSymmetricK2LEncForInputOneKey() throws Exception {
		String keyByLmk = braviriaAPI.BraviriaSymmetricK2LEncForInputOneKey("00000000000000000000000000000000",
				"000000000000000000000000000000000000000000000000", "000");
		print("K2L", keyByLmk);
		return keyByLmk;
	}

	public static void BraviriaSymmetricL2KEncForOutputOneKey() throws Exception {
		// The key under LMK that the K2L wrapper returns is turned back into the ZMK form here, so
		// K2L always runs first.
		String keyByZmk = braviriaAPI.BraviriaSymmetricL2KEncForOutputOneKey("00000000000000000000000000000000",
				BraviriaSymmetricK2LEncForInputOneKey(), "000");
		print("L2K", keyByZmk);
	}

	/**
	 * Starts as many MyThreads as its argument says, each sending EACH_LOOP_NUM requests to the
	 * server at REMOTE_IP_ADDRESS.
	 */
	public static void main(String[] args) {
		InitialUtil.doInitial();
		LoadRunTest.initialize(Constants.valueOf("REMOTE_IP_ADDRESS"), true);
		// A missing argument throws ArrayIndexOutOfBoundsException and one that is not a number
		// throws NumberFormatException, so no thread starts in either case.
		int threads = Integer.parseInt(args[0]);
		for (int i = 0; i < threads; i++) {
			new MyThread().start();
		}
	}
}
