/*
 * Checks MAC, ChinaPay MAC and CVV generation and verification against the server StandInTest
 * starts, across BraviriaAPI, UnionAPI, CopyOfPwdUtil and MyTest. A value made through one client
 * must come back identical from the others and verify with result 0. Changed data, keys or codes
 * must be refused with -00002 and malformed input with -00001, after which the server must still
 * answer.
 */
package com.braviria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.braviria.test.CopyOfPwdUtil;
import com.braviria.test.MyTest;
import org.junit.Test;

/** MACs and CVVs against the stand-in, through the project's own classes. */
public class MacCvvTest extends StandInTest {
	private static final String ZAK = "MBS.00.zak", CVK = "CAR.00.cvk", PAN = "6221785103000044";
	/**
	 * Every call passes DATA.length() as the length argument, so length and text always agree.
	 */
	private static final String DATA = "BC_0202014-03-05 17:09:18";

	@Test
	public void macVerifiesInEveryForm() throws Exception {
		String mac = api.BraviriaGenerateMac(ZAK, DATA.length(), DATA);
		assertTrue(mac, mac.matches("[0-9A-F]{16}"));
		assertEquals(0, api.BraviriaVerifyMac(ZAK, DATA.length(), DATA, mac));
		assertEquals(mac, union.UnionGenerateMac(ZAK, DATA.length(), DATA));
		// UnionVerifyMac must accept the lowercase form, so its hex comparison ignores case.
		assertEquals(0, union.UnionVerifyMac(ZAK, DATA.length(), DATA, mac.toLowerCase()));
		assertEquals(mac, CopyOfPwdUtil.BraviriaGenerateMac(ZAK, DATA.length(), DATA));
		assertEquals(0, CopyOfPwdUtil.BraviriaVerifyMac(ZAK, DATA.length(), DATA, mac));
		// MyTest runs its own MAC check through the api that StandInTest assigned to
		// MyTest.braviriaAPI.
		MyTest.BraviriaVerifyMac();
		assertNotEquals(mac, api.BraviriaGenerateMac("MBS.01.zak", DATA.length(), DATA));
	}

	@Test
	public void macByKeyValueOverReadKeyEqualsMacByName() throws Exception {
		// ReadKey returns the key value in its first element, and a MAC made from that value must
		// equal the MAC made by the key's name.
		String value = api.BraviriaReadKey(ZAK)[0];
		String mac = api.BraviriaGenerateMac(ZAK, DATA.length(), DATA);
		assertEquals(mac, api.BraviriaGenerateMacByKeyValue(value, DATA.length(), DATA));
		assertEquals(mac, union.UnionGenerateMacByKeyValue(value, DATA.length(), DATA));
		assertEquals(mac, CopyOfPwdUtil.BraviriaGenerateMacByKeyValue(value, DATA.length(), DATA));
		assertEquals(0, api.BraviriaVerifyMacByKeyValue(value, DATA.length(), DATA, mac));
		assertEquals(0, union.UnionVerifyMacByKeyValue(value, DATA.length(), DATA, mac));
		assertEquals(0, CopyOfPwdUtil.BraviriaVerifyMacByKeyValue(value, DATA.length(), DATA, mac));
	}

	@Test
	public void chinaPayMacIsItsOwnAndVerifies() throws Exception {
		String cp = api.BraviriaGenerateChinaPayMac(ZAK, DATA.length(), DATA);
		assertNotEquals(api.BraviriaGenerateMac(ZAK, DATA.length(), DATA), cp);
		assertTrue(cp, cp.matches("[0-9A-F]{8}"));
		assertEquals(0, api.BraviriaVerifyChinaPayMac(ZAK, DATA.length(), DATA, cp));
		assertEquals(cp, union.UnionGenerateChinaPayMac(ZAK, DATA.length(), DATA));
		assertEquals(0, union.UnionVerifyChinaPayMac(ZAK, DATA.length(), DATA, cp));
		// The key read out under a ZMK gives, with that ZMK, the MAC the key gives by name.
		String underZmk = api.BraviriaReadKeyBySpecZmk(ZAK, "kekiss.00.zmk")[0];
		assertEquals(cp, api.BraviriaGenerateChinaPayMacUsingKeyByZmk("kekiss.00.zmk", underZmk, DATA.length(), DATA));
		assertEquals(cp, union.UnionGenerateChinaPayMacUsingKeyByZmk("kekiss.00.zmk", underZmk, DATA.length(), DATA));
		// Decrypting the same exported value under a different ZMK must give a different MAC.
		assertNotEquals(cp, api.BraviriaGenerateChinaPayMacUsingKeyByZmk("other.00.zmk", underZmk, DATA.length(), DATA));
	}

	@Test
	public void cvvVerifies() throws Exception {
		String cvv = api.BraviriaGenerateCVV(CVK, "2812", "101", PAN);
		// Generation and verification must use the same 2812 and 101 arguments; the refusals below
		// change each one in turn.
		assertTrue(cvv, cvv.matches("\\d{3}"));
		assertEquals(0, api.BraviriaVerifyCVV(CVK, "2812", "101", PAN, cvv));
		assertEquals(cvv, union.UnionGenerateCVV(CVK, "2812", "101", PAN));
		assertEquals(0, union.UnionVerifyCVV(CVK, "2812", "101", PAN, cvv));
		MyTest.BraviriaVerifyCVV();
	}

	@Test
	public void changedMacDataOrKeyIsRefused() throws Exception {
		String mac = api.BraviriaGenerateMac(ZAK, DATA.length(), DATA);
		// DATA contains a 9 in 17:09:18, so the replacement yields 17:08:18, a text of equal
		// length that differs.
		String other = DATA.replace('9', '8');
		refused("-00002", () -> api.BraviriaVerifyMac(ZAK, other.length(), other, mac));
		// Swaps the first hex digit between 0 and 1, so the tampered MAC always differs from the
		// real one in exactly one character.
		refused("-00002", () -> api.BraviriaVerifyMac(ZAK, DATA.length(), DATA, (mac.charAt(0) == '0' ? "1" : "0") + mac.substring(1)));
		refused("-00002", () -> api.BraviriaVerifyMac("MBS.01.zak", DATA.length(), DATA, mac));
		String value = api.BraviriaReadKey("MBS.01.zak")[0];
		refused("-00002", () -> api.BraviriaVerifyMacByKeyValue(value, DATA.length(), DATA, mac));
		String cp = api.BraviriaGenerateChinaPayMac(ZAK, DATA.length(), DATA);
		refused("-00002", () -> api.BraviriaVerifyChinaPayMac(ZAK, other.length(), other, cp));
		// The two MAC kinds are not interchangeable: each verifier refuses the other's output.
		refused("-00002", () -> api.BraviriaVerifyChinaPayMac(ZAK, DATA.length(), DATA, mac));
		refused("-00002", () -> api.BraviriaVerifyMac(ZAK, DATA.length(), DATA, cp));
	}

	@Test
	public void otherCvvOrCardDataIsRefused() throws Exception {
		String cvv = api.BraviriaGenerateCVV(CVK, "2812", "101", PAN);
		// Adding one modulo 1000 and padding back to three digits always gives a different CVV of
		// valid form: 999 becomes 0, padded to 000, and 041 becomes 42, padded to 042.
		String wrong = String.valueOf((Integer.parseInt(cvv) + 1) % 1000);
		refused("-00002", () -> api.BraviriaVerifyCVV(CVK, "2812", "101", PAN, "000".substring(wrong.length()) + wrong));
		refused("-00002", () -> api.BraviriaVerifyCVV(CVK, "2912", "101", PAN, cvv));
		refused("-00002", () -> api.BraviriaVerifyCVV(CVK, "2812", "201", PAN, cvv));
		refused("-00002", () -> api.BraviriaVerifyCVV("CAR.01.cvk", "2812", "101", PAN, cvv));
	}

	@Test
	public void badInputIsRefusedAndServerGoesOn() throws Exception {
		// Each is refused as malformed with -00001: a non-hex key value, a 14-character key value,
		// a 4-character key under the ZMK, a non-digit in 28-2, a letter in the PAN and the
		// four-digit 1010.
		refused("-00001", () -> api.BraviriaGenerateMacByKeyValue("XYZ", DATA.length(), DATA));
		refused("-00001", () -> api.BraviriaGenerateMacByKeyValue("0123456789ABCD", DATA.length(), DATA));
		refused("-00001", () -> api.BraviriaGenerateChinaPayMacUsingKeyByZmk("kekiss.00.zmk", "0123", DATA.length(), DATA));
		refused("-00001", () -> api.BraviriaGenerateCVV(CVK, "28-2", "101", PAN));
		refused("-00001", () -> api.BraviriaGenerateCVV(CVK, "2812", "101", "62217851A3000044"));
		refused("-00001", () -> api.BraviriaVerifyCVV(CVK, "2812", "1010", PAN, "123"));
		// A full MAC round trip after the refusals shows the server is still serving requests.
		assertEquals(0, api.BraviriaVerifyMac(ZAK, DATA.length(), DATA, api.BraviriaGenerateMac(ZAK, DATA.length(), DATA)));
	}
}
