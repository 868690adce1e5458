/*
 * Command-line tool that parses in=, out=, show and encconfig= arguments into instance fields,
 * then hands execute to ConfigUtil.runTool. execute resolves the output path, creates a
 * configurator and, for encconfig, passes both paths and the loaded properties to updateFields;
 * for show it prints the input file's content. main sets the fields before execute runs, and
 * execute throws when no command was given.
 */
package com.ibm.daeja.viewone.config;

/**
 * Command line tool for 4.1 configuration files: updates the permitted fields
 * (rebrand fields, logos and the encrypted config parameter) or shows the file.
 * 
 */
public class ViewONEConfigSetup {

	private static final String TOOL_NAME = "Configuration Setup Tool Version 1.0.2";

	private String fileInPath;
	private String fileOutPath;
	private String command;
	private String commandVal;

	public void execute() throws Exception {

		// The output path is resolved before the command is checked, so it is computed for show as
		// well.
		fileOutPath = ConfigUtil.getToolOutputPath(fileInPath, fileOutPath);

		// The cast is what lets updateFields be called, and it throws ClassCastException if the
		// factory returns another implementation.
		ViewONEConfiguratorImpl config = (ViewONEConfiguratorImpl) ViewONEConfiguratorFactory.createConfigurator();

		if (ConfigUtil.ENCRYPTPARAM.equals(command)) {

			System.out.println("updating file " + fileOutPath + " with input from " + commandVal);
			// The configurator looks for this execute method in the call stack.
			config.updateFields(fileInPath, fileOutPath, ConfigUtil.loadProperties(commandVal));

		} else if (ConfigUtil.SHOW.equals(command)) {
			// Ignores the output path.
			System.out.println(config.getLicContent(fileInPath));
		} else {

			// Reached when neither show nor encconfig appeared, for example with only "in=a.cfg
			// out=b.cfg".
			throw new IllegalStateException("No input command provided.  \n\t");
		}
	}

	public static void main(String[] args) {

		System.out.println(TOOL_NAME);

		ViewONEConfigSetup config = new ViewONEConfigSetup();

		// Validate and process the inputs. A later command argument replaces an
		// earlier one, and the first unknown argument prints usage.
		if (args.length > 1) {

			// At least two arguments are required, so a lone "show" prints usage while "in=a.cfg
			// show" is parsed.
			for (int i = 0; i < args.length; i++) {

				if (ConfigUtil.isCmd(args[i], ConfigUtil.IN + "=")) {

					config.fileInPath = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], ConfigUtil.OUT + "=")) {

					config.fileOutPath = ConfigUtil.getValue(args[i]);
				} else if (ConfigUtil.isCmd(args[i], ConfigUtil.SHOW)) {

					config.command = ConfigUtil.SHOW;
				} else if (ConfigUtil.isCmd(args[i], ConfigUtil.ENCRYPTPARAM + "=")) {

					config.command = ConfigUtil.ENCRYPTPARAM;
					// Only the properties file path is kept here; execute loads it later.
					config.commandVal = ConfigUtil.getValue(args[i]);
				} else {
					showInstructions();
					return;
				}
			}

			// execute is deferred to ConfigUtil.runTool and runs only after every argument has
			// been accepted.
			ConfigUtil.runTool(config::execute);

		} else {
			showInstructions();
		}
	}

	private static void showInstructions() {
		StringBuilder usage = new StringBuilder();
		usage.append(
				"usage: java -cp daeja_viewone_entitlement.jar com.ibm.daeja.viewone.config.ViewONEConfigSetup")
				.append("\n\t\t<in=inConfigFile> [out=outConfigFile] <encconfig=propertiesFile>|<show>")
				.append("\n")
				.append("\n   in=inConfigFile          The path to an existing 4.1 configuration file.")
				.append("\n   out=outConfigFile        The path to the newly generated configuration file.")
				.append("\n                            If this is not set, the existing configuration file")
				.append("\n                            is overwritten.")
				.append("\n   encconfig=propertiesFile The path for a properties file containing updates")
				.append("\n                            to the rebrand fields, showlogo, showresellerslogo")
				.append("\n                            and encryptedconfigparameter.")
				.append("\n   show                     Print the content of the configuration file.");

		System.out.println(usage);
	}
}
