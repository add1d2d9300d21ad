// Stand-in for ST's CMSIS-Pack description reader: one <description> of a .pdsc <taxonomy>.
package com.st.components.pdscmanager.xml.common;

import org.w3c.dom.Element;

public class Description {
	private final Element source;

	public Description(Element element) {
		source = element;
	}

	public String getCClass() { return source.getAttribute("Cclass"); }
	public String getCGroup() { return source.getAttribute("Cgroup"); }
	public String getDescription() { return source.getTextContent().trim(); }
}
