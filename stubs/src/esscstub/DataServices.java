package esscstub;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security server, not the real device: data encryption and SMS codes.
 * 703/704 and 516/517 use 3DES under the named key (1). The mode field (214) picks ECB ("0" or
 * "ECB", and when it is missing) or CBC ("1" or "CBC", with the IV in 213 as 16 hex digits). Data
 * is zero-padded to whole blocks, and decryption drops trailing zero bytes as padding. 703 encrypts
 * the data bytes as sent and answers raw cipher bytes; 704 takes the cipher text in hex and answers
 * the raw data bytes. 516 encrypts text and answers the cipher text in hex; 517 takes hex and
 * answers the text, or its hex when the decrypted bytes are not printable ASCII (a wrong key or
 * cipher text).
 * 289/290 use 3DES ECB under a clear key given in hex (289) or a named key (290); flag 80 is "1"
 * to encrypt, "2" to decrypt; data and answer are Base64. Encryption zero-pads to whole blocks, and
 * decryption gives all the blocks back.
 * 125 makes codes as in RFC 4226: HMAC-SHA1 under the key named by the phone number or secret (2),
 * truncated to the code length (5). Types 1 and 2 MAC the number of interval-second periods (6)
 * since 1970; a code verifies in the current period or the windows-1 (7) before it. Types 3 and 4
 * MAC the challenge (3, hex). Generating answers the code; verifying answers "0", or -00002 for a
 * wrong code.
 */
class DataServices {
	static void register(Map<String, Service> services) {
		services.put("703", req -> new Pkg().put(82, crypt(true, req, req.text(81))));
		services.put("704", req -> new Pkg().put(81, crypt(false, req, Crypto.unhex(req.get(82)))));
		services.put("516", req -> new Pkg().put(82, Crypto.hex(crypt(true, req, req.text(81)))));
		services.put("517", req -> {
			byte[] plain = crypt(false, req, Crypto.unhex(req.get(82)));
			String text = new String(plain, StandardCharsets.ISO_8859_1);
			return new Pkg().put(81, text.matches("[ -~]+") ? text : Crypto.hex(plain));
		});
		services.put("289", req -> symmetric(req, Crypto.unhex(req.get(81))));
		services.put("290", req -> symmetric(req, Crypto.key(req.get(81))));
		services.put("125", req -> {
			String type = req.get(1);
			if (!type.matches("[1-4]"))
				throw StubError.bad("type must be 1 to 4");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(Crypto.key(req.get(2)), "HmacSHA1"));
			int digits = number(req, 5, 1, 10);
			boolean verify = type.equals("2") || type.equals("4");
			String code = verify ? req.get(4) : null;
			byte[][] messages;
			if (type.compareTo("3") >= 0)
				messages = new byte[][] { Crypto.unhex(req.get(3)) };
			else {
				long period = System.currentTimeMillis() / 1000 / number(req, 6, 1, 280);
				messages = new byte[verify ? number(req, 7, 1, 30) : 1][];
				for (int i = 0; i < messages.length; i++)
					messages[i] = ByteBuffer.allocate(8).putLong(period - i).array();
			}
			if (!verify)
				return new Pkg().put(8, otp(mac, messages[0], digits));
			for (byte[] m : messages)
				if (otp(mac, m, digits).equals(code))
					return new Pkg().put(8, "0");
			throw StubError.verify("wrong SMS code");
		});
	}

	/** 3DES under the named key in the mode the request asks for, padding or unpadding the data. */
	private static byte[] crypt(boolean encrypt, Pkg req, byte[] data) throws StubError {
		byte[] key = Crypto.key(req.get(1)), iv = null;
		String mode = req.opt(214, "0").toUpperCase();
		if (mode.equals("1") || mode.equals("CBC")) {
			String hex = req.get(213);
			if (hex.length() != 16)
				throw StubError.bad("IV must be 16 hex digits");
			iv = Crypto.unhex(hex);
		} else if (!mode.equals("0") && !mode.equals("ECB"))
			throw StubError.bad("mode must be 0 (ECB) or 1 (CBC)");
		String m = iv == null ? "ECB" : "CBC";
		if (encrypt)
			return Crypto.des3(true, m, key, iv, Crypto.pad(data));
		byte[] plain = Crypto.des3(false, m, key, iv, data);
		int n = plain.length;
		while (n > 0 && plain[n - 1] == 0)
			n--;
		return Arrays.copyOf(plain, n);
	}

	private static Pkg symmetric(Pkg req, byte[] key) throws StubError {
		byte[] data = Crypto.unb64(req.get(82));
		String flag = req.get(80);
		if (!flag.equals("1") && !flag.equals("2"))
			throw StubError.bad("flag must be 1 or 2");
		byte[] out = flag.equals("1") ? Crypto.des3(true, "ECB", key, null, Crypto.pad(data)) : Crypto.des3(false, "ECB", key, null, data);
		return new Pkg().put(83, Base64.getEncoder().encodeToString(out));
	}

	private static int number(Pkg req, int tag, int min, int max) throws StubError {
		String s = req.get(tag);
		if (!s.matches("\\d{1,3}") || Integer.parseInt(s) < min || Integer.parseInt(s) > max)
			throw StubError.bad("field " + tag + " must be " + min + " to " + max);
		return Integer.parseInt(s);
	}

	/** The RFC 4226 code: the HMAC dynamically truncated to digits decimal digits. */
	private static String otp(Mac mac, byte[] message, int digits) {
		byte[] h = mac.doFinal(message);
		int o = h[h.length - 1] & 0xF;
		long v = (h[o] & 0x7F) << 24 | (h[o + 1] & 0xFF) << 16 | (h[o + 2] & 0xFF) << 8 | h[o + 3] & 0xFF;
		return String.format("%0" + digits + "d", v % (long) Math.pow(10, digits));
	}
}
