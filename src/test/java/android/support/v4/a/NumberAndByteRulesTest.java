/*
 * Checks fixed inputs against exact expected strings, numbers and byte arrays, with one test per
 * group of rules.
 */
package android.support.v4.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The parsing, rounding and byte-order rules the screens and the trade codec rest on. */
public class NumberAndByteRulesTest {

	@Test
	public void parsingFallsBackToTheDefaultOnBadInput() {
		assertEquals(12.5, a.a(" 12.5 ", 0.0), 0);
		// Inputs with stray characters, and null, are expected to give the supplied default.
		assertEquals(-1.0, a.a("12,5x", -1.0), 0);
		assertEquals(-1.0, a.a((String) null, -1.0), 0);
		assertEquals(255, a.a("ff", 0, 16));
		assertEquals(7, a.a("", 7, 10));
		// "1e3" is expected to give the default 3, so exponent notation is not accepted in this
		// integer parse.
		assertEquals(3L, a.a("1e3", 3L, 10));
	}

	@Test
	public void roundingIsHalfUpToTheGivenPlaces() {
		assertEquals("2.35", a.a(2.345, 2));
		assertEquals("0.125", a.a(0.1245f, 3));
		// -0.95 to one place is expected as -1.0, so the half rounds away from zero.
		assertEquals("-1.0", a.a(-0.95, 1));
		assertEquals("1,234,567.50", a.a("1234567.5", 2, true));
		assertEquals("12000", a.a(12000.0, false));
		assertEquals("12,000", a.a(12000.0, true));
	}

	@Test
	public void bytesRoundTripBigEndian() {
		byte[] b = a.a(0x01020304, 4);
		assertArrayEquals(new byte[] {1, 2, 3, 4}, b);
		assertEquals(0x01020304, a.a(b, 0, 4));
		// Reading the last two of {1, 2, 3, 4} is expected to give 0x0304, so the high byte comes
		// first.
		assertEquals(0x0304, a.a(b, 2, 2));
		byte[] text = a.a("AB".getBytes(), 4);
		assertEquals("AB", a.a(text, 0, 4, "UTF-8"));
		assertEquals(Double.doubleToLongBits(1.5), java.nio.ByteBuffer.wrap(a.a(1.5)).getLong());
	}
}
