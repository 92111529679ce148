/*
 * Plain JUnit tests of StringUtils: stringFilter drops disallowed characters and changes nothing
 * when run again on its own output, isEmpty treats only null and empty strings as empty, and
 * getCharacterPosition gives the index of the nth occurrence of a substring, or -1.
 */
package com.fentarel.android.flyingcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void droneNameFilterKeepsOnlyAllowedCharsAndIsStable() {
		String filtered = StringUtils.stringFilter("Breeze 4K-01_é!\"中");
		// Spaces, punctuation, the accented letter and the CJK character go; ASCII letters,
		// digits, '-' and '_' stay.
		assertEquals("Breeze4K-01_", filtered);
		// The rename watcher stops only when filtering filtered text changes nothing.
		assertEquals(filtered, StringUtils.stringFilter(filtered));
		assertTrue(StringUtils.isEmpty(StringUtils.stringFilter("  !!")));
		assertTrue(StringUtils.isEmpty(null));
		// Whitespace is not trimmed, so a single space is not empty.
		assertFalse(StringUtils.isEmpty(" "));
	}

	@Test
	public void characterPositionIsTheNthOccurrence() {
		String text = "Sales: a\nb\nc\nService: d\nMail: e";
		// Newlines sit at 8, 10 and 12, so the third is at 12.
		assertEquals(12, StringUtils.getCharacterPosition(text, "\n", 3));
		// Colons sit at 5, 20 and 29; the second is at 20.
		assertEquals(20, StringUtils.getCharacterPosition(text, ":", 2));
		// Only three colons exist, so asking for a fourth gives -1.
		assertEquals(-1, StringUtils.getCharacterPosition(text, ":", 4));
	}
}
