package com.ibm.daeja.viewone.config;

import java.io.IOException;

/**
 * The public interface to ViewONE configuration manipulation.
 * 
 */
public interface ViewONEConfigurator {
	/**
	 * Initialise the configurator with the client and server configuration
	 * directories for the given configuration type.
	 * 
	 * @param clientPath
	 *            the directory holding the client configuration file
	 * @param serverPath
	 *            the directory holding the server configuration file
	 * @param inputConfig
	 *            the type of the configuration given, Professional, Standard or
	 *            Virtual.
	 * @throws IOException
	 *             when file data cannot be read
	 * @throws IllegalStateException
	 *             when the configuration cannot be initialised
	 */
	public void initialiseLicense(String clientPath, String serverPath, ConfigurationType inputConfig) throws IOException, IllegalStateException;
	
	/**
	 * Save the configuration files with the properties that have been set.
	 * 
	 * @throws IOException
	 *             Thrown when a problem occurs writing the output.
	 * @throws IllegalStateException
	 *             when the configuration cannot be saved
	 */
	public void save() throws IOException, IllegalStateException;
	
	/**
	 * Set a config property. The property name is stored in lower case.
	 * 
	 * @param property
	 *            the name of the property (see available list)
	 * @param value
	 *            the string value of the property
	 */
	public void set(String property, String value);
	
	/**
	 * Returns a String representation of the supplied license file.
	 * 
	 * @param fileInPath - The input file path.
	 * @return String - String rep of license content.
	 * 
	 * @throws Exception An IBM Daeja ViewONE or other exception.
	 */
	public String getLicContent(String fileInPath) throws Exception;
	
}
