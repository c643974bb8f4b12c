/*
 * Checks PIN operations against the server StandInTest starts: PIN blocks under ZPKs, translation
 * between keys and accounts, PINs under the LMK, PVVs, offsets, FINSE blocks and hashes. Values
 * from BraviriaAPI must match those from UnionAPI, PwdUtil and CopyOfPwdUtil, and decryption must
 * return the original PIN. Wrong PINs or PVKs are refused with -00002, while blocks that cannot be
 * opened and malformed input are refused with -00001.
 */
package com.braviria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.braviria.test.CopyOfPwdUtil;
import com.braviria.test.MyTest;
import esscstub.Crypto;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import org.junit.Test;
import trades.lib.comm.PwdUtil;

/** PIN blocks, PINs under the LMK, PVVs and offsets, and the hash, through the project's classes. */
public class PinTest extends StandInTest {
	private static final String ZPK = "YAC.00.zpk", ZPK2 = "CCS.00.zpk", PVK = "CAR.00.pvk", PIN = "123456";
	/**
	 * ACC2 has 19 digits against ACC's 16, so translation with two accounts spans accounts of
	 * different lengths.
	 */
	private static final String ACC = "6221785103000044", ACC2 = "6228654000014556070";

	@Test
	public void pinBlocksEncryptDecryptAndTranslate() throws Exception {
		String block = api.BraviriaEncryptPin(ZPK, PIN, ACC);
		assertTrue(block, block.matches("[0-9A-F]{16}"));
		assertEquals(PIN, api.BraviriaDecryptPin(ZPK, block, ACC));
		// Translation under one account keeps the PIN, so ZPK2 must open the translated block with
		// the same ACC.
		assertEquals(PIN, api.BraviriaDecryptPin(ZPK2, api.BraviriaTranslatePin(ZPK, ZPK2, block, ACC), ACC));
		String moved = api.BraviriaTranslatePinWith2AccNo(ZPK, ZPK2, block, ACC, ACC2);
		assertEquals(PIN, api.BraviriaDecryptPin(ZPK2, moved, ACC2));
		assertEquals(moved, PwdUtil.UnionTranslatePinWith2AccNo(ZPK, ZPK2, block, ACC, ACC2));
		// CopyOfPwdUtil logs the call, but neither the PIN blocks nor the accounts.
		String log = logged(() -> assertEquals(moved, CopyOfPwdUtil.BraviriaTranslatePinWith2AccNo(ZPK, ZPK2, block, ACC, ACC2)));
		assertTrue(log, log.contains(ZPK2) && !log.contains(block) && !log.contains(moved) && !log.contains(ACC));
		// The encrypted PIN of 435 is Base64 of the zero-padded digits under the ZPK.
		String enc = Base64.getEncoder().encodeToString(Crypto.des3(true, "ECB", Crypto.key(ZPK), null, Arrays.copyOf(PIN.getBytes(), 8)));
		assertEquals(block, api.BraviriaEncryptEncPin(ZPK, enc, ACC));
		assertEquals(block, union.UnionEncryptPinByEncryPinData(ZPK, enc, ACC));
		String hash = api.BraviriaTransLoginPassword("secret1");
		assertTrue(hash, hash.matches("[0-9A-F]{64}"));
		// The hash is deterministic: the same password always gives the same 64 hex characters,
		// and another password gives a different value.
		assertEquals(hash, api.BraviriaTransLoginPassword("secret1"));
		assertNotEquals(hash, api.BraviriaTransLoginPassword("secret2"));
		// FINSE takes the 12 account digits the client cuts out and answers a block under the key "FINSE".
		String finse = union.unionTranslatePinBlockWithFINSE(block, ZPK, ACC);
		assertEquals(finse, api.unionTranslatePinBlockWithFINSE(block, ZPK, ACC));
		// FINSE is passed here as a key name, and opening the FINSE block with it must give the
		// PIN back.
		assertEquals(PIN, api.BraviriaDecryptPin("FINSE", finse, ACC));
		MyTest.BraviriaDecryptPin();
		String essc = union.UnionEncryptPin("YAC.00.zpk", "000000", ACC);
		// UnionAPI alone round-trips the PIN 000000 from YAC.00.zpk to CAR.00.zpk, with the same
		// account passed as both accounts.
		assertEquals("000000", union.UnionDecryptPin("CAR.00.zpk", union.UnionTranslatePinWith2AccNo("YAC.00.zpk", "CAR.00.zpk", essc, ACC, ACC), ACC));
	}

	/** PwdUtil passes the ZPK as both key names; an empty second name would be refused by the client. */
	@Test
	public void pwdUtilTranslatesBetweenAccountsUnderOneZpk() throws Exception {
		String moved = PwdUtil.UnionTranslatePinWith2AccNo(ZPK, api.BraviriaEncryptPin(ZPK, PIN, ACC), ACC, ACC2);
		assertEquals(PIN, api.BraviriaDecryptPin(ZPK, moved, ACC2));
	}

	@Test
	public void pinUnderLmkMatchesItsPinBlock() throws Exception {
		String block = api.BraviriaEncryptPin(ZPK, PIN, ACC);
		// The first argument 7 is accepted here, while badPinsAndFieldsAreRefused expects 4 to be
		// refused.
		String byLmk = api.BraviriaEncryptPinByLmk(7, PIN, ACC);
		assertTrue(byLmk, byLmk.matches("[0-9A-F]{16}"));
		// Deriving the LMK form from the ZPK block must give exactly the value encrypted directly
		// under the LMK for the same PIN and account.
		assertEquals(byLmk, api.BraviriaDerivePinByLmkFromPinByZpk(ZPK, block, ACC));
		assertEquals(0, api.BraviriaVerifyPinByLmkAndPinByZpk(ZPK, block, ACC, byLmk));
		String pwd = PwdUtil.UnionEncryptPinByLmk(PIN);
		// PwdUtil takes no account, so the block is made and checked with the account
		// 0000000000000000 on both sides.
		assertEquals(0, union.UnionVerifyPinByLmkAndPinByZpk(ZPK2, api.BraviriaEncryptPin(ZPK2, PIN, "0000000000000000"), "0000000000000000", pwd));
		String random = api.BraviriaGeneratePinRandomly(6, ACC);
		assertTrue(random, random.matches("[0-9A-F]{16}"));
		// Two random PINs for the same account must differ, which a fixed result would fail.
		assertNotEquals(random, api.BraviriaGeneratePinRandomly(6, ACC));
	}

	@Test
	public void pvvAndOffsetVerify() throws Exception {
		String block = api.BraviriaEncryptPin(ZPK, PIN, ACC);
		String pvv = api.BraviriaDerivePVVFromPinByZpk(ZPK, PVK, block, ACC);
		assertTrue(pvv, pvv.matches("\\d{4}"));
		assertEquals(0, api.BraviriaVerifyPVVAndPinByZpk(ZPK, PVK, block, ACC, pvv));
		String offset = api.BraviriaDerivePinOffsetFromPinByZpk(ZPK, PVK, block, ACC);
		assertTrue(offset, offset.matches("\\d{4}F{8}"));
		assertEquals(0, api.BraviriaVerifyPinOffsetAndPinByZpk(ZPK, PVK, block, ACC, offset));
		MyTest.BraviriaVerifyPinOffsetAndPinByZpk();
		// FINSE sends the offset as a format 0 block under the PVK.
		String finse = union.unionTranslatePinOffSetWithFINSE(offset, ACC, PVK);
		assertEquals(finse, api.unionTranslatePinOffSetWithFINSE(offset, ACC, PVK));
		// Only the first four offset characters come back from the FINSE block, matching the four
		// digits before the F padding.
		assertEquals(offset.substring(0, 4), api.BraviriaDecryptPin(PVK, finse, ACC));
	}

	@Test
	public void hashEqualsTheJdkDigest() throws Exception {
		String sha1 = Crypto.hex(MessageDigest.getInstance("SHA-1").digest("abc".getBytes()));
		// The api accepts SHA1 and UnionAPI accepts 1 for SHA-1; results are uppercased before
		// comparison, so the case the server uses does not matter.
		assertEquals(sha1, api.UnionHash("SHA1", "abc", 3).toUpperCase());
		assertEquals(sha1, union.UnionHash("1", "abc", 3).toUpperCase());
		assertEquals(Crypto.hex(MessageDigest.getInstance("SHA-256").digest("abc".getBytes())), union.UnionHash("SHA-256", "abc", 3).toUpperCase());
		refused("-00001", () -> api.UnionHash("SHA3", "abc", 3));
	}

	@Test
	public void anotherPinFailsEveryVerification() throws Exception {
		String block = api.BraviriaEncryptPin(ZPK, PIN, ACC), other = api.BraviriaEncryptPin(ZPK, "654321", ACC);
		String pvv = api.BraviriaDerivePVVFromPinByZpk(ZPK, PVK, block, ACC);
		String offset = api.BraviriaDerivePinOffsetFromPinByZpk(ZPK, PVK, block, ACC);
		// A block for 654321 must fail every check built from the block for 123456.
		refused("-00002", () -> api.BraviriaVerifyPVVAndPinByZpk(ZPK, PVK, other, ACC, pvv));
		refused("-00002", () -> api.BraviriaVerifyPinOffsetAndPinByZpk(ZPK, PVK, other, ACC, offset));
		refused("-00002", () -> api.BraviriaVerifyPinByLmkAndPinByZpk(ZPK, other, ACC, api.BraviriaEncryptPinByLmk(7, PIN, ACC)));
		// The PVV and offset depend on the PVK too.
		refused("-00002", () -> api.BraviriaVerifyPVVAndPinByZpk(ZPK, "CAR.01.pvk", block, ACC, pvv));
		refused("-00002", () -> api.BraviriaVerifyPinOffsetAndPinByZpk(ZPK, "CAR.01.pvk", block, ACC, offset));
	}

	@Test
	public void aPinBlockOpensOnlyWithItsKeyAndAccount() throws Exception {
		String block = api.BraviriaEncryptPin(ZPK, PIN, ACC);
		// Opening a block with the wrong key is refused as -00001, not as a mismatch.
		refused("-00001", () -> api.BraviriaDecryptPin(ZPK2, block, ACC));
		// The account's last digits before the check digit fall on the PIN field's F padding.
		refused("-00001", () -> api.BraviriaDecryptPin(ZPK, block, "6221785103000051"));
		refused("-00001", () -> api.BraviriaTranslatePin(ZPK2, ZPK, block, ACC));
		// An LMK PIN made for ACC2 cannot be checked against a block made for ACC.
		refused("-00001", () -> api.BraviriaVerifyPinByLmkAndPinByZpk(ZPK, block, ACC, api.BraviriaEncryptPinByLmk(7, PIN, ACC2)));
	}

	@Test
	public void badPinsAndFieldsAreRefused() throws Exception {
		// Each is refused with -00001: a letter in the PIN, a 3-digit PIN, an 8-digit account, a
		// non-hex block, LMK argument 4, argument 13 to GeneratePinRandomly (which accepts 6), a
		// non-Base64 string and a letter in the offset.
		refused("-00001", () -> api.BraviriaEncryptPin(ZPK, "12a4", ACC));
		refused("-00001", () -> api.BraviriaEncryptPin(ZPK, "123", ACC));
		refused("-00001", () -> api.BraviriaEncryptPin(ZPK, PIN, "62217851"));
		refused("-00001", () -> api.BraviriaDecryptPin(ZPK, "ZZ542EC1A95CAD58", ACC));
		refused("-00001", () -> api.BraviriaEncryptPinByLmk(4, PIN, ACC));
		refused("-00001", () -> api.BraviriaGeneratePinRandomly(13, ACC));
		refused("-00001", () -> api.BraviriaEncryptEncPin(ZPK, "not*base64", ACC));
		refused("-00001", () -> api.BraviriaVerifyPinOffsetAndPinByZpk(ZPK, PVK, api.BraviriaEncryptPin(ZPK, PIN, ACC), ACC, "12X4FFFFFFFF"));
	}
}
