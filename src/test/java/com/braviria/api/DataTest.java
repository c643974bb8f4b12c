/*
 * Tests the data encryption calls of api and union, the symmetric encryption by key value and by
 * key name, and the SMS codes. Most checks make a round trip and then compare the two services'
 * results or the modes with each other. Some cases also run MyTest's wrappers, which pass as long
 * as they do not throw. Bad input is expected to be refused with "-00001", and a code that does
 * not match with "-00002".
 */
package com.braviria.api;

import static org.junit.Assert.*;

import com.braviria.test.MyTest;
import com.braviria.tool.Tools;
import javax.crypto.Cipher;
import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/** Data encryption, symmetric encryption by key value or name, SMS codes. */
public class DataTest extends StandInTest {
	private static final String ZEK = "MBS.00.zek", IV = "0000000000000000", DATA = "card data 123";
	private static final String PHONE = "13800138000";

	@Test
	public void dataIsEncryptedAndDecrypted() throws Exception {
		String hex = Tools.bytesToHexString(DATA.getBytes());
		String c = api.BraviriaEncryptData(ZEK, DATA.length(), DATA, IV, "1");
		// "card data 123" is 13 bytes, and it comes back as 32 hex digits, 16 bytes: it is padded
		// to two whole 8-byte blocks.
		assertTrue(c.matches("[0-9A-F]{32}"));
		assertEquals(hex, api.BraviriaDecryptData(ZEK, c.length(), c, IV, "1"));
		String u = union.UnionEncryptData(ZEK, DATA.length(), DATA, IV, "0");
		assertEquals(hex, union.UnionDecryptData(ZEK, u.length(), u, IV, "0"));

		// Both modes must round-trip through the plain-data calls of each service.
		for (String flag : new String[] { "1", "0" }) {
			String enc = api.BraviriaEncryptPlainData(ZEK, DATA, flag, IV);
			assertEquals(DATA, api.BraviriaDecryptEncData(ZEK, enc, flag, IV));
			assertEquals(DATA, union.UnionDecryptEncData(ZEK, union.UnionEncryptPlainData(ZEK, DATA, flag, IV), flag, IV));
		}
		// This wrapper does not compare its result, so it only checks that the calls complete.
		MyTest.BraviriaDecryptEncData();
		// Essc's calls: flag "NULL" sends no IV, and a fixed cipher text decrypts to something.
		String zep = union.UnionEncryptPlainData(ZEK, "3000.00         ", "NULL", "00000000000000000");
		assertEquals("3000.00         ", union.UnionDecryptEncData(ZEK, zep, "NULL", "00000000000000000"));
		// This cipher text is not made here, so the test only requires that it decrypts to
		// printable ASCII.
		assertTrue(union.UnionDecryptEncData(ZEK, "5B71B76AD110A565E22EED5B69A21A5C", "NULL", "00000000000000000").matches("[ -~]+"));
	}

	/** The modes are what they say: both services agree, CBC chains from the IV, the key matters. */
	@Test
	public void modesAndKeysAreHonoured() throws Exception {
		String ecb = api.BraviriaEncryptData(ZEK, DATA.length(), DATA, IV, "0");
		String cbc = api.BraviriaEncryptData(ZEK, DATA.length(), DATA, IV, "1");
		assertEquals(ecb, api.BraviriaEncryptPlainData(ZEK, DATA, "0", IV));
		assertEquals(cbc, api.BraviriaEncryptPlainData(ZEK, DATA, "1", IV));
		// With an all-zero IV, the first CBC block is the cipher of the first plain block XOR
		// zero, which is the same as its ECB block.
		assertEquals(ecb.substring(0, 16), cbc.substring(0, 16));
		// From the second block on, CBC chains the previous cipher block in, so the two modes must
		// differ.
		assertFalse(ecb.substring(16).equals(cbc.substring(16)));
		String otherIv = api.BraviriaEncryptData(ZEK, DATA.length(), DATA, "0102030405060708", "1");
		assertFalse(otherIv.substring(0, 16).equals(cbc.substring(0, 16)));
		// A wrong IV spoils the first decrypted block, so the hex of the data is not given back.
		assertFalse(Tools.bytesToHexString(DATA.getBytes()).equals(api.BraviriaDecryptData(ZEK, cbc.length(), cbc, "0102030405060708", "1")));
		assertFalse(ecb.equals(api.BraviriaEncryptData("MBS.01.zek", DATA.length(), DATA, IV, "0")));
		assertFalse(DATA.equals(api.BraviriaDecryptEncData("MBS.01.zek", ecb, "0", IV)));
	}

	@Test
	public void symmetricEncryptionByKeyValueAndName() throws Exception {
		byte[] key = Tools.hexStringToByte("0123456789ABCDEFFEDCBA9876543210"), data = "24 bytes of data to code".getBytes();
		String enc = api.BraviriaSymmetricKeyEnc("1", Tools.bytesToHexString(key), data);
		// The 24-byte data is three whole 8-byte blocks, so the Base64 result must equal the JDK's
		// cipher text exactly.
		assertArrayEquals(des3(Cipher.ENCRYPT_MODE, key, data), Base64.decodeBase64(enc));
		assertArrayEquals(data, Base64.decodeBase64(api.BraviriaSymmetricKeyEnc("2", Tools.bytesToHexString(key), Base64.decodeBase64(enc))));
		MyTest.BraviriaSymmetricKeyEnc();

		String byName = api.BraviriaSymmetricKeyEncByFileName("1", "kekiss.00.zmk", data);
		byte[] array = api.BraviriaSymmetricKeyEncByFileNameOfArray("1", "kekiss.00.zmk", data);
		// The three forms by key name must carry the same cipher text: as Base64, as raw bytes and
		// as hex.
		assertArrayEquals(Base64.decodeBase64(byName), array);
		assertEquals(Tools.bytesToHexString(array), api.BraviriaSymmetricKeyEncByFileNameOfHex("1", "kekiss.00.zmk", data));
		assertFalse(byName.equals(api.BraviriaSymmetricKeyEncByFileName("1", "other.00.zmk", data)));
		assertArrayEquals(data, api.BraviriaSymmetricKeyEncByFileNameOfArray("2", "kekiss.00.zmk", array));
	}

	@Test
	public void smsCodesByTimeAndByChallenge() throws Exception {
		String code = api.braviriaGenSMSCodeBytime(PHONE, 6, 60, 2);
		assertTrue(code.matches("\\d{6}"));
		// The length argument shapes the code: 6 gives six digits here and 8 gives eight
		// characters below.
		assertTrue(api.braviriaVerSMSCodeBytime(PHONE, code, 6, 60, 2));
		refused("-00002", () -> api.braviriaVerSMSCodeBytime("13900139000", code, 6, 60, 2));
		assertEquals(8, api.braviriaGenSMSCodeBytime(PHONE, 8, 60, 2).length());

		byte[] msg = "challenge 42".getBytes();
		String byMsg = api.braviriaGenSMSCodeByMsg(PHONE, msg, "", 6, 60, 1);
		// The same phone number and message must give the same code twice.
		assertEquals(byMsg, api.braviriaGenSMSCodeByMsg(PHONE, msg, "", 6, 60, 1));
		assertTrue(api.braviriaVerSMSCodeByMsg(PHONE, msg, byMsg, 6, 60, 1));
		// The code is bound to the message and to the phone number, so changing either one gets
		// "-00002".
		refused("-00002", () -> api.braviriaVerSMSCodeByMsg(PHONE, "challenge 43".getBytes(), byMsg, 6, 60, 1));
		refused("-00002", () -> api.braviriaVerSMSCodeByMsg("13900139000", msg, byMsg, 6, 60, 1));
	}

	@Test
	public void badInputIsRefused() {
		// The cipher text is 4 hex digits, 2 bytes, not a whole 8-byte block.
		refused("-00001", () -> api.BraviriaDecryptData(ZEK, 4, "0011", IV, "0"));
		refused("-00001", () -> api.BraviriaDecryptEncData(ZEK, "not hex!", "0", IV));
		// An IV of 17 digits is refused, and one with letters outside hex, as below, is refused
		// too.
		refused("-00001", () -> api.BraviriaEncryptData(ZEK, DATA.length(), DATA, "00000000000000000", "1"));
		refused("-00001", () -> api.BraviriaEncryptPlainData(ZEK, DATA, "1", "00000000zz000000"));
		refused("-00001", () -> api.BraviriaEncryptData(ZEK, DATA.length(), DATA, IV, "7"));
		// The declared length is 3 beyond the data actually given.
		refused("-00001", () -> api.BraviriaEncryptData(ZEK, DATA.length() + 3, DATA, IV, "0"));
		// A key of 30 hex digits, 15 bytes, is refused.
		refused("-00001", () -> api.BraviriaSymmetricKeyEnc("1", "0123456789ABCDEFFEDCBA98765432", new byte[8]));
		refused("-00001", () -> api.BraviriaSymmetricKeyEnc("1", "not a hex key", new byte[8]));
		refused("-00001", () -> api.BraviriaSymmetricKeyEncByFileName("2", "kekiss.00.zmk", new byte[5]));
		// A code length of zero and a window of zero are each refused before any code is made.
		refused("-00001", () -> api.braviriaGenSMSCodeBytime(PHONE, 0, 60, 1));
		refused("-00001", () -> api.braviriaGenSMSCodeBytime(PHONE, 6, 0, 1));
		refused("-00001", () -> api.braviriaVerSMSCodeBytime(PHONE, "123456", 6, 60, 0));
	}
}
