/*
 * Command-line tool that edits the entitlements in an existing configuration file. main turns each
 * argument into the input path, the output path, the force flag or a single command with its
 * value, then hands execute to ConfigUtil.runTool. execute builds the properties for that command
 * and passes them to ViewONEConfiguratorImpl.updateUpsellFields, or prints the file's content for
 * show.
 */
package com.ibm.daeja.viewone.config;

import java.util.Properties;

/**
 * Command line edition of the ViewONEEntitlementConfig call. Used to add /
 * remove entitlements to an existing configuration file without the risk of
 * losing additional custom fields.
 * 
 */
public class ViewONEEntitlementConfig {

    private static final String TOOL_NAME = "IBM Daeja ViewONE Entitlement Tool Version 1.0.2";
    
	private static final String MODULES = "modules";
	private static final String ENTITLEMENT = "entitlement";
	private static final String ENTITLEMENT_REMOVE = "removeentitlement";
	/**
	 * When set, skips the 4.1-or-later check in updateUpsellFields.
	 */
	private static final String FORCE = "-force";
	
	private String fileInPath;
	private String fileOutPath;
	/**
	 * Only the last command argument counts, since each one overwrites command and commandVal.
	 */
	private String command;
	private String commandVal;
	private boolean force = false;
	
	public void execute() throws Exception {

		// Resolved before any command runs, so the printed messages show the final output path.
		fileOutPath = ConfigUtil.getToolOutputPath(fileInPath, fileOutPath);

		// The cast is needed because updateUpsellFields is not on the ViewONEConfigurator
		// interface, and that method acts only when its call comes from this execute method.
		ViewONEConfiguratorImpl config = (ViewONEConfiguratorImpl) ViewONEConfiguratorFactory.createConfigurator();
		
		if (MODULES.equals(command)) {
			
			System.out.println("updating file " + fileOutPath + " with input from " + commandVal);

			Properties props = ConfigUtil.loadProperties(commandVal);
			config.updateUpsellFields(fileInPath, fileOutPath, props, force);
			
		} else if (ENTITLEMENT.equals(command)) {
			
			System.out.println("updating file " + fileOutPath + " with the following entitlements: " + commandVal);
			
			// The third argument is true here and false in the removal branch below; the other
			// arguments are the same.
			Properties props = ConfigUtil.loadProperties(fileInPath, commandVal, true, true);
			
			config.updateUpsellFields(fileInPath, fileOutPath, props, force);
			
		} else if (ENTITLEMENT_REMOVE.equals(command)) {
			
			System.out.println("updating file " + fileOutPath + " to remove the following entitlements: " + commandVal);
			Properties props = ConfigUtil.loadProperties(fileInPath, commandVal, false, true);
			config.updateUpsellFields(fileInPath, fileOutPath, props, force);
		} else if ("show".equals(command)) {
		    System.out.println(config.getLicContent(fileInPath));
		} else {
			
			// Reached when no command argument was given, for example only in= and out=.
			throw new IllegalStateException("No input command provided.  \n\t");
		}
	}
	
	public static void main(String[] args) {

        System.out.println(TOOL_NAME);

        ViewONEEntitlementConfig config = new ViewONEEntitlementConfig();
		boolean validCommand = true;
		
		// Validate and process the inputs.
		if (args.length > 1) {

			for (int i = 0; i < args.length; i++) {

				if (ConfigUtil.isCmd(args[i], "in=")) {
					
					config.fileInPath = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], "out=")) {
					
					config.fileOutPath = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], "show")) {
				    config.command = "show";
				} else if (ConfigUtil.isCmd(args[i], FORCE)) {
					
					config.force = true;
				} else if (ConfigUtil.isCmd(args[i], MODULES + "=")) {
					
					config.command = MODULES;
					config.commandVal = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], ENTITLEMENT + "=")) {
					
					config.command = ENTITLEMENT;
					config.commandVal = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], ENTITLEMENT_REMOVE + "=")) {
					
					config.command = ENTITLEMENT_REMOVE;
					config.commandVal = ConfigUtil.getValue(args[i]);
				} else {
					// An unrecognised argument stops parsing, prints the usage text and skips
					// execution.
					validCommand = false;
					showInstructions();
					break;
				}
			}

			// Invoke the tool.
			if (validCommand) {
				// execute reads the fields set above, so parsing has to finish before the tool
				// runs.
				ConfigUtil.runTool(config::execute);
			}

		} else {
			validCommand = false;
			showInstructions();
		}
	}
	
	private static void showInstructions() {
		StringBuilder usage = new StringBuilder();
		usage.append(
				"usage: java -jar daeja_viewone_entitlement.jar <in=inConfigFile> [out=outConfigFile]")
			.append("\n\t\t\t\t   <modules=propertiesFile>|")
				.append("\n\t\t\t\t   <entitlement=office,redaction,...>|")
				.append("\n\t\t\t\t   <removeentitlement=office,redaction,...>")
				.append("\n")
				.append("\n   in=inConfigFile        The path to an existing configuration file.")
				.append("\n   out=outConfigFile      The path to the newly generated configuration file.")
				.append("\n                          If this is not set, the existing configuration file")
				.append("\n                          is overwritten.")
				.append("\n   modules=propertiesFile The path for a properties file containing updates")
				.append("\n                          to be made. E.g office=true.")
				.append("\n   entitlement=n,m        The list of entitlements to add to the")
				.append("\n                          configuration file. E.g entitlement=office")
				.append("\n   removeentitlement=n,m  The list of entitlements to remove from the")
				.append("\n                          configuration file. E.g removeentitlement=office");

		System.out.println(usage);
	}
}
