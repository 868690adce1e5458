package com.ibm.daeja.viewone.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Test helpers: makes configuration files, reads them back and runs the tools.
 */
final class ConfigFiles {

	interface Main {
		void main(String[] args);
	}

	// A pre-4.1 file: encrypted entries without installType.
	static File legacy(File file, String... keyValues) throws Exception {
		StringBuilder text = new StringBuilder("//legacy configuration\r\n\r\n");
		for (int i = 0; i < keyValues.length; i += 2) {
			text.append("  { \"" + keyValues[i] + "\", \"" + keyValues[i + 1] + "\" }\r\n\r\n");
		}
		return write(file, text.toString());
	}

	static File write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new jiCrypt().cryptIt(text.getBytes("ISO-8859-1")));
		out.close();
		return file;
	}

	static File properties(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
		return file;
	}

	// A 4.1 configuration made with the library API, as the installer makes it.
	static void create(File clientDir, File serverDir, ConfigurationType type, String... keyValues)
			throws Exception {
		ViewONEConfigurator configurator = ViewONEConfiguratorFactory.createConfigurator();
		configurator.initialiseLicense(clientDir.getPath(), serverDir.getPath(), type);
		for (int i = 0; i < keyValues.length; i += 2) {
			configurator.set(keyValues[i], keyValues[i + 1]);
		}
		configurator.save();
	}

	static jiMessages read(File file) throws Exception {
		return new ConfigurationPersistenceHandler(file.getPath(), true).getCodes();
	}

	// Runs a tool's main and returns what it printed.
	static String run(Main tool, String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			tool.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	private ConfigFiles() {
	}
}
