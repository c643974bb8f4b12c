/*
 * Tests key generation, reading and storage under the LMK and under a ZMK, and the translation and
 * derivation calls. Keys made through one entry point (api, union, PwdUtil or CopyOfPwdUtil) are
 * read back through another, so all of them must share one key store. The JDK test decrypts the
 * server's results with clear keys and compares them with the same sums done locally. A wrong
 * check value must be refused with "-00002" and must leave the stored key unchanged.
 */
package com.braviria.api;

import static org.junit.Assert.*;

import com.braviria.test.CopyOfPwdUtil;
import com.braviria.test.MyTest;
import com.braviria.tool.Tools;
import javax.crypto.Cipher;
import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import trades.lib.comm.PwdUtil;

/** Key generation, reading, storage, translation and derivation. */
public class KeyTest extends StandInTest {
	private static final String ZMK = "kekiss.00.zmk";

	private static String hex(byte[] b) {
		return Tools.bytesToHexString(b);
	}

	@Test
	public void keysAreGeneratedReadAndStored() throws Exception {
		String[] gen = api.BraviriaGenerateKey("T5.00.zpk");
		assertArrayEquals(gen, api.BraviriaReadKey("T5.00.zpk"));
		// A generated key is a pair: the key value in 32 hex digits and a check value in 16.
		assertTrue(gen[0].matches("[0-9A-F]{32}") && gen[1].matches("[0-9A-F]{16}"));
		assertArrayEquals(union.UnionGenerateKey("T5.01.zpk"), union.UnionReadKey("T5.01.zpk"));
		assertArrayEquals(PwdUtil.UnionGenerateKey("T5.02.zpk"), api.BraviriaReadKey("T5.02.zpk"));
		// The test expects generating "03.zpk" to store the key that reading "AFE.03.zpk" returns.
		assertArrayEquals(CopyOfPwdUtil.BraviriaGenerateKey("03.zpk"), CopyOfPwdUtil.BraviriaReadKey("AFE.03.zpk"));

		assertEquals(0, api.BraviriaGenerateKeyMerely("T5.00.zpk"));
		// GenerateKeyMerely returns 0 instead of the key, and it replaces the stored value under
		// the same name.
		assertFalse(gen[0].equals(api.BraviriaReadKey("T5.00.zpk")[0]));

		assertEquals(0, api.BraviriaStoreKey("T5.04.zpk", gen[0], gen[1]));
		assertArrayEquals(gen, api.BraviriaReadKey("T5.04.zpk"));

		String[] byZmk = api.BraviriaGenerateKeyByZMK(ZMK, 1);
		// Storing a key under a ZMK and reading it back must return the pair that GenerateKeyByZMK
		// produced, through api and through union alike.
		assertEquals(0, api.UnionStoreKeyBySpecZmk("T5.05.zpk", ZMK, byZmk[0], byZmk[1]));
		assertArrayEquals(byZmk, api.BraviriaReadKeyBySpecZmk("T5.05.zpk", ZMK));
		assertEquals(0, union.UnionStoreKeyBySpecZmk("T5.06.zpk", ZMK, byZmk[0], byZmk[1]));
		assertArrayEquals(byZmk, union.UnionReadKeyBySpecZmk("T5.06.zpk", ZMK));

		// Flag "1" stores the value under index K005 and returns "0"; flag "2" reads it back, with
		// no value passed.
		assertEquals("0", api.BraviriaGetSymmKeyByIndex("1", "K005", "3F2877F6203C9BFD3F2877F6203C9BFD"));
		assertEquals("3F2877F6203C9BFD3F2877F6203C9BFD", api.BraviriaGetSymmKeyByIndex("2", "K005", null));
	}

	@Test
	public void keysAreTranslatedAndDerived() throws Exception {
		MyTest.BraviriaSymmetricL2KEncForOutputOneKey();
		MyTest.BraviriaKeyDiv();
		MyTest.BraviriaSymmetricKey2KeyEnc();
		assertTrue(union.UnionTransKeyByZmkToLmk("2EE2FB951A323F96ADA14E5E0609B0E3", "ESB-POSP.10.ZMK", "1").matches("[0-9A-F]{32}"));

		String zmk = "00000000000000000000000000000000", byZmk = "000000000000000000000000000000000000000000000000";
		String byLmk = api.BraviriaSymmetricK2LEncForInputOneKey(zmk, byZmk, "000");
		// L2K must undo K2L: the 48-digit value under the ZMK comes back unchanged.
		assertEquals(byZmk, api.BraviriaSymmetricL2KEncForOutputOneKey(zmk, byLmk, "000"));

		byte[] data = Tools.hexStringToByte("98411D6764FD98E0BBBEB05B2B6D29DCAA0359A6AD5B7A6C");
		String there = api.BraviriaSymmetricKey2KeyEnc("00A", "X9DDFCD8B37D74CFCE9C269D6DF5F2ABF", "00",
				"00A", "X018C34C268B07DD566565C1445C48271", "00", data);
		String back = api.BraviriaSymmetricKey2KeyEnc("00A", "X018C34C268B07DD566565C1445C48271", "00",
				"00A", "X9DDFCD8B37D74CFCE9C269D6DF5F2ABF", "00", Base64.decodeBase64(there));
		// Key to key, run once in each direction with the two keys swapped, must give the original
		// 24 bytes back.
		assertArrayEquals(data, Base64.decodeBase64(back));

		String div1 = api.BraviriaKeyDiv("7F8C87D549565DC37F8C87D549565DC3", "1234567890123450".getBytes());
		String div2 = api.BraviriaKeyDiv("7F8C87D549565DC37F8C87D549565DC3", "1234567890123451".getBytes());
		assertTrue(div1.matches("[0-9A-F]{32}") && div2.matches("[0-9A-F]{32}"));
		// Divisors that differ only in their last digit must give different keys.
		assertFalse(div1.equals(div2));
	}

	/** K2L, L2K, key div and key to key against the same sums done with the JDK from clear keys. */
	@Test
	public void translationsMatchTheJdk() throws Exception {
		byte[] z = Tools.hexStringToByte("0123456789ABCDEFFEDCBA9876543210");
		byte[] k1 = Tools.hexStringToByte("1122334455667788AABBCCDDEEFF0011");
		byte[] k2 = Tools.hexStringToByte("2233445566778899BBCCDDEEFF001122");
		// The ZMK-wrapped forms are made locally with des3, so K2L must recover k1 and k2 under
		// the LMK.
		String k1Lmk = api.BraviriaSymmetricK2LEncForInputOneKey(hex(z), hex(des3(Cipher.ENCRYPT_MODE, z, k1)), "000");
		String k2Lmk = api.BraviriaSymmetricK2LEncForInputOneKey(hex(z), hex(des3(Cipher.ENCRYPT_MODE, z, k2)), "000");

		byte[] d = "62217851".getBytes(), notD = new byte[8];
		// Each divisor byte is inverted: '6' (0x36) becomes 0xC9.
		for (int i = 0; i < 8; i++)
			notD[i] = (byte) ~d[i];
		String divLmk = api.BraviriaKeyDiv(k1Lmk, d);
		// The divided key is brought out under z by L2K and decrypted locally to its clear value.
		byte[] div = des3(Cipher.DECRYPT_MODE, z, Tools.hexStringToByte(api.BraviriaSymmetricL2KEncForOutputOneKey(hex(z), divLmk, "000")));
		// The clear divided key must be k1 applied to d, followed by k1 applied to the inverted d,
		// 8 bytes each.
		assertEquals(hex(des3(Cipher.ENCRYPT_MODE, k1, d)) + hex(des3(Cipher.ENCRYPT_MODE, k1, notD)), hex(div));

		byte[] data = "sixteen byte msg".getBytes();
		String out = api.BraviriaSymmetricKey2KeyEnc("00A", "X" + k1Lmk, "00", "00A", k2Lmk, "00", des3(Cipher.ENCRYPT_MODE, k1, data));
		// The data, encrypted under k1, must come out encrypted under k2: two 8-byte blocks that
		// match the JDK's result.
		assertArrayEquals(des3(Cipher.ENCRYPT_MODE, k2, data), Base64.decodeBase64(out));
	}

	/** The same key read under the LMK and under a ZMK, the latter brought back by 514. */
	@Test
	public void keyUnderZmkAgreesWithKeyUnderLmk() throws Exception {
		String[] lmk = api.BraviriaGenerateKey("T7.00.zpk");
		String[] byZmk = api.BraviriaReadKeyBySpecZmk("T7.00.zpk", ZMK);
		// The check value is the same under the LMK and under the ZMK, while the key value depends
		// on the ZMK used.
		assertEquals(lmk[1], byZmk[1]);
		assertFalse(byZmk[0].equals(api.BraviriaReadKeyBySpecZmk("T7.00.zpk", "other.00.zmk")[0]));
		assertEquals(lmk[0], api.BraviriaTransKeyByZmkToLmk(byZmk[0], ZMK, "1"));
		assertEquals(16, api.BraviriaGenerateKeyByZMK(ZMK, 0)[0].length());
		// The second argument sets the key length: 0 gives 16 hex digits, 8 bytes, and 2 gives 48,
		// 24 bytes.
		assertEquals(48, api.BraviriaGenerateKeyByZMK(ZMK, 2)[0].length());
	}

	@Test
	public void wrongCheckValuesAreRefused() throws Exception {
		String[] old = api.BraviriaGenerateKey("T8.00.zpk");
		String[] other = api.BraviriaGenerateKey("T8.01.zpk");
		try {
			api.BraviriaStoreKey("T8.00.zpk", other[0], old[1]);
			fail("StoreKey took a wrong check value");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("-00002"));
		}
		// The refused store must leave the old key and check value in place.
		assertArrayEquals(old, api.BraviriaReadKey("T8.00.zpk"));
		String[] byZmk = api.BraviriaGenerateKeyByZMK(ZMK, 1);
		try {
			union.UnionStoreKeyBySpecZmk("T8.02.zpk", ZMK, byZmk[0], other[1]);
			fail("StoreKeyBySpecZmk took a wrong check value");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("-00002"));
		}
	}

	@Test
	public void badInputsAreRefused() throws Exception {
		// Each case below passes otherwise valid values and breaks a single one, then expects
		// "-00001".
		String key = "X9DDFCD8B37D74CFCE9C269D6DF5F2ABF";
		try {
			api.BraviriaSymmetricKey2KeyEnc("00A", key, "00", "00A", key, "00", new byte[5]);
			fail("key to key took data that is not whole blocks");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("-00001"));
		}
		try {
			api.BraviriaSymmetricKey2KeyEnc("00A", key, "99", "00A", key, "00", new byte[8]);
			fail("key to key took an unknown algorithm");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("-00001"));
		}
		try {
			api.BraviriaSymmetricK2LEncForInputOneKey("0011", "00000000000000000000000000000000", "000");
			fail("K2L took a ZMK of two bytes");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("-00001"));
		}
	}
}
