package com.ibm.daeja.viewone.config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

//
// Keyed message table holding the entries of a configuration file, in the order they were read
// or first set.
//
public class jiMessages {

	private String strName = null;
	private String strResource = null;
	private Map<String, String> messages = new LinkedHashMap<String, String>();

	// Constructor: the name and default resource are only used in error text.
	public jiMessages(String strName, String strResource) {
		this.strName = strName;
		this.strResource = strResource;
	}

	public void reset() {
		messages.clear();
	}

	//
	// Parse decrypted configuration text: "//" comment lines, blank lines and entries
	// of the form  { "key", "value" }. Returns null when all is read, else the error text.
	//
	public String processResource(byte[] bytes, String strResourceName) {

		// One char per byte, as ConfigurationPersistenceHandler writes them.
		String[] lines = new String(bytes, StandardCharsets.ISO_8859_1).split("\r\n|\r|\n");

		for (int i = 0; i < lines.length; i++) {

			String line = lines[i].trim();

			if (line.length() == 0 || line.startsWith("//")) {
				continue;
			}

			int keyStart = line.indexOf('"');
			int keyEnd = line.indexOf('"', keyStart + 1);
			int comma = line.indexOf(',', keyEnd + 1);
			int valueStart = line.indexOf('"', comma + 1);
			int valueEnd = line.lastIndexOf('"');

			if (!line.startsWith("{") || !line.endsWith("}") || keyStart == -1 || keyEnd == -1
					|| comma == -1 || valueStart == -1 || valueEnd <= valueStart) {
				return "Invalid " + strName + " entry in " + (strResourceName != null ? strResourceName : strResource)
						+ " at line " + (i + 1) + ": " + line;
			}

			messages.put(line.substring(keyStart + 1, keyEnd), line.substring(valueStart + 1, valueEnd));
		}
		return null;
	}

	// Returns "" for a key that is not held.
	public String strMessage(String strKey) {
		String strValue = messages.get(strKey);
		return strValue != null ? strValue : "";
	}

	public void setMessage(String strKey, String strValue) {
		messages.put(strKey, strValue);
	}

	public void removeMessage(String strKey) {
		messages.remove(strKey);
	}

	public Iterator<String> messageKeys() {
		return messages.keySet().iterator();
	}

	// Held keys that start with the prefix.
	public String[] matchKeys(String strPrefix) {
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : messages.keySet()) {
			if (key.startsWith(strPrefix)) {
				keys.add(key);
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	@Override
	public String toString() {
		return messages.toString();
	}
}
