package com.obmemex.java.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.obmemex.java.secure.CommonEncryption;
import com.obmemex.java.serialization.annotation.JsonIgnore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * JSON by field name (gson underneath): superclass fields included, static fields and
 * {@link JsonIgnore}d directions skipped, Class fields written as their name, dates as
 * yyyy-MM-dd'T'HH:mm:ss.SSS, unknown keys ignored, null fields omitted.
 */
public final class Serializer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Gson GSON = builder().create();

	private Serializer() {
	}

	private static GsonBuilder builder() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
				.registerTypeHierarchyAdapter(Class.class, new ClassAdapter())
				.addSerializationExclusionStrategy(new Ignore(true))
				.addDeserializationExclusionStrategy(new Ignore(false));
	}

	public static <T> String serializeToJson(T obj) {
		return GSON.toJson(obj);
	}

	public static <T> T deserializeJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/**
	 * Fills target in place from json; false when json is empty or does not fit.
	 */
	public static boolean loadJson(String json, Object target) {
		return loadJson(json, target, false);
	}

	/**
	 * As loadJson(json, target); with merge, keys that json lacks or sets to null leave the
	 * target's values as they are, inside nested objects too.
	 */
	public static boolean loadJson(String json, Object target, boolean merge) {
		try {
			JsonElement tree = JsonParser.parseString(json);
			if (merge && tree.isJsonObject()) {
				tree = merge(GSON.toJsonTree(target), tree);
			}
			Gson gson = builder().registerTypeAdapter(target.getClass(), new InstanceCreator<Object>() {
				public Object createInstance(Type type) {
					return target;
				}
			}).create();
			return gson.fromJson(tree, target.getClass()) == target;
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes the plain JSON of obj (UTF-8), replacing the file. */
	public static void serializeToFile(File f, Object obj) throws IOException {
		write(f, serializeToJson(obj).getBytes(UTF8));
	}

	/** Writes the JSON of obj encrypted with eKey (see CommonEncryption). */
	public static void serializeToFile(File f, Object obj, String eKey) throws Exception {
		write(f, CommonEncryption.encrypt(serializeToJson(obj).getBytes(UTF8), eKey));
	}

	/** Reads a file written by serializeToFile(f, obj, eKey); a wrong key or broken file throws. */
	public static <T> T deserializeFile(File f, Class<T> cls, String eKey) throws Exception {
		return deserializeJson(new String(CommonEncryption.decrypt(read(f), eKey), UTF8), cls);
	}

	/** Fills target in place from a plain JSON file; false when the file is missing. */
	public static boolean loadFile(File f, Object target) throws IOException {
		return f.isFile() && loadJson(new String(read(f), UTF8), target);
	}

	private static JsonElement merge(JsonElement base, JsonElement over) {
		if (!base.isJsonObject() || !over.isJsonObject()) {
			return over;
		}
		for (Map.Entry<String, JsonElement> e : over.getAsJsonObject().entrySet()) {
			JsonElement b = base.getAsJsonObject().get(e.getKey());
			if (!e.getValue().isJsonNull()) {
				base.getAsJsonObject().add(e.getKey(), b == null ? e.getValue() : merge(b, e.getValue()));
			}
		}
		return base;
	}

	private static void write(File f, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static byte[] read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static class Ignore implements ExclusionStrategy {
		private final boolean serialize;

		Ignore(boolean serialize) {
			this.serialize = serialize;
		}

		public boolean shouldSkipField(FieldAttributes f) {
			JsonIgnore ignore = f.getAnnotation(JsonIgnore.class);
			return ignore != null && (serialize ? ignore.ignoreSerialize() : ignore.ignoreDeserialize());
		}

		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}

	/** A Class as its name; a name that does not load reads as null. */
	private static class ClassAdapter extends TypeAdapter<Class<?>> {
		public void write(JsonWriter out, Class<?> value) throws IOException {
			out.value(value == null ? null : value.getName());
		}

		public Class<?> read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			try {
				return Class.forName(in.nextString());
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}
}
