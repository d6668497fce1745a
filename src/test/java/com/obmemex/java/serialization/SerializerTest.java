/*
 * Unit tests of Serializer. One checks which @JsonIgnore direction keeps a field out of writing or
 * loading JSON; the other checks a keyed file round trip.
 */
package com.obmemex.java.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmemex.java.serialization.annotation.JsonIgnore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SerializerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static class Bean {
		/**
		 * Defaults are lower case and the loaded JSON is upper case, so a field that keeps its
		 * lower-case value was skipped on load.
		 */
		String plain = "p";
		@JsonIgnore(ignoreSerialize = false, ignoreDeserialize = true)
		String writeOnly = "w";
		@JsonIgnore(ignoreSerialize = true, ignoreDeserialize = false)
		String readOnly = "r";
		@JsonIgnore
		String never = "n";
	}

	/** @JsonIgnore directions: written-only, read-only and never-touched fields, on write and on in-place load. */
	@Test
	public void jsonIgnoreDirections() {
		String json = Serializer.serializeToJson(new Bean());
		assertTrue(json, json.contains("\"plain\":\"p\"") && json.contains("\"writeOnly\":\"w\""));
		assertFalse(json, json.contains("readOnly") || json.contains("never"));

		Bean b = new Bean();
		// loadJson fills the given object in place and returns true on success.
		assertTrue(Serializer.loadJson("{\"plain\":\"P\",\"writeOnly\":\"W\",\"readOnly\":\"R\",\"never\":\"N\"}", b));
		assertEquals("P", b.plain);
		assertEquals("w", b.writeOnly);
		assertEquals("R", b.readOnly);
		assertEquals("n", b.never);
	}

	/** The keyed file gives back the same JSON text with its key, is not plain text, and throws with another key. */
	@Test
	public void encryptedFileRoundTrip() throws Exception {
		File f = tmp.newFile("usersetting.dat");
		String json = "{\"pushAlertOn\":false,\"language\":\"zh_TW\"}";
		Serializer.serializeToFile(f, json, "42581511c330c56b4326583dc88ed29f");
		// ISO-8859-1 maps every byte to one char, so any content decodes, and searching for the
		// field name checks that it is not stored as plain text.
		assertFalse(new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("pushAlertOn"));
		assertEquals(json, Serializer.deserializeFile(f, String.class, "42581511c330c56b4326583dc88ed29f"));
		// Any exception counts as a pass; a normal return fails the test.
		try {
			Serializer.deserializeFile(f, String.class, "another-key");
			fail("decrypted with a wrong key");
		} catch (Exception expected) {
		}
	}
}
