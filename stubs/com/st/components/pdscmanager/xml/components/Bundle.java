// Stand-in for ST's CMSIS-Pack description reader: one <bundle> of a .pdsc.
package com.st.components.pdscmanager.xml.components;

import org.w3c.dom.Element;

import com.st.components.pdscmanager.xml.PdscPackages;

public class Bundle {
	private final Element source;

	public Bundle(Element bundle) {
		source = bundle;
	}

	public String getAttribute(String name) { return source.getAttribute(name); }
	public String getCClass() { return source.getAttribute("Cclass"); }
	public String getDescription() { return PdscPackages.text(source, "description"); }
	String getDoc() { return PdscPackages.text(source, "doc"); }
}
