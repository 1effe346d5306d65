/*
 * Holds a table as one flat list of values read against the column list. For n columns, row r
 * occupies values r*n to r*n+n-1. parse fills the lists from the wire form, toBytes writes them
 * back with the leading total length, and getRow turns one row into a DomainMessage named after
 * the table.
 */
package com.fennoto.ind.trade.rsaservice;

import android.support.v4.a.a;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议的一张表：表名、列名和按行排列的值。字节形式为
 * [总长 4][表名\0][列数 2][值的总数 4][列名\0 ...][值\0 ...]（UTF-8）.
 */
public final class TableMessage {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String name;
	private int protocol;
	private final List<String> fieldNames = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public TableMessage() {
	}

	public TableMessage(String name, String[] fieldNames) {
		this.name = name;
		for (String field : fieldNames) {
			this.fieldNames.add(field);
		}
	}

	/** 追加一行，值的顺序与列名相同 */
	public void addRow(String[] row) {
		// Missing or null cells become empty strings and extra cells are dropped, so each row
		// holds exactly one value per column.
		for (int i = 0; i < fieldNames.size(); i++) {
			values.add(i < row.length && row[i] != null ? row[i] : "");
		}
	}

	public String getName() {
		return name;
	}

	public int getFieldCount() {
		return fieldNames.size();
	}

	public int getTotalCount() {
		return values.size();
	}

	/** 第 row 行，列名为键 */
	public DomainMessage getRow(int row) {
		Map<String, String> map = new HashMap<String, String>();
		// Example: with 3 columns and 7 values, row 2 gets only the seventh value, and a row past
		// the end gives an empty field map.
		for (int i = 0; i < fieldNames.size() && row * fieldNames.size() + i < values.size(); i++) {
			map.put(fieldNames.get(i), values.get(row * fieldNames.size() + i));
		}
		return new DomainMessage(name, map);
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public void parse(byte[] data) {
		// Skips the four-byte total length; the name runs up to the first NUL or to the end of the
		// data.
		int pos = 4;
		int end = next(data, pos);
		name = new String(data, pos, end - pos, UTF8);
		pos = end + 1;
		int fieldCount = a.a(data, pos, 2);
		int total = a.a(data, pos + 2, 4);
		pos += 6;
		// The first fieldCount strings are column names and the next total strings are values, so
		// 2 columns and 4 values make two rows. Reading stops early if the data runs out.
		for (int i = 0; i < fieldCount + total && pos < data.length; i++) {
			end = next(data, pos);
			(i < fieldCount ? fieldNames : values).add(new String(data, pos, end - pos, UTF8));
			pos = end + 1;
		}
	}

	private static int next(byte[] data, int pos) {
		// Returns data.length when no NUL follows, so a final unterminated string is still read
		// whole.
		while (pos < data.length && data[pos] != 0) {
			pos++;
		}
		return pos;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DomainMessage.write(out, name);
		byte[] counts = new byte[6];
		a.a(a.a(fieldNames.size(), 2), counts, 0);
		a.a(a.a(values.size(), 4), counts, 2);
		out.write(counts, 0, 6);
		for (String s : fieldNames) {
			DomainMessage.write(out, s);
		}
		for (String s : values) {
			DomainMessage.write(out, s);
		}
		byte[] body = out.toByteArray();
		// The length prefix counts its own four bytes as well as the body.
		byte[] data = new byte[body.length + 4];
		a.a(a.a(data.length, 4), data, 0);
		a.a(body, data, 4);
		return data;
	}
}
