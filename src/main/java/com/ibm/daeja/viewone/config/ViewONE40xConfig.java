/*
 * Command line entry point for editing pre-4.1 configuration files. main turns the arguments into
 * an input path, an optional output path and one command, then passes execute to
 * ConfigUtil.runTool. execute resolves the output path and calls either washLicense, with the two
 * purge flags, or updateModFields, with properties loaded from the modules file. The fields are
 * the only state the two methods share, so main must fill them before execute runs.
 */
package com.ibm.daeja.viewone.config;

import java.util.Properties;

/**
 * Command line tool for pre-4.1 configuration files: removes location and/or
 * date checks, or updates module fields, keeping every other field.
 * 
 */
public class ViewONE40xConfig {

	private static final String TOOL_NAME = "Pre-4.1 Configuration Tool Version 1.0.2";

	/**
	 * MODULES is both an argument prefix and a command value. WASH is only a command value, set by
	 * either purge argument.
	 */
	private static final String MODULES = "modules";
	private static final String WASH = "wash";
	/**
	 * Matched as bare arguments with no value.
	 */
	private static final String PURGE_DATES = "-purgedates";
	private static final String PURGE_MATCHING = "-purgematching";

	/**
	 * Filled by main. In execute, fileOutPath is replaced by the path that ConfigUtil resolves
	 * from both fields.
	 */
	private String fileInPath;
	private String fileOutPath;
	/**
	 * command holds the last command argument seen. commandVal is read only for the modules
	 * command.
	 */
	private String command;
	private String commandVal;
	/**
	 * The flags add up, so passing -purgedates and -purgematching removes both kinds of check in
	 * one run. They are read only when command is WASH.
	 */
	private boolean purgeDates = false;
	private boolean purgeMatching = false;

	public void execute() throws Exception {

		fileOutPath = ConfigUtil.getToolOutputPath(fileInPath, fileOutPath);

		// Cast needed because the update methods are not on the interface.
		ViewONEConfiguratorImpl config = (ViewONEConfiguratorImpl) ViewONEConfiguratorFactory.createConfigurator();

		if (MODULES.equals(command)) {

			System.out.println("updating file " + fileOutPath + " with input from " + commandVal);

			// commandVal is a path to a properties file, not a list of modules.
			Properties props = ConfigUtil.loadProperties(commandVal);
			// The configurator looks for this execute method in the call stack.
			config.updateModFields(fileInPath, fileOutPath, props);

		} else if (WASH.equals(command)) {

			// With only -purgedates given, this prints "updating file <out> to remove checks:
			// dates".
			System.out.println("updating file " + fileOutPath + " to remove checks:"
					+ (purgeDates ? " dates" : "") + (purgeMatching ? " locations" : ""));
			config.washLicense(fileInPath, fileOutPath, purgeDates, purgeMatching);
		} else {

			// Reached when the arguments held only in= and out=, because no command argument set
			// command.
			throw new IllegalStateException("No input command provided.  \n\t");
		}
	}

	public static void main(String[] args) {

		System.out.println(TOOL_NAME);

		ViewONE40xConfig config = new ViewONE40xConfig();

		// Validate and process the inputs. A later command argument replaces an
		// earlier one, and the first unknown argument prints usage.
		if (args.length > 1) {

			// in= and out= may come before or after the command argument.
			for (int i = 0; i < args.length; i++) {

				if (ConfigUtil.isCmd(args[i], ConfigUtil.IN + "=")) {

					config.fileInPath = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], ConfigUtil.OUT + "=")) {

					config.fileOutPath = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], PURGE_DATES)) {

					config.command = WASH;
					config.purgeDates = true;
				} else if (ConfigUtil.isCmd(args[i], PURGE_MATCHING)) {

					config.command = WASH;
					config.purgeMatching = true;
				} else if (ConfigUtil.isCmd(args[i], MODULES + "=")) {

					config.command = MODULES;
					config.commandVal = ConfigUtil.getValue(args[i]);
				} else {
					// Returns before runTool, so nothing is read or written.
					showInstructions();
					return;
				}
			}

			ConfigUtil.runTool(config::execute);

		} else {
			// A single argument, even a valid one, is not enough to run the tool.
			showInstructions();
		}
	}

	private static void showInstructions() {
		StringBuilder usage = new StringBuilder();
		usage.append(
				"usage: java -cp daeja_viewone_entitlement.jar com.ibm.daeja.viewone.config.ViewONE40xConfig")
				.append("\n\t\t<in=inConfigFile> [out=outConfigFile] <-purgedates|-purgematching|modules=propertiesFile>")
				.append("\n")
				.append("\n   in=inConfigFile        The path to an existing pre-4.1 configuration file.")
				.append("\n   out=outConfigFile      The path to the newly generated configuration file.")
				.append("\n                          If this is not set, the existing configuration file")
				.append("\n                          is overwritten.")
				.append("\n   -purgedates            Remove the date checks (all dates but issuedate).")
				.append("\n   -purgematching         Remove the location checks.")
				.append("\n   modules=propertiesFile The path for a properties file containing module")
				.append("\n                          updates to be made. E.g office=true.");

		System.out.println(usage);
	}
}
