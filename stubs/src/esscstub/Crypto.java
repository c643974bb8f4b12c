package esscstub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security server, not the real device: its key store and the DES work shared by
 * the services. Keys are 16-byte double-length 3DES keys kept in the clear by name; on the wire a
 * key value is the hex of the key encrypted under the stand-in's own LMK, with a check value made
 * by encrypting eight zero bytes.
 */
public class Crypto {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final byte[] LMK = derive("stand-in LMK");
	private static final Map<String, byte[]> KEYS = new ConcurrentHashMap<>();

	/** The named key; a name not seen before gets a key made from the name. */
	public static byte[] key(String name) {
		return KEYS.computeIfAbsent(name, Crypto::derive);
	}

	public static void store(String name, byte[] key) {
		KEYS.put(name, key.clone());
	}

	public static byte[] generate(String name) {
		byte[] k = random(16);
		store(name, k);
		return k;
	}

	public static byte[] random(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}

	/** A 16-byte key from a text, the same text always giving the same key. */
	public static byte[] derive(String text) {
		try {
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)), 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The hex of a clear key encrypted under the LMK. */
	public static String underLmk(byte[] clear) throws StubError {
		return hex(des3(true, "ECB", LMK, null, clear));
	}

	/** The clear key from its hex under the LMK. */
	public static byte[] fromLmk(String hex) throws StubError {
		return des3(false, "ECB", LMK, null, unhex(hex));
	}

	public static String checkValue(byte[] key) throws StubError {
		return hex(des3(true, "ECB", key, null, new byte[8]));
	}

	/**
	 * 3DES (a 16-byte key, or 8 bytes for single DES) in ECB or CBC mode, no padding: data must be
	 * whole 8-byte blocks.
	 */
	public static byte[] des3(boolean encrypt, String mode, byte[] key, byte[] iv, byte[] data) throws StubError {
		if (data.length == 0 || data.length % 8 != 0)
			throw StubError.bad("data is not whole 8-byte blocks");
		if (key.length != 8 && key.length != 16 && key.length != 24)
			throw StubError.bad("bad key length " + key.length);
		try {
			byte[] k24 = new byte[24];
			for (int i = 0; i < 24; i++)
				k24[i] = key[i % key.length];
			if (key.length == 16)
				System.arraycopy(key, 0, k24, 16, 8);
			Cipher c = Cipher.getInstance("DESede/" + mode + "/NoPadding");
			int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if ("CBC".equals(mode))
				c.init(op, new SecretKeySpec(k24, "DESede"), new IvParameterSpec(iv == null ? new byte[8] : Arrays.copyOf(iv, 8)));
			else
				c.init(op, new SecretKeySpec(k24, "DESede"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw StubError.bad("cipher: " + e);
		}
	}

	/** data padded with zero bytes to whole 8-byte blocks (at least one block). */
	public static byte[] pad(byte[] data) {
		int n = Math.max(8, (data.length + 7) / 8 * 8);
		return Arrays.copyOf(data, n);
	}

	/**
	 * The ANSI X9.19 retail MAC: single-DES CBC under the key's left half over the zero-padded data,
	 * the last block finished with 3DES.
	 */
	public static byte[] mac(byte[] key, byte[] data) throws StubError {
		byte[] padded = pad(data);
		byte[] left = Arrays.copyOf(key, 8);
		byte[] last = Arrays.copyOfRange(padded, padded.length - 8, padded.length);
		if (padded.length > 8) {
			byte[] cbc = des3(true, "CBC", left, null, Arrays.copyOf(padded, padded.length - 8));
			for (int i = 0; i < 8; i++)
				last[i] ^= cbc[cbc.length - 8 + i];
		}
		return des3(true, "ECB", key, null, last);
	}

	/** The key 3DES gives for the 8-byte block followed by its complement, under key. */
	public static byte[] diversify(byte[] key, byte[] block) throws StubError {
		byte[] b = Arrays.copyOf(block, 16);
		for (int i = 0; i < 8; i++)
			b[8 + i] = (byte) ~block[i];
		return des3(true, "ECB", key, null, b);
	}

	/** n decimal digits from the hex of b: its digits first, then A-F as 0-5. */
	public static String decimalise(byte[] b, int n) {
		String h = hex(b);
		StringBuilder d = new StringBuilder();
		for (char c : h.toCharArray())
			if (c <= '9')
				d.append(c);
		for (char c : h.toCharArray())
			if (c > '9')
				d.append((char) (c - 'A' + '0'));
		return d.substring(0, n);
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xFF));
		return sb.toString();
	}

	/** The bytes of Base64 text; anything else is a refusal. */
	public static byte[] unb64(String s) throws StubError {
		try {
			return Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw StubError.bad("not Base64");
		}
	}

	public static byte[] unhex(String s) throws StubError {
		if (s.length() % 2 != 0 || !s.matches("[0-9a-fA-F]*"))
			throw StubError.bad("not hex: " + s);
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
