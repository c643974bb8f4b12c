/*
 * Checks the server's RSA functions: key pair generation, private-key encryption with public-key
 * decryption, export of private key parts under a DES key, named-key signatures and certificate
 * verification. Results are compared with the JDK: keys are parsed with KeyFactory, exported parts
 * are matched against the CRT private key, and certificates are created on the spot with keytool.
 * Every refusal must throw, and after bad keys the server must still answer a full round trip.
 */
package com.braviria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braviria.test.CopyOfPwdUtil;
import com.braviria.test.TestKey;
import com.braviria.tool.Tools;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Cipher;
import org.junit.Test;

/** RSA keys, signatures and certificates against the stand-in server. */
public class RsaTest extends StandInTest {
	/**
	 * HEX is the hex text of these 16 ASCII bytes, the form in which decryption results and
	 * raw-verified data are given.
	 */
	private static final byte[] DATA = "1234567812345678".getBytes();
	private static final String HEX = Tools.bytesToHexString(DATA);

	/**
	 * Changes the first character to A, or to B if it was already A, so the result always differs
	 * in exactly one place.
	 */
	private static String flip(String hex) {
		return (hex.charAt(0) == 'A' ? 'B' : 'A') + hex.substring(1);
	}

	@Test
	public void rsaPairEncryptsDecryptsAndGivesItsPrivateParts() throws Exception {
		// The first element is the public key as Base64 X.509 and the second the private key as
		// Base64 PKCS#8, as the parsing below shows.
		String[] keys = api.BraviriaGenRSAKeyPair("1024", "65537");
		String enc = api.BraviriaRSAPriEnc(2, keys[1], DATA);
		assertEquals(HEX, api.BraviriaRSAPubDec(2, keys[0], Tools.hexStringToByte(enc)));

		byte[] kek = Tools.hexStringToByte("0123456789ABCDEFFEDCBA9876543210");
		// Parts come back keyed 40 to 45, each the hex of one private value encrypted under kek.
		Map<Integer, String> parts = api.BraviriaGetRsaPrivateKey(Tools.bytesToHexString(kek), keys[1]);
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys[1])));
		// The array order fixes the keys: 40 is the private exponent, 41 p, 42 q, 43 and 44 the
		// CRT exponents, and 45 the CRT coefficient.
		BigInteger[] want = {k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient()};
		// Each part is decrypted with the JDK's 3DES and read as an unsigned number, so leading
		// zero bytes do not affect the comparison.
		for (int i = 0; i < 6; i++)
			assertEquals("part " + (40 + i), want[i], new BigInteger(1, des3(Cipher.DECRYPT_MODE, kek, Tools.hexStringToByte(parts.get(40 + i)))));
	}

	@Test
	public void rsaKeysFollowTheRequestAndBadInputIsRefusedWithoutHarm() throws Exception {
		// A 1408-bit modulus is 176 bytes, the size of the block used with flag 1 below.
		String[] keys = api.BraviriaGenRSAKeyPair("1408", "3");
		RSAPublicKey pub = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(keys[0])));
		assertEquals(1408, pub.getModulus().bitLength());
		assertEquals(BigInteger.valueOf(3), pub.getPublicExponent());
		refused(() -> api.BraviriaGenRSAKeyPair("1408", "4"));
		refused(() -> api.BraviriaGenRSAKeyPair("64", "3"));

		// flag 1, no padding: the data must fill the modulus and comes back whole
		byte[] block = new byte[176];
		block[1] = 7;
		block[175] = 9;
		String enc = api.BraviriaRSAPriEnc(1, keys[1], block);
		assertEquals(Tools.bytesToHexString(block), api.BraviriaRSAPubDec(1, keys[0], Tools.hexStringToByte(enc)));
		// The 16 bytes of DATA do not fill 176, so flag 1 must refuse them.
		refused(() -> api.BraviriaRSAPriEnc(1, keys[1], DATA));
		// another pair's public key does not decrypt
		String other = api.BraviriaGenRSAKeyPair("1408", "3")[0];
		refused(() -> api.BraviriaRSAPubDec(2, other, Tools.hexStringToByte(api.BraviriaRSAPriEnc(2, keys[1], DATA))));
		// a key of zero bytes, as Example.testBraviriaRSAPriEnc sends, is refused and the server goes on
		String zeroKey = Base64.getEncoder().encodeToString(new byte[628]);
		refused(() -> api.BraviriaRSAPriEnc(2, zeroKey, DATA));
		refused(() -> api.BraviriaGetRsaPrivateKey("00112233445566778899AABBCCDDEEFF", zeroKey));
		assertEquals(HEX, api.BraviriaRSAPubDec(2, keys[0], Tools.hexStringToByte(api.BraviriaRSAPriEnc(2, keys[1], DATA))));
	}

	@Test
	public void signThenVerify() throws Exception {
		String data = "order 42 paid";
		// The flag 1 signature is passed to verify together with its own length, and both clients
		// must accept it.
		String sig = api.UnionGenerateSignature("app.sign", "1", data.length(), data);
		assertEquals(0, api.UnionVerifySignature("app.sign", "1", data.length(), data, sig, sig.length()));
		assertEquals(0, union.UnionVerifySignature("app.sign", "1", data.length(), data, sig, sig.length()));

		// A signature from one client's New form must verify through the other client's, for both
		// flags and both digests.
		String s1 = union.UnionNewGenerateSignature("app.sign", "1", "SHA256", data.length(), data);
		assertEquals(0, api.UnionNewVerifySignature("app.sign", "1", "SHA256", data.length(), data, s1, s1.length()));
		String s2 = api.UnionNewGenerateSignature("app.sign", "0", "SHA1", data.length(), data);
		assertEquals(0, union.UnionNewVerifySignature("app.sign", "0", "SHA1", data.length(), data, s2, s2.length()));

		String s3 = api.BraviriaSign(DATA, "forSign");
		assertTrue(api.BraviriaVerifySign(DATA, s3, "forSign"));

		// The raw pair's signature is checked against the hex of the data, and CopyOfPwdUtil
		// verifies it from the bytes.
		String raw = api.BraviriaSign(DATA, "raw");
		assertTrue(api.BraviriaVerifyByraw(HEX, raw));
		assertTrue(CopyOfPwdUtil.BraviriaVerifySignature(DATA, raw));
	}

	@Test
	public void changedSignaturesDataOrKeysFailAndTextAndBinaryFormsAgree() throws Exception {
		String data = "order 43 paid";
		String sig = api.UnionGenerateSignature("app.sign", "1", data.length(), data);
		refused(() -> api.UnionVerifySignature("app.sign", "1", data.length(), data, flip(sig), sig.length()));
		refused(() -> api.UnionVerifySignature("app.other", "1", data.length(), data, sig, sig.length()));
		// The string "order 44 pai" is 12 characters long, so the data changes while the length
		// still matches.
		refused(() -> api.UnionVerifySignature("app.sign", "1", 12, "order 44 pai", sig, sig.length()));
		refused(() -> union.UnionNewVerifySignature("app.sign", "1", "SHA1", data.length(), data, flip(sig), sig.length()));
		refused(() -> api.UnionGenerateSignature("app.sign", "7", data.length(), data));
		// the old form's signature (hex text, SHA1 by default) verifies sent binary by the New form
		assertEquals(0, union.UnionNewVerifySignature("app.sign", "1", "SHA1", data.length(), data, sig, sig.length()));
		refused(() -> union.UnionNewVerifySignature("app.sign", "1", "SHA256", data.length(), data, sig, sig.length()));

		String s = api.BraviriaSign(DATA, "forSign");
		// Flipping the low bit of byte 5 keeps the signature at the same length and still valid
		// Base64.
		byte[] sb = Base64.getDecoder().decode(s);
		sb[5] ^= 1;
		refused(() -> api.BraviriaVerifySign(DATA, Base64.getEncoder().encodeToString(sb), "forSign"));
		refused(() -> api.BraviriaVerifySign("other".getBytes(), s, "forSign"));
		// 810 verifies with the pair named "raw" only
		assertFalse(api.BraviriaVerifyByraw(HEX, s));
		assertFalse(api.BraviriaVerifyByraw(Tools.bytesToHexString("other".getBytes()), api.BraviriaSign(DATA, "raw")));
	}

	@Test
	public void certificatesVerifyAndGiveTheirSubject() throws Exception {
		File store = File.createTempFile("rsa", ".p12");
		// The temporary file is deleted so that keytool creates the keystore itself at that unique
		// path.
		store.delete();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "t", "-keyalg", "RSA", "-keysize", "2048",
				"-sigalg", "SHA256withRSA", "-dname", "CN=Stand In, O=Braviria, C=CN", "-validity", "30",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.redirectErrorStream(true).start();
		// Reading all the output before waitFor keeps keytool from blocking on a full pipe, and
		// that output becomes the failure message.
		assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, "changeit".toCharArray());
		}
		store.delete();
		X509Certificate cert = (X509Certificate) ks.getCertificate("t");
		String certB64 = Base64.getEncoder().encodeToString(cert.getEncoded());
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign((PrivateKey) ks.getKey("t", "changeit".toCharArray()));
		s.update(DATA);
		// The signature is made by the JDK, so the server only has to verify it.
		String sig = Base64.getEncoder().encodeToString(s.sign());

		assertTrue(api.BraviriaVerifyByCert(DATA, sig, certB64, "RSA", "SHA256"));
		refused(() -> api.BraviriaVerifyByCert("other".getBytes(), sig, certB64, "RSA", "SHA256"));
		// Asking for SHA1 against a SHA256 signature must fail, as must an unknown charset name
		// below.
		refused(() -> api.BraviriaVerifyByCert(DATA, sig, certB64, "RSA", "SHA1"));
		assertEquals(0, api.BraviriaVerifyByUserCert(certB64, sig, "UTF-8", new String(DATA)));
		refused(() -> api.BraviriaVerifyByUserCert(certB64, sig, "UTF-8", "other"));
		refused(() -> api.BraviriaVerifyByUserCert(certB64, sig, "no-such-page", new String(DATA)));

		assertEquals("CN=Stand In, O=Braviria, C=CN", api.BraviriaQueryCertInfo(certB64));
		assertEquals("CN=Stand In, O=Braviria, C=CN", api.getSN(certB64));
		refused(() -> api.BraviriaQueryCertInfo(Base64.getEncoder().encodeToString(DATA)));
	}

	@Test
	public void testKeyExampleVerifiesItsGenuineCertificate() throws Exception {
		// TestKey prints its results on System.out, and all three markers must appear.
		String printed = output(false, () -> TestKey.main(new String[0]));
		assertTrue(printed, printed.contains("b:true") && printed.contains("bs:true") && printed.contains("sn:UID=cwzc1, O=users, DC=impc, DC=com, DC=cn"));
	}
}
