/*
 * Tests the 4.1 setup tool. It makes configurations through the library API or as legacy files,
 * runs the tool's main with output captured, and reads the file back.
 */
package com.ibm.daeja.viewone.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The setup tool.
public class ViewONEConfigSetupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String tool(String... args) {
		return ConfigFiles.run(ViewONEConfigSetup::main, args);
	}

	@Test
	public void encconfigChangesOnlyThePermittedFields() throws Exception {
		File dir = tmp.getRoot();
		ConfigFiles.create(dir, dir, ConfigurationType.PROFESSIONAL, "license", "L1");
		// Mixed-case RebrandCompany is expected under the lower-case key rebrandcompany. license
		// is not a permitted field, so it keeps L1.
		File props = ConfigFiles.properties(tmp.newFile("enc.properties"),
				"RebrandCompany=Acme\nencryptedconfigparameter=XYZ\nlicense=L2\n");

		String out = tool("in=" + new File(dir, "lic-server.v1"), "encconfig=" + props);
		assertTrue(out, out.contains("Tool completed.\n"));

		jiMessages codes = ConfigFiles.read(new File(dir, "lic-server.v1"));
		assertEquals("Acme", codes.strMessage("rebrandcompany"));
		assertEquals("XYZ", codes.strMessage("encryptedconfigparameter"));
		assertEquals("L1", codes.strMessage("license"));
	}

	@Test
	public void legacyFileIsRefused() throws Exception {
		// A pre-4.1 file is refused with its message and gains no rebrandcompany entry.
		File legacy = ConfigFiles.legacy(tmp.newFile("lic.v1"), "type", "1", "license", "L1");
		File props = ConfigFiles.properties(tmp.newFile("enc.properties"), "rebrandcompany=Acme\n");

		String out = tool("in=" + legacy, "encconfig=" + props);

		assertTrue(out, out.contains("Invalid configuration file provided"));
		assertEquals("", ConfigFiles.read(legacy).strMessage("rebrandcompany"));
	}
}
