package com.st.ipmodeconfigmanager.xml;

/**
 * Checks the structure of an IP Config file (_Configs.xml) a pack provides.
 */
public class ConfigSchemaChecker extends SchemaChecker {

	public ConfigSchemaChecker() {
		super(new String[] { "RefConfig" },
				new String[][] { { "RefConfig", "Name" }, { "Component", "Name" }, { "ConfigFile", "Name" },
						{ "CallLibMethod", "Name" }, { "ImplementCallBack", "Name" }, { "LibMethod", "Name" },
						{ "Argument", "Name" }, { "RefComponent", "Cclass" }, { "RefConfigFile", "Name" },
						{ "File", "Name" } });
	}
}
