package com.braviria.tool;

/**
 * Conversions between numbers, bytes and hex text used when packages are built and read.
 */
public class Tools {

	/**
	 * The first len bytes of b as an unsigned big-endian number: {1, 50} gives 306.
	 */
	public static int byteToInt(byte[] b, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	public static String intToStr(int value) {
		return String.valueOf(value);
	}

	/**
	 * Two upper-case hex digits for each byte: {0x1A, 0x02} gives "1A02".
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}

	/**
	 * The bytes that hex text stands for: "1A02" gives {0x1A, 0x02}.
	 */
	public static byte[] hexStringToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Whether s is hex text: one or more of 0-9, a-f and A-F.
	 */
	public static boolean is16S(String s) {
		return s.matches("[0-9a-fA-F]+");
	}

	/**
	 * BCD bytes as their digits, two for each byte.
	 */
	public static String bcd2Str(byte[] bytes) {
		return bytesToHexString(bytes);
	}
}
