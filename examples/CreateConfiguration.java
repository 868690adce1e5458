// Does the installer's part of the library API (the installer itself is not in this repository):
// creates the configuration files of one type and prints each file written.
// Usage: java -cp target/daeja_viewone_entitlement.jar examples/CreateConfiguration.java
//            clientDir serverDir TYPE [key=value ...]
import com.ibm.daeja.viewone.config.ConfigurationType;
import com.ibm.daeja.viewone.config.ViewONEConfigurator;
import com.ibm.daeja.viewone.config.ViewONEConfiguratorFactory;

public class CreateConfiguration {

	public static void main(String[] args) throws Exception {

		ConfigurationType type = ConfigurationType.valueOf(args[2]);
		ViewONEConfigurator configurator = ViewONEConfiguratorFactory.createConfigurator();
		configurator.initialiseLicense(args[0], args[1], type);
		for (int i = 3; i < args.length; i++) {
			int index = args[i].indexOf('=');
			configurator.set(args[i].substring(0, index), args[i].substring(index + 1));
		}
		configurator.save();

		boolean virtual = type == ConfigurationType.VIRTUAL || type == ConfigurationType.VIRTUAL_TRIAL;
		if (virtual) {
			System.out.println(configurator.getLicContent(args[1] + "/lic-server-virtual.v1"));
		} else {
			System.out.println(configurator.getLicContent(args[0] + "/lic.v1"));
		}
		if (type == ConfigurationType.PROFESSIONAL || type == ConfigurationType.PROFESSIONAL_LEGACY
				|| type == ConfigurationType.PROFESSIONAL_TRIAL) {
			System.out.println(configurator.getLicContent(args[1] + "/lic-server.v1"));
		}
	}
}
