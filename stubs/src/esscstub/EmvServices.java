package esscstub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the security server, not the real device: EMV/PBOC keys and cryptograms by one
 * simplified derivation. div(K, x) is the 3DES ECB encryption under K of the 8-byte block x (hex,
 * right-aligned, zero-filled) followed by its complement, a 16-byte key. The master key is the named
 * key (the PBOC MAC with flag 1 takes a key value instead: hex under the LMK) diversified by the
 * key version; the card key is the master diversified by the PAN's last 16 digits; the session key
 * is the card key diversified by the process factor (ATC), a "NULL" version or ATC skipping the
 * step. Data that is whole hex bytes is taken as those bytes, anything else as its text bytes. A MAC
 * (528) or ARQC (525) is the X9.19 MAC under the session key; the ARPC is the 3DES encryption under
 * the session key of the ARQC XORed with the ARC (529), or the X9.19 MAC of that block followed by
 * the transaction data (526); script encryption (271) is 3DES under the session key, mode 0 ECB or
 * 1 CBC with a zero IV, over the zero-padded data. Every result is upper-case hex. The ICC type is
 * required but changes nothing.
 */
class EmvServices {
	static void register(Map<String, Service> services) {
		services.put("528", req -> {
			String flag = req.opt(86, "");
			if (flag.isEmpty())
				return new Pkg().put(22, mac(session(Crypto.key(req.get(1)), req.get(410), req.get(426), req.get(303)), req.get(81)));
			if (!flag.equals("1") && !flag.equals("2"))
				throw StubError.bad("flag must be 1 (key value) or 2 (key name)");
			byte[] base = flag.equals("1") ? Crypto.fromLmk(req.get(1)) : Crypto.key(req.get(1));
			String mac = mac(session(base, req.opt(80, "NULL"), req.get(426), req.opt(303, "NULL")), req.get(81));
			String verify = req.opt(84, "NULL");
			if (!verify.equals("NULL") && !verify.equalsIgnoreCase(mac))
				throw StubError.verify("MAC mismatch");
			return new Pkg().put(22, mac);
		});
		services.put("525", req -> {
			if (!mac(cardSession(req), req.get(304)).equalsIgnoreCase(req.get(313)))
				throw StubError.verify("ARQC mismatch");
			return new Pkg();
		});
		services.put("526", req -> new Pkg().put(314, arpc(req, data(req.get(304)))));
		services.put("529", req -> new Pkg().put(314, arpc(req, new byte[0])));
		services.put("271", req -> {
			String mode = req.get(80);
			if (!mode.equals("0") && !mode.equals("1"))
				throw StubError.bad("mode must be 0 (ECB) or 1 (CBC)");
			byte[] key = session(Crypto.key(req.get(81)), req.get(82), req.get(83), req.get(84));
			return new Pkg().put(86, Crypto.hex(Crypto.des3(true, mode.equals("0") ? "ECB" : "CBC", key, null, Crypto.pad(data(req.get(85))))));
		});
	}

	/** The session key of 525/526/529: name 1, version 410, PAN 41, factor 303; ICC type 214 required. */
	private static byte[] cardSession(Pkg req) throws StubError {
		if (!req.get(214).matches("\\d+"))
			throw StubError.bad("ICC type must be digits");
		return session(Crypto.key(req.get(1)), req.get(410), req.get(41), req.get(303));
	}

	private static String arpc(Pkg req, byte[] data) throws StubError {
		byte[] key = cardSession(req), arqc = Crypto.unhex(req.get(313)), arc = data(req.get(315));
		if (arqc.length != 8 || arc.length > 8)
			throw StubError.bad("ARQC must be 8 bytes, ARC at most 8");
		for (int i = 0; i < arc.length; i++)
			arqc[i] ^= arc[i];
		byte[] block = Arrays.copyOf(arqc, 8 + data.length);
		System.arraycopy(data, 0, block, 8, data.length);
		return Crypto.hex(Crypto.mac(key, block));
	}

	private static byte[] session(byte[] base, String version, String pan, String factor) throws StubError {
		if (!version.equals("NULL") && !version.matches("\\d+"))
			throw StubError.bad("key version must be digits");
		if (!pan.matches("\\d+"))
			throw StubError.bad("PAN must be digits");
		byte[] master = version.equals("NULL") ? base : div(base, version);
		byte[] card = div(master, pan.substring(Math.max(0, pan.length() - 16)));
		return factor.equals("NULL") ? card : div(card, factor);
	}

	private static byte[] div(byte[] key, String hex) throws StubError {
		if (!hex.matches("[0-9A-Fa-f]{1,16}"))
			throw StubError.bad("diversifier must be 1-16 hex digits: " + hex);
		return Crypto.diversify(key, Crypto.unhex("0".repeat(16 - hex.length()) + hex));
	}

	private static String mac(byte[] key, String data) throws StubError {
		return Crypto.hex(Crypto.mac(key, data(data)));
	}

	private static byte[] data(String s) throws StubError {
		return s.matches("([0-9A-Fa-f]{2})+") ? Crypto.unhex(s) : s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
