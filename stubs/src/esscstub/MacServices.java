package esscstub;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the security server, not the real device: MACs and card verification values. The
 * MAC (302/332, by key value 512/513) is the ANSI X9.19 retail MAC over the zero-padded data, as 16
 * hex digits. The ChinaPay MAC (335/336/337) is the POS ECB MAC: the zero-padded 8-byte blocks are
 * XORed, the 16 hex digits of the result are split into two 8-character halves, the first is 3DES
 * encrypted, XORed with the second and encrypted again, and the MAC is the first 8 hex digits. A key
 * "by key value" is hex under the stand-in's LMK; 337's key is 3DES ECB under the named ZMK, in hex.
 * The CVV (501/502) is the Visa method in full: PAN, expiry and service code digits, zero-padded to
 * 16 bytes, X9.19-MACed under the CVK, the hex decimalised (digits first, then A-F as 0-5), 3 digits.
 */
class MacServices {
	static void register(Map<String, Service> services) {
		services.put("302", req -> new Pkg().put(22, mac(Crypto.key(req.get(1)), req)));
		services.put("512", req -> new Pkg().put(22, mac(Crypto.fromLmk(req.get(1)), req)));
		services.put("332", req -> check(mac(Crypto.key(req.get(1)), req), req.get(22)));
		services.put("513", req -> check(mac(Crypto.fromLmk(req.get(1)), req), req.get(22)));
		services.put("335", req -> new Pkg().put(22, chinaPay(Crypto.key(req.get(1)), req)));
		services.put("336", req -> check(chinaPay(Crypto.key(req.get(1)), req), req.get(22)));
		services.put("337", req -> {
			byte[] key = Crypto.des3(false, "ECB", Crypto.key(req.get(11)), null, Crypto.unhex(req.get(61)));
			return new Pkg().put(22, chinaPay(key, req));
		});
		services.put("501", req -> new Pkg().put(71, cvv(req)));
		services.put("502", req -> check(cvv(req), req.get(71)));
	}

	private static Pkg check(String expected, String given) throws StubError {
		if (!expected.equalsIgnoreCase(given))
			throw StubError.verify("mismatch");
		return new Pkg();
	}

	private static String mac(byte[] key, Pkg req) throws StubError {
		return Crypto.hex(Crypto.mac(key, req.bytes(21)));
	}

	private static String chinaPay(byte[] key, Pkg req) throws StubError {
		byte[] data = Crypto.pad(req.bytes(21)), x = new byte[8];
		for (int i = 0; i < data.length; i++)
			x[i % 8] ^= data[i];
		byte[] h = Crypto.hex(x).getBytes(), e = Crypto.des3(true, "ECB", key, null, Arrays.copyOf(h, 8));
		for (int i = 0; i < 8; i++)
			e[i] ^= h[8 + i];
		return Crypto.hex(Crypto.des3(true, "ECB", key, null, e)).substring(0, 8);
	}

	private static String cvv(Pkg req) throws StubError {
		String digits = req.get(41) + req.get(72) + req.get(73);
		if (!req.get(72).matches("\\d{4}") || !req.get(73).matches("\\d{3}") || !req.get(41).matches("\\d{12,19}"))
			throw StubError.bad("PAN, expiry (YYMM) and service code must be 12-19, 4 and 3 digits");
		return Crypto.decimalise(Crypto.mac(Crypto.key(req.get(1)), Crypto.unhex((digits + "0".repeat(32)).substring(0, 32))), 3);
	}
}
