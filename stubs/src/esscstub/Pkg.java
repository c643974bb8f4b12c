package esscstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the security server, not the real device: a package of tagged fields, a 3-digit
 * count, then per field a 3-digit tag, a 4-digit length and the value. Values are kept as bytes;
 * text values are their ISO-8859-1 characters.
 */
public class Pkg {
	private final Map<Integer, byte[]> fields = new LinkedHashMap<>();

	public static Pkg parse(byte[] data) throws StubError {
		Pkg p = new Pkg();
		if (data.length == 0)
			return p;
		try {
			int count = Integer.parseInt(ascii(data, 0, 3));
			int off = 3;
			for (int i = 0; i < count; i++) {
				int tag = Integer.parseInt(ascii(data, off, 3));
				int len = Integer.parseInt(ascii(data, off + 3, 4));
				off += 7;
				byte[] v = new byte[len];
				System.arraycopy(data, off, v, 0, len);
				off += len;
				p.fields.putIfAbsent(tag, v);
			}
		} catch (RuntimeException e) {
			throw StubError.bad("malformed package: " + e);
		}
		return p;
	}

	private static String ascii(byte[] d, int off, int len) {
		return new String(d, off, len, StandardCharsets.ISO_8859_1);
	}

	public boolean has(int tag) {
		return fields.containsKey(tag);
	}

	/** The field as text; a missing or empty field is a refusal. */
	public String get(int tag) throws StubError {
		byte[] v = fields.get(tag);
		if (v == null || v.length == 0)
			throw StubError.bad("field " + tag + " missing");
		return new String(v, StandardCharsets.ISO_8859_1);
	}

	/** The field's bytes, the characters of its text; a missing or empty field is a refusal. */
	public byte[] text(int tag) throws StubError {
		return get(tag).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The field as text, or def where it is missing. */
	public String opt(int tag, String def) {
		byte[] v = fields.get(tag);
		return v == null ? def : new String(v, StandardCharsets.ISO_8859_1);
	}

	/** The field's raw bytes; a missing field is a refusal. */
	public byte[] bytes(int tag) throws StubError {
		byte[] v = fields.get(tag);
		if (v == null)
			throw StubError.bad("field " + tag + " missing");
		return v;
	}

	public Pkg put(int tag, String value) {
		return put(tag, value.getBytes(StandardCharsets.ISO_8859_1));
	}

	public Pkg put(int tag, byte[] value) {
		fields.put(tag, value);
		return this;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(String.format("%03d", fields.size()).getBytes(StandardCharsets.ISO_8859_1));
		for (Map.Entry<Integer, byte[]> f : fields.entrySet()) {
			out.writeBytes(String.format("%03d%04d", f.getKey(), f.getValue().length).getBytes(StandardCharsets.ISO_8859_1));
			out.writeBytes(f.getValue());
		}
		return out.toByteArray();
	}
}
