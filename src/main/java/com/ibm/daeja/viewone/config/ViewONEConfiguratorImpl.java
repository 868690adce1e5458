package com.ibm.daeja.viewone.config;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class ViewONEConfiguratorImpl implements ViewONEConfigurator {

	/**
	 * Prefixed to the message of errors raised by initialiseLicense.
	 */
	private static final String ver = "(3) ";
	
	private String clientPath;
	private String serverPath;
	private Properties props;
	
	private ConfigurationEditor clientConfigEditor;
	private ConfigurationEditor serverConfigEditor;
	
	/**
	 * Set by initialiseLicense. The file update methods refuse to run once it is set, and save
	 * does nothing until it is.
	 */
	private boolean initialised = false;
	
	/**
	 * Removes location and/or date checks from an existing pre-4.1
	 * configuration file and saves all of its fields.
	 * 
	 * @param fileInPath - The path to the input configuration file on the local file system.
	 * @param fileOutPath - The path to the output configuration file.
	 * @param purgeDates - Flag to indicate whether the date checks should be removed.
	 * @param purgeMatching - Flag to indicate whether the location checks should be removed.
	 * 
	 * @throws Exception An IBM Daeja ViewONE or other exception.
	 */
	public void washLicense(String fileInPath, String fileOutPath, boolean purgeDates, boolean purgeMatching) throws Exception {

		// Fails if initialiseLicense has already been called on this instance.
		checkInit();

		// Only acts when invoked from the expected tool class.
		String sourcePath = ConfigUtil.getTraceStr(new Exception());
				
		// When the trace text lacks this class name, the method returns silently and writes
		// nothing.
		if (sourcePath.indexOf( "com.ibm.daeja.viewone.config.ViewONE40xConfig") != -1) {
			
			File fileIn = new File(fileInPath);
	
			if (!fileIn.exists()) {
				throw new IllegalArgumentException("File not found: " + fileInPath);
			}

			serverConfigEditor = new ConfigurationEditor(false, null, fileInPath, true);
			
			// Only files that are not 4.1 style are accepted here.
			if (serverConfigEditor.is41xConfig() == true) {
				throw new IllegalArgumentException("Invalid configuration file for update.");
			}

			if (fileOutPath != null) {
				serverConfigEditor.setOutputFilename(fileOutPath);
			}
			
			if (purgeMatching) {
				serverConfigEditor.removeLocationChecks();
			}
			
			if (purgeDates) {
				serverConfigEditor.removeDateChecks();
			}

			serverConfigEditor.setSaveAll(true);
			serverConfigEditor.save(null);
		}
	}
	
	/**
	 * Update the module fields specifed in the properties object.
	 * 
	 * @param fileInPath - The path to the input configuration file on the local file system.
	 * @param fileOutPath - The path to the output configuration file.
	 * @param props - Object containing properties to update.
	 * @throws Exception An IBM Daeja ViewONE or other exception.
	 */
	public void updateModFields(String fileInPath, String fileOutPath, Properties props) throws Exception {

		checkInit();
		
		String sourcePath = ConfigUtil.getTraceStr(new Exception());
		
		// Accepted only from either tool's execute method; otherwise returns without changes.
		if (sourcePath.indexOf( "com.ibm.daeja.viewone.config.ViewONE40xConfig.execute") != -1
			|| sourcePath.indexOf( "com.ibm.daeja.viewone.config.ViewONE40xModule.execute") != -1) {
			
			File fileIn = new File(fileInPath);
	
			if (!fileIn.exists()) {
				throw new IllegalArgumentException("File not found: " + fileInPath);
			}

			serverConfigEditor = new ConfigurationEditor(false, null, fileInPath, true);
			
			if (serverConfigEditor.is41xConfig() == true) {
				throw new IllegalArgumentException("Entitlement can only be updated using the provided installer.");
			}

			if (fileOutPath != null) {
				serverConfigEditor.setOutputFilename(fileOutPath);
			}
			
			serverConfigEditor.updateModules(props);
			
			serverConfigEditor.setSaveAll(true);
			serverConfigEditor.save(null);
		}
	}
	
	/**
	 * Update / add the fields specifed in the properties object.
	 * 
	 * @param fileInPath - The path to the input configuration file on the local file system.
	 * @param fileOutPath - The path to the output configuration file.
	 * @param props - Object containing properties to update.
	 * @throws Exception An IBM Daeja ViewONE or other exception.
	 */
	public void updateFields(String fileInPath, String fileOutPath, Properties props) throws Exception {

		checkInit();
		
		String sourcePath = ConfigUtil.getTraceStr(new Exception());
		
		// Unlike the other updates, this one requires a 4.1 style file and hands props straight to
		// save.
		if (sourcePath.indexOf( "com.ibm.daeja.viewone.config.ViewONEConfigSetup.execute") != -1) {
			
			File fileIn = new File(fileInPath);
	
			if (!fileIn.exists()) {
				throw new IllegalArgumentException("File not found: " + fileInPath);
			}

			serverConfigEditor = new ConfigurationEditor(false, null, fileInPath, true);
			
			if (serverConfigEditor.is41xConfig() == false) {
				throw new IllegalArgumentException("Invalid configuration file provided");
			}

			if (fileOutPath != null) {
				serverConfigEditor.setOutputFilename(fileOutPath);
			}
			
			serverConfigEditor.save(props);
		}
	}
	
	/**
	 * Update / add the upsell entitlement fields specifed in the properties object.
	 * 
	 * @param fileInPath - The path to the input configuration file on the local file system.
	 * @param fileOutPath - The path to the output configuration file.
	 * @param props - Object containing properties to update.
	 * @param force - Flag to indicate whether the check for a 4.1 config should be bypassed.
	 * @throws Exception An IBM Daeja ViewONE or other exception.
	 */
	public void updateUpsellFields(String fileInPath, String fileOutPath, Properties props, boolean force) throws Exception {
		
		checkInit();
		
		String sourcePath = ConfigUtil.getTraceStr(new Exception());
		
		// Runs only under the entitlement tool's execute. force lets a pre-4.1 file past the
		// version check.
		if (sourcePath.indexOf( "com.ibm.daeja.viewone.config.ViewONEEntitlementConfig.execute") != -1) {

			File fileIn = new File(fileInPath);
	
			if (!fileIn.exists()) {
				throw new IllegalArgumentException("File not found: " + fileInPath);
			}

			serverConfigEditor = new ConfigurationEditor(false, null, fileInPath, true, ConfigurationEditor.ConfigUsage.UPSELL);
			
			if (serverConfigEditor.is41xConfig() == false && !force) {
				throw new IllegalArgumentException("The configuration file must be from an IBM Daeja ViewONE version 4.1 or later.");
			}

			if (fileOutPath != null) {
				serverConfigEditor.setOutputFilename(fileOutPath);
			}

			serverConfigEditor.updateUpsellModules(props);

			serverConfigEditor.setSaveAll(true);
			serverConfigEditor.save(null);
		}
	}

	@Override
	public void initialiseLicense(String clientPath, String serverPath, ConfigurationType inputConfig) throws IOException, IllegalStateException {
		
		this.clientPath = clientPath;
		this.serverPath = serverPath;
		// Set before the editors are built, so it stays true even if construction fails and the
		// exception is rethrown.
		initialised = true;
		
		try {
			// Only the trial types read an existing file; every other type passes false for
			// loading.
			boolean loadExisting = (inputConfig == ConfigurationType.VIRTUAL_TRIAL || inputConfig == ConfigurationType.PROFESSIONAL_TRIAL);
			
			// Set up server editor.
			if (inputConfig == ConfigurationType.VIRTUAL || inputConfig == ConfigurationType.VIRTUAL_TRIAL) {
				
				// Virtual types get a server file only, under their own name. Standard types get
				// no server editor.
				serverConfigEditor = new ConfigurationEditor(false, inputConfig, this.serverPath + "/lic-server-virtual.v1", loadExisting);
			} else if (inputConfig == ConfigurationType.PROFESSIONAL_LEGACY || inputConfig == ConfigurationType.PROFESSIONAL || inputConfig == ConfigurationType.PROFESSIONAL_TRIAL) {
				
				serverConfigEditor = new ConfigurationEditor(false, inputConfig, this.serverPath + "/lic-server.v1", loadExisting);
				
			}
			
			// Set up client editor.
			if (!(inputConfig == ConfigurationType.VIRTUAL || inputConfig == ConfigurationType.VIRTUAL_TRIAL)) {
				
				// Every non-virtual type, including INVALID or null, gets a client file.
				clientConfigEditor = new ConfigurationEditor(true, inputConfig, this.clientPath + "/lic.v1", loadExisting);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, IOException included, is rethrown as IllegalStateException with the
			// version prefix; the original stack trace is only printed.
			throw new IllegalStateException (ver + e.getMessage());
		}
	}

	@Override
	public void save() throws IOException, IllegalStateException {

		if (initialised) {

			if (serverConfigEditor != null) {
				// props stays null until set is first called.
				serverConfigEditor.save(this.props);
			}

			if (clientConfigEditor != null) {
				clientConfigEditor.save(this.props);
			}
		}
	}

	@Override
	public void set(String property, String value) throws IllegalArgumentException {
		
		if (props == null) {
			props = new Properties();
		}
		
		// Lowercased with the default locale. A null property or value throws
		// NullPointerException.
		props.setProperty(property.toLowerCase(), value);
	}

	@Override
	public String getLicContent(String fileInPath) throws Exception  {

		File fileIn = new File(fileInPath);

		if (fileIn.exists()) {
			// Needs no initialisation and no caller check, and it replaces the server editor held
			// by this instance.
			serverConfigEditor = new ConfigurationEditor(false, null, fileInPath, true, ConfigurationEditor.ConfigUsage.SHOW);
			return serverConfigEditor.toString();
		} else {
			throw new IllegalArgumentException("File not found: " + fileInPath);
		}
	}

	private void checkInit() {
		
		// Throws when initialised, so the update methods only work on a configurator that never
		// had initialiseLicense called.
		if (initialised) {
			throw new IllegalStateException("Invalid use of configurator");
		}
	}
}
