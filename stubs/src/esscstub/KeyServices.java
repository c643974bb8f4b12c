package esscstub;

import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the security server, not the real device: key generation, reading, storage and
 * translation. Keys travel as hex under the stand-in's LMK with a check value; a key under a ZMK is
 * the key 3DES ECB encrypted under that ZMK. Where the client sends the ZMK itself as a value (367,
 * 219) it is the clear ZMK in hex. A key stored by index (218) lives in the key store under
 * "index:" and the index. Key diversification (230) is one level per 8-byte block of the zero-padded
 * data, each giving the key E(block) || E(~block) under the key of the level before. Key-to-key
 * (377) takes keys under the LMK, optionally after a key-scheme letter such as "X"; the algorithms
 * are "00" ECB and "01" CBC with a zero IV.
 */
class KeyServices {
	static void register(Map<String, Service> services) {
		services.put("281", req -> reply(Crypto.generate(req.get(1))));
		services.put("282", req -> reply(Crypto.key(req.get(1))));
		services.put("283", req -> {
			Crypto.store(req.get(1), checked(Crypto.fromLmk(req.get(61)), req.get(51)));
			return new Pkg();
		});
		services.put("284", req -> {
			String bits = req.get(203);
			if (!bits.matches("64|128|192"))
				throw StubError.bad("key length must be 64, 128 or 192");
			byte[] k = Crypto.random(Integer.parseInt(bits) / 8);
			return new Pkg().put(61, underZmk(Crypto.key(req.get(11)), k)).put(51, Crypto.checkValue(k));
		});
		services.put("285", req -> {
			Crypto.generate(req.get(1));
			return new Pkg();
		});
		services.put("286", req -> {
			byte[] k = fromZmk(Crypto.key(req.get(11)), req.get(61));
			Crypto.store(req.get(1), checked(k, req.get(51)));
			return new Pkg();
		});
		services.put("288", req -> {
			byte[] k = Crypto.key(req.get(1));
			return new Pkg().put(61, underZmk(Crypto.key(req.get(11)), k)).put(51, Crypto.checkValue(k));
		});
		services.put("218", req -> {
			String name = "index:" + req.get(48), flag = req.get(47);
			if (flag.equals("1")) {
				Crypto.store(name, Crypto.fromLmk(req.get(49)));
				return new Pkg();
			}
			if (!flag.equals("2"))
				throw StubError.bad("flag must be 1 or 2");
			return new Pkg().put(49, Crypto.underLmk(Crypto.key(name)));
		});
		services.put("514", req -> {
			req.get(80);
			return new Pkg().put(61, Crypto.underLmk(fromZmk(Crypto.key(req.get(1)), req.get(79))));
		});
		services.put("367", req -> {
			req.get(80);
			return new Pkg().put(63, Crypto.underLmk(fromZmk(Crypto.unhex(req.get(69)), req.get(79))));
		});
		services.put("219", req -> {
			req.get(80);
			return new Pkg().put(79, underZmk(Crypto.unhex(req.get(69)), Crypto.fromLmk(req.get(63))));
		});
		services.put("230", req -> {
			byte[] k = Crypto.fromLmk(req.get(63)), data = Crypto.pad(Crypto.unhex(req.get(69)));
			for (int off = 0; off < data.length; off += 8)
				k = Crypto.diversify(k, Arrays.copyOfRange(data, off, off + 8));
			return new Pkg().put(70, Crypto.underLmk(k));
		});
		services.put("377", req -> {
			req.get(80);
			req.get(83);
			byte[] plain = Crypto.des3(false, mode(req.get(82)), schemeKey(req.get(81)), null, Crypto.unb64(req.get(86)));
			byte[] out = Crypto.des3(true, mode(req.get(85)), schemeKey(req.get(84)), null, plain);
			return new Pkg().put(87, Base64.getEncoder().encodeToString(out));
		});
	}

	private static Pkg reply(byte[] key) throws StubError {
		return new Pkg().put(61, Crypto.underLmk(key)).put(51, Crypto.checkValue(key));
	}

	/** The key, if cv is its check value or at least the first four digits of it. */
	private static byte[] checked(byte[] key, String cv) throws StubError {
		if (cv.length() < 4 || !Crypto.checkValue(key).startsWith(cv.toUpperCase()))
			throw StubError.verify("check value does not match the key");
		return key;
	}

	private static String underZmk(byte[] zmk, byte[] key) throws StubError {
		return Crypto.hex(Crypto.des3(true, "ECB", zmk, null, key));
	}

	private static byte[] fromZmk(byte[] zmk, String hex) throws StubError {
		return Crypto.des3(false, "ECB", zmk, null, Crypto.unhex(hex));
	}

	/** A key under the LMK, after an optional key-scheme letter. */
	private static byte[] schemeKey(String key) throws StubError {
		return Crypto.fromLmk(key.matches("[UTXYZutxyz].*") ? key.substring(1) : key);
	}

	private static String mode(String algorithm) throws StubError {
		if (algorithm.equals("00"))
			return "ECB";
		if (algorithm.equals("01"))
			return "CBC";
		throw StubError.bad("unknown algorithm " + algorithm);
	}
}
