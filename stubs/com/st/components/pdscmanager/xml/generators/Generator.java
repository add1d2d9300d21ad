// Stand-in for ST's CMSIS-Pack description reader: one <generator> of a .pdsc.
package com.st.components.pdscmanager.xml.generators;

public class Generator {
	private final String id;

	public Generator(String id) {
		this.id = id;
	}

	public String getId() { return id; }
}
