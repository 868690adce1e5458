/*
 * Tests the entitlement tool through its main with stdout captured. setUp makes a professional
 * configuration in the temporary root. Each test runs a command on that server file or on a file
 * made for the test, then reads the result back or compares raw bytes to show that a refusal wrote
 * nothing.
 */
package com.ibm.daeja.viewone.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The entitlement tool.
public class ViewONEEntitlementConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private File pro;

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		// Client and server folders are both the root, so lic.v1 and lic-server.v1 sit side by
		// side. burntrial is set so that the redaction entitlement can be seen to replace it with
		// burn.
		ConfigFiles.create(dir, dir, ConfigurationType.PROFESSIONAL, "license", "P", "burntrial", "true");
		pro = new File(dir, "lic-server.v1");
	}

	private static String tool(String... args) {
		return ConfigFiles.run(ViewONEEntitlementConfig::main, args);
	}

	/**
	 * The office entitlement is checked through these four keys. Passing "" asserts that all four
	 * are absent.
	 */
	private static void assertOffice(jiMessages codes, String value) {
		for (String key : new String[] { "email", "msword", "msexcel", "mspowerpoint" }) {
			assertEquals(key, value, codes.strMessage(key));
		}
	}

	@Test
	public void showPrintsTheFileNameAndEachEntry() {
		String out = tool("in=" + pro, "show");
		// Expected format: the path, then one tab-indented key=value line per entry in file order,
		// starting with the entries written first.
		assertTrue(out, out.contains(pro.getPath() + "\n\tlicense=P\n\ttype=8\n\tinstallType=3\n"));
		assertTrue(out, out.contains("Tool completed.\n"));
	}

	@Test
	public void entitlementAddsOfficeAndRedactionIntoTheOutputDirectory() throws Exception {
		// out= names a directory here. The result is expected there under the input's file name,
		// and the input bytes stay unchanged.
		File outDir = tmp.newFolder("out");
		byte[] before = Files.readAllBytes(pro.toPath());

		tool("in=" + pro, "out=" + outDir, "entitlement=office,redaction");

		jiMessages codes = ConfigFiles.read(new File(outDir, "lic-server.v1"));
		assertOffice(codes, "true");
		assertEquals("true", codes.strMessage("burn"));
		assertEquals("", codes.strMessage("burntrial"));
		assertEquals("P", codes.strMessage("license"));
		assertArrayEquals(before, Files.readAllBytes(pro.toPath()));
	}

	@Test
	public void removeEntitlementRemovesOffice() throws Exception {
		tool("in=" + pro, "entitlement=office");
		assertOffice(ConfigFiles.read(pro), "true");

		tool("in=" + pro, "removeentitlement=office");
		assertOffice(ConfigFiles.read(pro), "");
	}

	@Test
	public void modulesAppliesThePropertiesFileWithKeysLowerCased() throws Exception {
		// burn is added first so that BURN=no can be seen to remove it. Office and BURN show that
		// keys are lower-cased before use.
		tool("in=" + pro, "entitlement=burn");
		File props = ConfigFiles.properties(tmp.newFile("m.properties"), "Office=true\nBURN=no\n");

		tool("in=" + pro, "modules=" + props);

		jiMessages codes = ConfigFiles.read(pro);
		assertOffice(codes, "true");
		assertEquals("", codes.strMessage("burn"));
	}

	@Test
	public void legacyFileIsUpdatedOnlyWithForce() throws Exception {
		// Without -force the tool refuses and the bytes stay the same. With it, office is added
		// and the custom entry survives.
		File legacy = ConfigFiles.legacy(new File(dir, "legacy.v1"), "type", "8", "pro", "true", "custom", "kept");
		byte[] before = Files.readAllBytes(legacy.toPath());

		String out = tool("in=" + legacy, "entitlement=office");
		assertTrue(out, out.contains("must be from an IBM Daeja ViewONE version 4.1 or later"));
		assertArrayEquals(before, Files.readAllBytes(legacy.toPath()));

		tool("in=" + legacy, "entitlement=office", "-force");
		jiMessages codes = ConfigFiles.read(legacy);
		assertOffice(codes, "true");
		assertEquals("kept", codes.strMessage("custom"));
	}

	@Test
	public void refusalsLeaveTheFileUnchanged() throws Exception {
		// The standard edition file goes in its own folder, and the server folder is the shared
		// root.
		ConfigFiles.create(tmp.newFolder("std"), dir, ConfigurationType.STANDARD);
		File standard = new File(tmp.getRoot(), "std/lic.v1");
		byte[] before = Files.readAllBytes(standard.toPath());
		String out = tool("in=" + standard, "entitlement=office");
		assertTrue(out, out.contains("Standard Edition configuration is not permitted"));
		assertArrayEquals(before, Files.readAllBytes(standard.toPath()));

		before = Files.readAllBytes(pro.toPath());
		// fax is unknown, so the whole request fails and office is not added either.
		out = tool("in=" + pro, "entitlement=office,fax");
		assertTrue(out, out.contains("unknown entitlements"));
		assertTrue(out, out.contains("Tool completed with error(s)"));
		assertArrayEquals(before, Files.readAllBytes(pro.toPath()));
	}

	@Test
	public void invalidConfigurationFilesAreRefusedWithTheirMessage() throws Exception {
		// One file fails to parse as entries; the other parses but has no type entry. Both must
		// give the same message.
		File unreadable = ConfigFiles.write(new File(dir, "bad.v1"), "//header\r\nnot an entry\r\n");
		File untyped = ConfigFiles.legacy(new File(dir, "untyped.v1"), "license", "x");
		for (File file : new File[] { unreadable, untyped }) {
			String out = tool("in=" + file, "show");
			assertTrue(out, out.contains("Existing configuration file is not valid: " + file));
			assertTrue(out, out.contains("Tool completed with error(s)"));
		}
	}

	@Test
	public void usageForNoOrUnknownArgumentsAndErrorsEndTheRun() {
		// No arguments prints the -jar usage. An unknown argument prints usage and ends the run
		// before any completion line.
		assertTrue(tool().contains("usage: java -jar daeja_viewone_entitlement.jar"));
		String out = tool("in=" + pro, "bogus");
		assertTrue(out, out.contains("usage:"));
		assertTrue(out, !out.contains("Tool completed"));

		// A missing input file is reported, and the output still ends with the error completion
		// line.
		out = tool("in=" + new File(dir, "absent.v1"), "show");
		assertTrue(out, out.contains("Input file could not be found"));
		assertTrue(out, out.endsWith("Tool completed with error(s)\n"));
	}
}
