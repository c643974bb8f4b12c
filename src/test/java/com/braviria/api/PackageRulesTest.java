/*
 * Exercises BraviriaAPI's package helpers on strings built in place: writing a field as tag,
 * length and value, zero-padding numbers, and reading a field back by tag as text or hex. The
 * class starts no server of its own.
 */
package com.braviria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.ixrotra.essc.UnionAPI;
import org.junit.Test;

/**
 * The package rules every request and reply rests on: a 3-digit field count, then per field a
 * 3-digit tag, a 4-digit length and the value.
 */
public class PackageRulesTest {

	private final BraviriaAPI api = new BraviriaAPI("127.0.0.1", 1235, 15000, "09");

	@Test
	public void putsTagLengthAndValue() throws Exception {
		// Tag 5 and length 4 become 005 and 0004 ahead of the value; printCStyle pads up to the
		// width but never cuts, so 12345 stays five digits at width 3.
		assertEquals("00500041234", api.BraviriaPutFldIntoStr(5, "1234", 4));
		assertEquals("0012", api.printCStyle(4, 12));
		assertEquals("12345", api.printCStyle(3, 12345));
	}

	@Test
	public void refusesFieldsThatDoNotFitTheHeader() {
		// Tags 1000 and -1 do not fit three digits, and lengths 10000 and -1 do not fit four.
		int[][] tagAndLength = { { 1000, 4 }, { -1, 4 }, { 5, 10000 }, { 5, -1 } };
		for (int[] bad : tagAndLength) {
			try {
				api.BraviriaPutFldIntoStr(bad[0], "1234", bad[1]);
				fail("tag " + bad[0] + " length " + bad[1] + " was accepted");
			} catch (Exception expected) {
			}
		}
		try {
			api.BraviriaPutFldIntoStr(5, "", 0);
			fail("an empty value was accepted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void readsTheFieldWithTheTagAskedFor() throws Exception {
		// 002 is the field count, then tag 1 holding abc and tag 5 holding xy, so looking up tag 5
		// must skip the first field by its length.
		String pkg = "002" + api.BraviriaPutFldIntoStr(1, "abc", 3) + api.BraviriaPutFldIntoStr(5, "xy", 2);
		assertEquals("xy", api.BraviriaReadSpecFldFromStr(pkg, pkg.length(), 5));
		assertEquals("abc", api.BraviriaReadSpecFldFromStr(pkg, pkg.length(), 1));
	}

	@Test
	public void refusesMissingTagsAndEmptyPackages() {
		// Tag 5 is absent from a one-field package, from a package counting zero fields and from
		// an empty string.
		String[] packages = { "001" + "0010003abc", "000", "" };
		for (String pkg : packages) {
			try {
				api.BraviriaReadSpecFldFromStr(pkg, pkg.length(), 5);
				fail("tag 5 was read from \"" + pkg + "\"");
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void readsBinaryFieldsAsHex() throws Exception {
		// ISO-8859-1 maps each byte to one char, so the three raw bytes fill exactly the length
		// 0003 declares.
		String pkg = "001" + "0820003" + new String(new byte[] { 0x01, (byte) 0xAB, (byte) 0xFF }, "ISO-8859-1");
		assertEquals("01ABFF", api.BraviriaBitReadSpecFldFromStr(pkg, pkg.length(), 82));
		// Bytes above 127 count one each, before the field asked for and inside it.
		String two = "002" + "0840002" + new String(new byte[] { (byte) 0xAB, (byte) 0xFF }, "ISO-8859-1") + "0220003" + "\u00e9AB";
		// In ISO-8859-1, é is E9, A is 41 and B is 42; the text readers of both clients return the
		// three characters unchanged.
		assertEquals("E94142", api.BraviriaBitReadSpecFldFromStr(two, two.length(), 22));
		assertEquals("\u00e9AB", api.BraviriaReadSpecFldFromStr(two, two.length(), 22));
		assertEquals("\u00e9AB", new UnionAPI("127.0.0.1", 1235, 15000, "09").UnionReadSpecFldFromStr(two, two.length(), 22));
	}
}
