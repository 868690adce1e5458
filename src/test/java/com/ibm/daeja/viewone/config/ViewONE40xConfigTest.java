/*
 * Tests the pre-4.1 tool end to end. Each test writes an encrypted legacy server file into a
 * temporary folder, runs the tool's main with stdout captured, and reads the written file back to
 * check its entries. A missing key reads as "", so an expected "" means the key is absent.
 */
package com.ibm.daeja.viewone.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The pre-4.1 tool: washing a configuration and updating its modules.
public class ViewONE40xConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File legacy;

	@Before
	public void setUp() throws Exception {
		// Holds one entry for each location check, an end date, the issue date and one module, so
		// each test can see what is removed and what survives.
		legacy = ConfigFiles.legacy(tmp.newFile("lic-server.v1"), "type", "8", "pro", "true", "match1", "a.example",
				"clientmatch1", "b.example", "licpathmatch1", "/lic", "enddate", "20200101", "issuedate", "20190101",
				"pdf", "true");
	}

	private static String tool(String... args) {
		return ConfigFiles.run(ViewONE40xConfig::main, args);
	}

	@Test
	public void washRemovesLocationAndDateChecksAndKeepsTheRest() throws Exception {
		File out = new File(tmp.getRoot(), "washed.v1");
		// Writing to a separate file lets the last assertion check that the input still holds
		// match1.
		String printed = tool("in=" + legacy, "out=" + out, "-purgedates", "-purgematching");
		assertTrue(printed, printed.contains("Tool completed.\n"));

		jiMessages codes = ConfigFiles.read(out);
		// Adds up the prefix matches for match1, clientmatch and licpathmatch; all of those
		// entries must be gone.
		assertEquals(0, codes.matchKeys("match1").length + codes.matchKeys("clientmatch").length
				+ codes.matchKeys("licpathmatch").length);
		assertEquals("", codes.strMessage("enddate"));
		assertEquals("true", codes.strMessage("domatch"));
		assertEquals("9.", codes.strMessage("matcht9"));
		assertEquals("false", codes.strMessage("doClientMatch"));
		assertEquals("false", codes.strMessage("doLicPathMatch"));
		assertEquals("20190101", codes.strMessage("issuedate"));
		assertEquals("true", codes.strMessage("pdf"));
		assertEquals("a.example", ConfigFiles.read(legacy).strMessage("match1"));
	}

	@Test
	public void modulesSetsOrRemovesModuleKeys() throws Exception {
		File props = tmp.newFile("m.properties");
		// office=true is expected to add the four office keys, and pdf=off to remove pdf. No out=
		// is given, so the legacy file itself is rewritten.
		ConfigFiles.properties(props, "office=true\npdf=off\n");

		tool("in=" + legacy, "modules=" + props);

		jiMessages codes = ConfigFiles.read(legacy);
		for (String key : new String[] { "email", "msword", "msexcel", "mspowerpoint" }) {
			assertEquals(key, "true", codes.strMessage(key));
		}
		assertEquals("", codes.strMessage("pdf"));
		assertEquals("a.example", codes.strMessage("match1"));
	}

	@Test
	public void a41FileIsRefused() throws Exception {
		ConfigFiles.create(tmp.getRoot(), tmp.getRoot(), ConfigurationType.PROFESSIONAL);
		File config = new File(tmp.getRoot(), "lic-server.v1");
		File props = ConfigFiles.properties(tmp.newFile("m.properties"), "office=true\n");

		String out = tool("in=" + config, "-purgedates");
		assertTrue(out, out.contains("Invalid configuration file for update."));
		out = tool("in=" + config, "modules=" + props);
		assertTrue(out, out.contains("Entitlement can only be updated using the provided installer."));
		assertEquals("false", ConfigFiles.read(config).strMessage("email"));
	}
}
