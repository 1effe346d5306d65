/*
 * Keeps fields in insertion order, so toBytes writes them in the order they were added or parsed.
 * parse and toBytes round-trip a name and fields whose keys are non-empty and free of '=' and NUL.
 * The encoded form has no length or protocol number; callers add these by framing it.
 */
package com.fennoto.ind.trade.rsaservice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议的一条域记录：名称和若干 键=值。字节形式（UTF-8）为 名称\0 键=值\0 键=值\0 ...
 */
public final class DomainMessage {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String name;
	private int protocol;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public DomainMessage() {
	}

	public DomainMessage(String name, Map<String, String> fields) {
		this.name = name;
		if (fields != null) {
			this.fields.putAll(fields);
		}
	}

	public String getName() {
		return name;
	}

	/** 没有该键时为 null */
	public String getFieldValue(String key) {
		return fields.get(key);
	}

	public void addField(String key, String value) {
		// Null values are stored as empty strings, so toBytes never writes "null".
		fields.put(key, value == null ? "" : value);
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public void parse(byte[] data) {
		int start = 0;
		// The loop runs one step past the end so that a last segment without a trailing NUL is
		// still handled.
		for (int i = 0; i <= data.length; i++) {
			if (i == data.length || data[i] == 0) {
				// Empty segments are skipped. The exception is the first segment, which becomes
				// the name even when empty if no name is set yet.
				if (i > start || name == null) {
					String part = new String(data, start, i - start, UTF8);
					int eq = part.indexOf('=');
					if (name == null) {
						name = part;
					} else if (eq > 0) {
						// Splits at the first '=', so values may contain '='. Segments with no '='
						// or an empty key are ignored, and a repeated key keeps its last value.
						// Example: RFH\0AID=7\0 gives name RFH and AID = 7.
						fields.put(part.substring(0, eq), part.substring(eq + 1));
					}
				}
				start = i + 1;
			}
		}
	}

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, name);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			write(out, e.getKey() + "=" + e.getValue());
		}
		return out.toByteArray();
	}

	static void write(ByteArrayOutputStream out, String s) {
		byte[] b = (s == null ? "" : s).getBytes(UTF8);
		out.write(b, 0, b.length);
		out.write(0);
	}

	public static byte[] subBytes(byte[] data, int off, int len) {
		// Copies len bytes from off. When off + len passes the end, the copy is padded with zero
		// bytes; an off beyond the end throws.
		return Arrays.copyOfRange(data, off, off + len);
	}
}
