package com.obmemex.java.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PropertiesFormatterTest {
	static class Notice {
		private String name = "Amy";
		private int n = 2;
	}

	/** Every ${name} is filled from a map or from the object's own fields. */
	@Test
	public void fillsTemplateFromMapAndObject() {
		String template = "Dear ${name}, ${n} msgs for ${name}";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "Ben");
		map.put("n", 5);
		assertEquals("Dear Ben, 5 msgs for Ben", PropertiesFormatter.format(template, map));
		assertEquals("Dear Amy, 2 msgs for Amy", PropertiesFormatter.format(template, new Notice()));
	}

	/** A property that the map or the object lacks fails instead of giving "null" or the placeholder. */
	@Test
	public void missingPropertyThrows() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pier", "Pier 5");
		try {
			PropertiesFormatter.format("Seat ${seat} at ${pier}", map);
			fail("no exception");
		} catch (RuntimeException e) {
			assertEquals("Property [seat] not found.", e.getCause().getMessage());
		}
		try {
			PropertiesFormatter.format("${name} ${seat}", new Notice());
			fail("no exception");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof NoSuchFieldException);
		}
	}
}
