/*
 * Tests ViewONEConfigurator as ConfigFiles.create drives it: initialiseLicense with a client
 * folder, a server folder and a type, then set for each key pair, then save. Each test reads the
 * written files back and checks which files exist and which values the type kept, forced or
 * dropped.
 */
package com.ibm.daeja.viewone.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Creating configurations through the library API.
public class ViewONEConfiguratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Separate folders show which file is written where.
	 */
	private File client;
	private File server;

	@Before
	public void setUp() throws Exception {
		client = tmp.newFolder("client");
		server = tmp.newFolder("server");
	}

	@Test
	public void professionalWritesClientAndServerFilesWithModulesForcedOrKept() throws Exception {
		// Several expected values differ from those set here. Pro=false still reads pro=true,
		// streamer=false reads true and htmlview=true reads false. stellent and showlogo keep what
		// was set, and showcopy reads true without being set.
		ConfigFiles.create(client, server, ConfigurationType.PROFESSIONAL, "license", "L1", "Pro", "false",
				"streamer", "false", "htmlview", "true", "stellent", "true", "showlogo", "false");

		jiMessages clientCodes = ConfigFiles.read(new File(client, "lic.v1"));
		jiMessages serverCodes = ConfigFiles.read(new File(server, "lic-server.v1"));
		// Both files hold the same settings but a different type: 1 in the client lic.v1 and 8 in
		// the server lic-server.v1.
		assertEquals("1", clientCodes.strMessage("type"));
		assertEquals("8", serverCodes.strMessage("type"));
		for (jiMessages codes : new jiMessages[] { clientCodes, serverCodes }) {
			assertEquals("L1", codes.strMessage("license"));
			assertEquals("3", codes.strMessage("installType"));
			assertEquals("true", codes.strMessage("pro"));
			assertEquals("true", codes.strMessage("streamer"));
			assertEquals("false", codes.strMessage("htmlview"));
			assertEquals("true", codes.strMessage("stellent"));
			assertEquals("false", codes.strMessage("showlogo"));
			assertEquals("true", codes.strMessage("showcopy"));
		}
		assertFalse(new File(server, "lic-server-virtual.v1").exists());
	}

	@Test
	public void virtualWritesOnlyTheVirtualServerFileWithoutPro() throws Exception {
		// Unlike the professional case, pro=true is dropped and htmlview=false reads true. Only
		// lic-server-virtual.v1 is written.
		ConfigFiles.create(client, server, ConfigurationType.VIRTUAL, "pro", "true", "htmlview", "false");

		jiMessages codes = ConfigFiles.read(new File(server, "lic-server-virtual.v1"));
		assertEquals("4", codes.strMessage("installType"));
		assertEquals("", codes.strMessage("pro"));
		assertEquals("true", codes.strMessage("htmlview"));
		assertFalse(new File(client, "lic.v1").exists());
		assertFalse(new File(server, "lic-server.v1").exists());
	}

	@Test
	public void trialGetsItsDatesAndAnExistingTrialIsLeftAsItWas() throws Exception {
		ConfigFiles.create(client, server, ConfigurationType.PROFESSIONAL_TRIAL, "license", "first");
		File serverFile = new File(server, "lic-server.v1");
		jiMessages codes = ConfigFiles.read(serverFile);
		Calendar cal = Calendar.getInstance();
		// Both dates use yyyyMMdd. The start is today, and the end is today plus the 90 days that
		// are also stored as firsttrialdays.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		assertEquals(df.format(cal.getTime()), codes.strMessage("licensestartdate"));
		cal.add(Calendar.DAY_OF_MONTH, 90);
		assertEquals(df.format(cal.getTime()), codes.strMessage("licenseenddate"));
		assertEquals("90", codes.strMessage("firsttrialdays"));
		assertEquals("6", codes.strMessage("installType"));

		// A second create with another license must leave the server file byte for byte the same,
		// and the client file keeps the first license.
		byte[] before = Files.readAllBytes(serverFile.toPath());
		ConfigFiles.create(client, server, ConfigurationType.PROFESSIONAL_TRIAL, "license", "second");
		assertArrayEquals(before, Files.readAllBytes(serverFile.toPath()));
		assertEquals("first", ConfigFiles.read(new File(client, "lic.v1")).strMessage("license"));
	}

	@Test
	public void missingDirectoryIsAnError() throws Exception {
		try {
			// The client folder named here was never created, so the create call must throw
			// IllegalStateException.
			ConfigFiles.create(new File(client, "absent"), server, ConfigurationType.STANDARD);
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
		}
	}
}
