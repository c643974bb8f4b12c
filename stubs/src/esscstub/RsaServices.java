package esscstub;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

/**
 * Stand-in for the security server, not the real device: RSA keys, signatures and certificates
 * through the JDK. Keys on the wire are Base64 text, the public key X.509 SubjectPublicKeyInfo and
 * the private key PKCS#8, in the clear. Signing keys are 2048-bit pairs kept by name (app ID or
 * key name), each made from its name, so the same name always signs and verifies alike. 810 has
 * no key name and verifies with the pair named {@value #RAW_KEY}, which 123 signs with under that
 * name. Hash names (214, 822) are JDK digest names such as SHA1, SHA-256 or MD5; SHA1 by default.
 */
class RsaServices {
	static final String RAW_KEY = "raw";
	private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

	static void register(Map<String, Service> services) {
		services.put("212", req -> {
			KeyPair kp = generate(num(req.get(77)).intValue(), num(req.get(78)), null);
			return new Pkg().put(34, b64(kp.getPublic().getEncoded())).put(35, b64(kp.getPrivate().getEncoded()));
		});
		// The six CRT parts, each left-padded with zero bytes to whole blocks, 3DES ECB under the
		// clear key-encryption key 46, in hex.
		services.put("135", req -> {
			byte[] kek = Crypto.unhex(req.get(46));
			if (!(privateKey(req.get(35)) instanceof RSAPrivateCrtKey k))
				throw StubError.bad("private key has no CRT parts");
			BigInteger[] parts = {k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient()};
			Pkg reply = new Pkg();
			for (int i = 0; i < parts.length; i++) {
				byte[] b = parts[i].toByteArray();
				b = b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
				byte[] block = new byte[(b.length + 7) / 8 * 8];
				System.arraycopy(b, 0, block, block.length - b.length, b.length);
				reply.put(40 + i, Crypto.hex(Crypto.des3(true, "ECB", kek, null, block)));
			}
			return reply;
		});
		// 134: sign by app ID (207) giving the hex signature, or encrypt hex data (52) with a
		// private key. 133: verify by key name (1), or decrypt hex data (53) with a public key.
		services.put("134", req -> req.has(207)
				? new Pkg().put(92, Crypto.hex(sign(pair(req.get(207)).getPrivate(), signAlg(req), req.text(91))))
				: new Pkg().put(53, Crypto.hex(rsa(true, req.get(51), privateKey(req.get(35)), Crypto.unhex(req.get(52))))));
		services.put("133", req -> {
			if (!req.has(1))
				return new Pkg().put(52, Crypto.hex(rsa(false, req.get(51), publicKey(req.get(34)), Crypto.unhex(req.get(53)))));
			// The old form sends the signature as hex text, the New form as its bytes.
			PublicKey key = pair(req.get(1)).getPublic();
			byte[] sig = req.bytes(92);
			if (sig.length == 2 * size(key))
				sig = Crypto.unhex(req.get(92));
			verify(key, signAlg(req), req.text(91), sig);
			return new Pkg();
		});
		// 123/124: hex data, a Base64 SHA1withRSA signature, a key name.
		services.put("123", req -> new Pkg().put(13, b64(sign(pair(req.get(17)).getPrivate(), "SHA1withRSA", Crypto.unhex(req.get(12))))));
		services.put("124", req -> {
			verify(pair(req.get(16)).getPublic(), "SHA1withRSA", Crypto.unhex(req.get(14)), unb64(req.get(15)));
			return new Pkg();
		});
		services.put("810", req -> {
			verify(pair(RAW_KEY).getPublic(), "SHA1withRSA", Crypto.unhex(req.get(81)), unb64(req.get(92)));
			return new Pkg();
		});
		// 811 by certificate: hex data (81), Base64 signature (92) and certificate (820), with the
		// named algorithm (821) and hash (822). By user certificate: certificate (54), Base64
		// signature (91) over the text (81, UTF-8 as the client sends it) in the code page 55,
		// with the certificate's own signature algorithm.
		services.put("811", req -> {
			if (req.has(820)) {
				verify(cert(req.get(820)).getPublicKey(), hash(req.get(822)) + "with" + req.get(821).toUpperCase(),
						Crypto.unhex(req.get(81)), unb64(req.get(92)));
			} else {
				X509Certificate c = cert(req.get(54));
				byte[] data;
				try {
					data = new String(req.bytes(81), StandardCharsets.UTF_8).getBytes(Charset.forName(req.get(55)));
				} catch (IllegalArgumentException e) {
					throw StubError.bad("unknown code page " + req.get(55));
				}
				verify(c.getPublicKey(), c.getSigAlgName(), data, unb64(req.get(91)));
			}
			return new Pkg();
		});
		// The subject as X500Principal gives it, characters outside printable ASCII as \\uXXXX.
		services.put("888", req -> {
			StringBuilder sb = new StringBuilder();
			for (char ch : cert(req.get(820)).getSubjectX500Principal().toString().toCharArray())
				sb.append(ch >= 0x20 && ch < 0x7F ? String.valueOf(ch) : String.format("\\u%04X", (int) ch));
			return new Pkg().put(34, sb.toString());
		});
	}

	/** A fresh pair, or with seed one made from the seed's bytes. */
	private static KeyPair generate(int bits, BigInteger e, byte[] seed) throws StubError {
		if (bits < 512 || bits > 4096 || e.compareTo(BigInteger.valueOf(3)) < 0 || !e.testBit(0))
			throw StubError.bad("bad modulus length or exponent");
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			SecureRandom r = new SecureRandom();
			if (seed != null) {
				r = SecureRandom.getInstance("SHA1PRNG");
				r.setSeed(seed);
			}
			g.initialize(new RSAKeyGenParameterSpec(bits, e), r);
			return g.generateKeyPair();
		} catch (GeneralSecurityException x) {
			throw StubError.bad("key generation: " + x);
		}
	}

	/** The stand-in's signing pair of that name, made from the name when first asked for. */
	private static KeyPair pair(String name) throws StubError {
		KeyPair kp = PAIRS.get(name);
		if (kp == null)
			PAIRS.putIfAbsent(name, generate(2048, RSAKeyGenParameterSpec.F4, ("RSA pair " + name).getBytes(StandardCharsets.UTF_8)));
		return PAIRS.get(name);
	}

	/** Flag 93: "1" hashes (214, SHA1 when absent) and signs PKCS#1 v1.5; "0" signs the data itself with PKCS#1 type 1 padding. */
	private static String signAlg(Pkg req) throws StubError {
		return switch (req.get(93)) {
			case "0" -> "NONEwithRSA";
			case "1" -> hash(req.opt(214, "SHA1")) + "withRSA";
			default -> throw StubError.bad("pad flag must be 0 or 1");
		};
	}

	private static String hash(String name) {
		return name.replace("-", "").toUpperCase();
	}

	/**
	 * RSA with a private key (encrypt) or public key (decrypt). Flag 51: 1 no padding, the data
	 * exactly the modulus length; 2 PKCS#1 v1.5.
	 */
	private static byte[] rsa(boolean encrypt, String flag, Key key, byte[] data) throws StubError {
		String padding = switch (flag) {
			case "1" -> "NoPadding";
			case "2" -> "PKCS1Padding";
			default -> throw StubError.bad("padding flag must be 1 or 2");
		};
		if (data.length == 0 || (data.length != size(key) && (flag.equals("1") || !encrypt)))
			throw StubError.bad("data length " + data.length + " does not fit the key");
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/" + padding);
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			return c.doFinal(data);
		} catch (BadPaddingException x) {
			throw new StubError(encrypt ? -1 : -2, "rsa: " + x.getMessage());
		} catch (GeneralSecurityException x) {
			throw StubError.bad("rsa: " + x);
		}
	}

	private static int size(Key key) {
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private static byte[] sign(PrivateKey key, String alg, byte[] data) throws StubError {
		try {
			Signature s = Signature.getInstance(alg);
			s.initSign(key);
			s.update(data);
			return s.sign();
		} catch (GeneralSecurityException x) {
			throw StubError.bad("sign: " + x);
		}
	}

	private static void verify(PublicKey key, String alg, byte[] data, byte[] sig) throws StubError {
		boolean ok;
		try {
			Signature s = Signature.getInstance(alg);
			s.initVerify(key);
			s.update(data);
			ok = s.verify(sig);
		} catch (SignatureException x) {
			ok = false;
		} catch (GeneralSecurityException x) {
			throw StubError.bad("verify: " + x);
		}
		if (!ok)
			throw StubError.verify("signature does not verify");
	}

	private static PrivateKey privateKey(String b64) throws StubError {
		try {
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(unb64(b64)));
		} catch (GeneralSecurityException x) {
			throw StubError.bad("not a PKCS#8 RSA private key");
		}
	}

	private static PublicKey publicKey(String b64) throws StubError {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(unb64(b64)));
		} catch (GeneralSecurityException x) {
			throw StubError.bad("not an X.509 RSA public key");
		}
	}

	private static X509Certificate cert(String b64) throws StubError {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(unb64(b64)));
		} catch (GeneralSecurityException x) {
			throw StubError.bad("not an X.509 certificate");
		}
	}

	private static BigInteger num(String s) throws StubError {
		if (!s.matches("[0-9]{1,10}"))
			throw StubError.bad("not a number: " + s);
		return new BigInteger(s);
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	private static byte[] unb64(String s) throws StubError {
		return Crypto.unb64(s.replaceAll("\\s", ""));
	}
}
