package esscstub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security server, not the real device: PINs, PIN verification values and hashes.
 * A PIN block is ISO format 0 (PIN field XOR the 12 account digits before the check digit; an account
 * of exactly 12 digits is taken as those digits already) under 3DES ECB with the named key, as 16 hex
 * digits. A PIN under the LMK is the same clear block encrypted under the stand-in's LMK, 16 hex
 * digits; 205 is the PIN length for 401 and, for 431, a cipher length the PIN must not exceed. The
 * "encrypted PIN" of 435 is Base64 of the PIN's digits, zero-padded to 8 bytes, under 3DES ECB with
 * the named key. The login password hash (436) is HMAC-SHA256 under the stand-in key "LOGIN.pwd", 64
 * hex digits. Shorter computations where the industry algorithm is long: the PVV is the clear PIN
 * block encrypted under the PVK and decimalised (digits first, then A-F as 0-5), 4 digits; the IBM
 * offset is the clear block, as it decrypts, XOR the account field, encrypted under the PVK and
 * decimalised to 4 digits, padded with F to 12: it takes the block as it stands, without checking
 * its format, as the client's one-connection loop sends a block made under the real device's key. FINSE (520/521): an offset
 * goes out as a format-0 block (its digits in place of a PIN) under the PVK; a PIN block under the ZPK
 * goes out as a block under the FINSE host's key, the stand-in key "FINSE". 520 with 214 and 83 is a
 * hash: the raw digest, by name (MD5, SHA1, SHA-256, ...) or number (1 SHA-1, 2 MD5, 5 SHA-224, 6
 * SHA-256, 7 SHA-384, 8 SHA-512).
 */
class PinServices {
	static void register(Map<String, Service> services) {
		services.put("433", req -> new Pkg().put(33, block(req.get(1), pin(req.get(31)), req.get(41))));
		services.put("434", req -> new Pkg().put(31, pinOf(req.get(1), req.get(33), req.get(41))));
		services.put("301", req -> new Pkg().put(34, block(req.get(2), pinOf(req.get(1), req.get(33), req.get(41)), req.get(41))));
		services.put("310", req -> new Pkg().put(34, block(req.get(2), pinOf(req.get(1), req.get(33), req.get(41)), req.get(42))));
		services.put("435", req -> {
			byte[] enc = Crypto.unb64(req.get(38));
			String pin = new String(Crypto.des3(false, "ECB", Crypto.key(req.get(1)), null, enc), StandardCharsets.ISO_8859_1);
			return new Pkg().put(33, block(req.get(1), pin(pin.replaceAll("\0+$", "")), req.get(41)));
		});
		services.put("436", req -> {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(Crypto.key("LOGIN.pwd"), "HmacSHA256"));
			return new Pkg().put(45, Crypto.hex(mac.doFinal(req.bytes(39))));
		});
		services.put("431", req -> {
			String pin = pin(req.get(31));
			if (pin.length() > number(req.get(205)))
				throw StubError.bad("PIN longer than the cipher length");
			return new Pkg().put(35, Crypto.underLmk(clear(pin, req.get(41))));
		});
		services.put("401", req -> {
			StringBuilder pin = new StringBuilder();
			for (byte b : Crypto.random(number(req.get(205))))
				pin.append((b & 0xFF) % 10);
			return new Pkg().put(35, Crypto.underLmk(clear(pin(pin.toString()), req.get(41))));
		});
		services.put("306", req -> new Pkg().put(35, Crypto.underLmk(clear(pinOf(req.get(1), req.get(33), req.get(41)), req.get(41)))));
		services.put("465", req -> {
			if (!pinOf(req.get(1), req.get(33), req.get(41)).equals(pinOf(Crypto.fromLmk(sixteen(req.get(35))), req.get(41))))
				throw StubError.verify("PINs differ");
			return new Pkg();
		});
		services.put("303", req -> new Pkg().put(36, pvv(req)));
		services.put("304", req -> check(pvv(req).equals(req.get(36))));
		services.put("404", req -> new Pkg().put(37, offset(req)));
		services.put("461", req -> check(offset(req).replace("F", "").equals(offsetDigits(req.get(37)))));
		services.put("520", req -> req.has(214) || req.has(83) ? new Pkg().put(84, hash(req.get(214), req.bytes(83)))
				: new Pkg().put(33, block(req.get(1), offsetDigits(req.get(36)), req.get(41))));
		services.put("521", req -> new Pkg().put(33, block("FINSE", pinOf(req.get(1), req.get(33), req.get(41)), req.get(41))));
	}

	/** The PIN, 4 to 12 digits. */
	private static String pin(String pin) throws StubError {
		if (!pin.matches("\\d{4,12}"))
			throw StubError.bad("PIN must be 4 to 12 digits");
		return pin;
	}

	private static int number(String s) throws StubError {
		if (!s.matches("\\d{1,2}"))
			throw StubError.bad("not a length: " + s);
		return Integer.parseInt(s);
	}

	private static String sixteen(String s) throws StubError {
		if (s.length() != 16)
			throw StubError.bad("a block is 16 hex digits");
		return s;
	}

	/** The account field: 0000 and the 12 digits before the check digit. */
	private static byte[] account(String acc) throws StubError {
		if (!acc.matches("\\d{12,19}"))
			throw StubError.bad("account must be 12 to 19 digits");
		return Crypto.unhex("0000" + (acc.length() == 12 ? acc : acc.substring(acc.length() - 13, acc.length() - 1)));
	}

	/** The clear ISO format 0 block of pin and acc. */
	private static byte[] clear(String pin, String acc) throws StubError {
		byte[] b = Crypto.unhex(("0" + Integer.toHexString(pin.length()) + pin + "F".repeat(14)).substring(0, 16)), a = account(acc);
		for (int i = 0; i < 8; i++)
			b[i] ^= a[i];
		return b;
	}

	/** The PIN in a clear block of acc; anything but a format 0 PIN field is refused. */
	private static String pinOf(byte[] clear, String acc) throws StubError {
		byte[] a = account(acc);
		for (int i = 0; i < 8; i++)
			a[i] ^= clear[i];
		String f = Crypto.hex(a);
		int n = Character.digit(f.charAt(1), 16);
		if (f.charAt(0) != '0' || n < 4 || n > 12 || !f.substring(2).matches("\\d{" + n + "}F{" + (14 - n) + "}"))
			throw StubError.bad("not a format 0 PIN block for this account");
		return f.substring(2, 2 + n);
	}

	private static String pinOf(String key, String block, String acc) throws StubError {
		return pinOf(Crypto.des3(false, "ECB", Crypto.key(key), null, Crypto.unhex(sixteen(block))), acc);
	}

	private static String block(String key, String pin, String acc) throws StubError {
		return Crypto.hex(Crypto.des3(true, "ECB", Crypto.key(key), null, clear(pin, acc)));
	}

	/** PVK 2 over the PIN block 33 under ZPK 1 with account 41. */
	private static String pvv(Pkg req) throws StubError {
		String acc = req.get(41), pin = pinOf(req.get(1), req.get(33), acc);
		return Crypto.decimalise(Crypto.des3(true, "ECB", Crypto.key(req.get(2)), null, clear(pin, acc)), 4);
	}

	private static String offset(Pkg req) throws StubError {
		byte[] b = Crypto.des3(false, "ECB", Crypto.key(req.get(1)), null, Crypto.unhex(sixteen(req.get(33)))), a = account(req.get(41));
		for (int i = 0; i < 8; i++)
			b[i] ^= a[i];
		return Crypto.decimalise(Crypto.des3(true, "ECB", Crypto.key(req.get(2)), null, b), 4) + "F".repeat(8);
	}

	/** The digits of an offset: 4 to 12 digits, F-padded to at most 12 characters. */
	private static String offsetDigits(String offset) throws StubError {
		if (!offset.toUpperCase().matches("\\d{4,12}F*") || offset.length() > 12)
			throw StubError.bad("offset must be 4 to 12 digits, F-padded to 12");
		return offset.toUpperCase().replace("F", "");
	}

	private static Pkg check(boolean ok) throws StubError {
		if (!ok)
			throw StubError.verify("mismatch");
		return new Pkg();
	}

	private static byte[] hash(String mode, byte[] data) throws Exception {
		String m = mode.toUpperCase().replace("-", "");
		String alg = switch (m.matches("\\d{1,2}") ? "#" + Integer.parseInt(m) : m) {
			case "#1", "SHA1" -> "SHA-1";
			case "#2", "MD5" -> "MD5";
			case "#5", "SHA224" -> "SHA-224";
			case "#6", "SHA256" -> "SHA-256";
			case "#7", "SHA384" -> "SHA-384";
			case "#8", "SHA512" -> "SHA-512";
			default -> throw StubError.bad("unknown hash " + mode);
		};
		return MessageDigest.getInstance(alg).digest(data);
	}
}
