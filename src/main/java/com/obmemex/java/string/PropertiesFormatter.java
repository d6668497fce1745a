/*
 * Fills a template by replacing each ${name} placeholder with a value from a Map key or from an
 * object field of the same name. The constructor collects the placeholder names once, and format
 * then substitutes them. Any failure is printed and rethrown as a RuntimeException.
 */
package com.obmemex.java.string;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertiesFormatter
{
	/**
	 * Placeholder names may hold only word characters, so ${a-b} is left untouched.
	 */
	private static final Pattern PROPERTIES_PATTERN = Pattern.compile("\\$\\{(\\w+)\\}", Pattern.MULTILINE);
	private ArrayList<String> properties = new ArrayList<String>();
	private String template;

	public PropertiesFormatter(String template)
	{
		this.template = template;
		Matcher m = PROPERTIES_PATTERN.matcher(template);
		while (m.find())
			properties.add(m.group(1));
	}

	public String format(Object obj)
	{
		try
		{
			String tem = template;
			if (obj instanceof Map)
			{
				@SuppressWarnings("rawtypes")
				Map map = (Map) obj;

				for (int i = 0; i < properties.size(); i++)
				{
					String pName = properties.get(i);
					if (!map.containsKey(pName))
						throw new Exception("Property [" + pName + "] not found.");
					// String.replace swaps every copy, so a name used twice is filled on its first
					// pass, and a null value becomes the text null.
					tem = tem.replace("${"+pName+"}", String.valueOf(map.get(pName)));
				}
			}
			else
			{
				Class<?> c = obj.getClass();

				for (int i = 0; i < properties.size(); i++)
				{
					String pName = properties.get(i);
					// Only fields declared on the object's own class are found, not inherited
					// ones.
					Field f = c.getDeclaredField(pName);

					if (f == null)
						throw new Exception("Property [" + pName + "] not found.");
					boolean accessible = f.isAccessible();
					f.setAccessible(true);
					tem = tem.replace("${"+pName+"}", String.valueOf(f.get(obj)));
					f.setAccessible(accessible);
				}
			}
			return tem;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	public static String format(String template, Object obj)
	{
		return new PropertiesFormatter(template).format(obj);
	}
}
