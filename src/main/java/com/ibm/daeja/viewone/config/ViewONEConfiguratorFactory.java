package com.ibm.daeja.viewone.config;

/**
 * Factory to produce a {@link ViewONEConfigurator}
 */
public class ViewONEConfiguratorFactory {
	/**
	 * Return an instance of a config store
	 * @return a {@link ViewONEConfigurator}
	 */
	public static ViewONEConfigurator createConfigurator() {
		// A new instance per call; the entitlement tool casts it to ViewONEConfiguratorImpl.
		return new ViewONEConfiguratorImpl();
	}
	
}
