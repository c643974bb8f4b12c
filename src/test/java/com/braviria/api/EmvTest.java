/*
 * Tests the EMV derived-key calls: ARQC MAC and verification, both ARPC forms, PBOC MAC and script
 * data encryption. Each test makes a result and then changes one input at a time to show that the
 * result depends on it. Most results are also compared across api, union and the MyTest and
 * Example wrappers. A result that fails a check is expected to be refused with "-00002", and
 * malformed input with "-00001". The last test runs UnionTest.main and inspects only what it
 * prints.
 */
package com.braviria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ZenneRo.JavaEsscAPI.UnionTest;
import com.braviria.test.Example;
import com.braviria.test.MyTest;
import com.braviria.tool.Tools;
import org.junit.Test;

/** EMV / PBOC and UnionTest against the stand-in, through the project's own classes. */
public class EmvTest extends StandInTest {
	/**
	 * These are the same key names, PAN and PSN as MyTest's constants, so the MyTest calls below
	 * act on the same card.
	 */
	private static final String AC = "pboc20.udk.mdk-ac", ENC = "pboc20.enc.mdk-enc", PAN = "0011002213763700", PSN = "0004";
	private static final String DATA = "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002";
	private static final String HEX16 = "[0-9A-F]{16}";

	@Test
	public void derivedKeyMacIsAnArqcThatVerifies() throws Exception {
		String arqc = api.BraviriaGenerateMacUsingDerivedKey2(AC, 1, PAN, PSN, DATA);
		assertTrue(arqc, arqc.matches(HEX16));
		assertTrue(api.BraviriaVerifyARQCUsingDerivedKey(AC, 1, PAN, PSN, DATA, arqc, 0));
		// union must accept the ARQC in lower case.
		assertTrue(union.UnionVerifyARQCUsingDerivedKey(AC, 1, PAN, PSN, DATA, arqc.toLowerCase(), 0));
		// This fixed value was not made from these inputs, so it does not verify.
		refused("-00002", () -> api.BraviriaVerifyARQCUsingDerivedKey(AC, 1, PAN, PSN, DATA, "AE35EBC2CF7F3F35", 0));
		MyTest.BraviriaVerifyARQCUsingDerivedKey();
		MyTest.BraviriaGenerateARPCUsingDerivedKey();
		MyTest.BraviriaGenerateARPCUsingDerivedKey2();
		MyTest.BraviriaEncryptDataUsingDerivedKey();
	}

	@Test
	public void arqcIsBoundToEveryDerivationInput() throws Exception {
		String arqc = api.BraviriaGenerateMacUsingDerivedKey2(AC, 1, PAN, PSN, DATA);
		// One hex digit of the data is changed here; each refusal below changes exactly one other
		// derivation input.
		String otherData = DATA.replace("AF7C", "AF7D");
		refused("-00002", () -> api.BraviriaVerifyARQCUsingDerivedKey(AC, 1, PAN, PSN, otherData, arqc, 0));
		refused("-00002", () -> api.BraviriaVerifyARQCUsingDerivedKey("pboc20.udk.mdk-ac2", 1, PAN, PSN, DATA, arqc, 0));
		refused("-00002", () -> api.BraviriaVerifyARQCUsingDerivedKey(AC, 2, PAN, PSN, DATA, arqc, 0));
		refused("-00002", () -> api.BraviriaVerifyARQCUsingDerivedKey(AC, 1, "0011002213763701", PSN, DATA, arqc, 0));
		refused("-00002", () -> api.BraviriaVerifyARQCUsingDerivedKey(AC, 1, PAN, "0005", DATA, arqc, 0));
	}

	@Test
	public void keyVersionsAboveNineArePackedWhole() throws Exception {
		String arqc = api.BraviriaGenerateMacUsingDerivedKey2(AC, 10, PAN, PSN, DATA);
		// If version 10 were cut to its first digit it would act as version 1, and the two MACs
		// would be equal.
		assertNotEquals(arqc, api.BraviriaGenerateMacUsingDerivedKey2(AC, 1, PAN, PSN, DATA));
		assertTrue(api.BraviriaVerifyARQCUsingDerivedKey(AC, 10, PAN, PSN, DATA, arqc, 0));
		assertTrue(api.BraviriaGenerateARPCUsingDerivedKey2(AC, 10, PAN, PSN, arqc, "12", 0).matches(HEX16));
		assertTrue(api.BraviriaGenerateARPCUsingDerivedKey(AC, 10, PAN, PSN, DATA, arqc, "12", 0).matches(HEX16));
		assertNotEquals(api.BraviriaEncryptDataUsingDerivedKey(1, ENC, 1, PAN, PSN, DATA), api.BraviriaEncryptDataUsingDerivedKey(1, ENC, 10, PAN, PSN, DATA));
	}

	@Test
	public void macFormWithoutTwoIsTheSameMacInHex() throws Exception {
		String mac2 = api.BraviriaGenerateMacUsingDerivedKey2("pboc20.mac.mdk-ac", 1, PAN, PSN, DATA);
		String mac = union.UnionGenerateMacUsingDerivedKey("pboc20.mac.mdk-ac", 1, PAN, PSN, DATA);
		// BraviriaGenerateMacUsingDerivedKey hex-encodes the reply's characters.
		assertEquals(Tools.bcd2Str(mac2.getBytes()), mac);
		assertEquals(mac, api.BraviriaGenerateMacUsingDerivedKey("pboc20.mac.mdk-ac", 1, PAN, PSN, DATA));
		// The MAC depends on the data: replacing its first byte with FF changes it.
		assertNotEquals(mac2, api.BraviriaGenerateMacUsingDerivedKey2("pboc20.mac.mdk-ac", 1, PAN, PSN, "FF" + DATA.substring(2)));
	}

	@Test
	public void arpcBothFormsChangeWithArcArqcAndData() throws Exception {
		String arqc = api.BraviriaGenerateMacUsingDerivedKey2(AC, 1, PAN, PSN, DATA);
		String a2 = api.BraviriaGenerateARPCUsingDerivedKey2(AC, 1, PAN, PSN, arqc, "12", 0);
		assertTrue(a2, a2.matches(HEX16));
		assertEquals(a2, union.UnionGenerateARPCUsingDerivedKey2(AC, 1, PAN, PSN, arqc, "12", 0));
		// The ARC, "3030" against "12", and the ARQC each change the first ARPC form.
		assertNotEquals(a2, api.BraviriaGenerateARPCUsingDerivedKey2(AC, 1, PAN, PSN, arqc, "3030", 0));
		assertNotEquals(a2, api.BraviriaGenerateARPCUsingDerivedKey2(AC, 1, PAN, PSN, "29859AE2B156C4C5", "12", 0));
		String a = api.BraviriaGenerateARPCUsingDerivedKey(AC, 1, PAN, PSN, DATA, arqc, "12", 0);
		assertTrue(a, a.matches(HEX16));
		assertEquals(a, union.UnionGenerateARPCUsingDerivedKey(AC, 1, PAN, PSN, DATA, arqc, "12", 0));
		// The two ARPC forms do not give the same value for the same ARQC and ARC.
		assertNotEquals(a2, a);
		assertNotEquals(a, api.BraviriaGenerateARPCUsingDerivedKey(AC, 1, PAN, PSN, DATA, arqc, "13", 0));
		assertNotEquals(a, api.BraviriaGenerateARPCUsingDerivedKey(AC, 1, PAN, PSN, "FF" + DATA.substring(2), arqc, "12", 0));
	}

	@Test
	public void pbocMacByValueOrNameAndItsVerifyMac() throws Exception {
		String key = "A873DE7D24B0D2CAA873DE7D24B0D2CA";
		String mac = api.BraviriaPBOCMac("1", "0", key, PAN, DATA, "", "");
		assertTrue(mac, mac.matches(HEX16));
		assertNotEquals(mac, api.BraviriaPBOCMac("1", "0", key, PAN, "FF" + DATA.substring(2), "", ""));
		// Passing a MAC as the sixth argument verifies it, case-insensitively, and echoes the MAC
		// back; a wrong one is refused below.
		assertEquals(mac, api.BraviriaPBOCMac("1", "0", key, PAN, DATA, mac.toLowerCase(), ""));
		refused("-00002", () -> api.BraviriaPBOCMac("1", "0", key, PAN, DATA, "0000000000000000", ""));
		// Flag 2 names the key: the same derivation as the derived-key MAC.
		assertEquals(api.BraviriaGenerateMacUsingDerivedKey2(AC, 1, PAN, PSN, DATA), api.BraviriaPBOCMac("2", "1", AC, PAN, DATA, "", PSN));
	}

	@Test
	public void scriptEncryptionChangesWithPanAndTakesTextData() throws Exception {
		String enc = api.BraviriaEncryptDataUsingDerivedKey(1, ENC, 1, PAN, PSN, DATA);
		assertTrue(enc, enc.matches("([0-9A-F]{16})+"));
		assertNotEquals(enc, api.BraviriaEncryptDataUsingDerivedKey(1, ENC, 1, "0011002213763701", PSN, DATA));
		// The first argument changes the result too: 0 and 1 give different cipher texts.
		assertNotEquals(enc, api.BraviriaEncryptDataUsingDerivedKey(0, ENC, 1, PAN, PSN, DATA));
		// Data that is not hex is taken as text: 74 bytes, zero-padded to 80.
		String text = api.BraviriaEncryptDataUsingDerivedKey(1, ENC, 1, PAN, PSN, DATA.replace("99AF", "99PF"));
		// 80 bytes is the next multiple of 8 above 74, ten blocks.
		assertEquals(80, text.length() / 2);
		// The example encrypts the same hex data.
		assertTrue(logged(Example::BraviriaEncryptDataUsingDerivedKey).contains("encryData=" + enc));
	}

	@Test
	public void badInputsAreRefusedAsBadInput() {
		// A PAN containing "AB" is refused as bad input before any ARQC check is made.
		refused("-00001", () -> api.BraviriaVerifyARQCUsingDerivedKey(AC, 1, "62217851030000AB", PSN, DATA, "AE35EBC2CF7F3F35", 0));
		// An ARQC of 14 digits and a PSN of 17 digits are each refused.
		refused("-00001", () -> api.BraviriaGenerateARPCUsingDerivedKey2(AC, 1, PAN, PSN, "AE35EBC2CF7F3F", "12", 0));
		refused("-00001", () -> api.BraviriaGenerateARPCUsingDerivedKey2(AC, 1, PAN, "00112233445566778", "AE35EBC2CF7F3F35", "12", 0));
		refused("-00001", () -> api.BraviriaPBOCMac("1", "0", "not a key value", PAN, DATA, "", ""));
	}

	@Test
	public void unionTestPrintsBothArpcsThenStopsAtTheForeignArqc() throws Exception {
		String printed = output(false, () -> UnionTest.main(new String[0]));
		// The captured output must hold a "tt=" line and an "ss=" line, each with 16 upper-case
		// hex digits.
		assertTrue(printed, printed.matches("(?s).*tt=[0-9A-F]{16}\\R.*ss=[0-9A-F]{16}\\R.*"));
		// No "t=true" and no "mac=" may appear, so UnionTest must stop at the ARQC check, before
		// any later output.
		assertTrue(printed, !printed.contains("t=true") && !printed.contains("mac="));
	}
}
