/*
 * Each value is formatted to text by its converter and parsed back, and the result must equal the
 * original.
 */
package com.lf.commons.converters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.serial.Converter;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A value written by a converter reads back equal.
 */
class ConverterRoundTripTest {

	private static Object roundTrip(Converter converter, Object value) {
		String text = converter.format(value);
		return converter.parse(text);
	}

	@Test
	void valuesReadBackEqual() {
		assertEquals(new Color(12, 34, 56), roundTrip(new ColorConverter(), new Color(12, 34, 56)));
		assertEquals(new BigDecimal("-1234.5678"), roundTrip(new BigDecimalConverter(), new BigDecimal("-1234.5678")));
		assertEquals(Boolean.TRUE, roundTrip(new BooleanConverter(), Boolean.TRUE));
		// Long.MIN_VALUE checks that the sign and the full range survive the text form.
		assertEquals(Long.valueOf(Long.MIN_VALUE), roundTrip(new LongConverter(), Long.valueOf(Long.MIN_VALUE)));
		// The time has a millisecond part, so the date text must keep milliseconds to read back
		// equal.
		Date now = new Date(1700000000123L);
		assertEquals(now, roundTrip(new DateConverter(), now));
		// A comma inside an element and an empty element must both survive, so the array text
		// cannot simply be split on commas.
		String[] words = {"a", "b,c", ""};
		assertArrayEquals(words, (String[]) roundTrip(new StringArrayConverter(), words));
	}
}
