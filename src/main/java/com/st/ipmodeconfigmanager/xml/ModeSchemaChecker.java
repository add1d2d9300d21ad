package com.st.ipmodeconfigmanager.xml;

/**
 * Checks the structure of an IP Mode file (_Modes.xml) a pack provides.
 */
public class ModeSchemaChecker extends SchemaChecker {

	public ModeSchemaChecker() {
		super(new String[] { "RefMode", "ModeLogicOperator" },
				new String[][] { { "RefMode", "Name" }, { "Parameter", "Name" }, { "ModeLogicOperator", "Name" },
						{ "Mode", "Name" }, { "SignalLogicalOp", "Name" }, { "Signal", "Name" }, { "RefSignal", "Name" },
						{ "RefParameter", "Name" }, { "PossibleValue", "Value" }, { "Condition", "Expression" } });
	}
}
