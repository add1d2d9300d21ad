// Stand-in for ST's CMSIS-Pack description reader: one <accept>, <require> or <deny> of a .pdsc condition.
package com.st.components.pdscmanager.xml.conditions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Test {
	private final Element source;
	private final List<String> attributes = new ArrayList<>();

	public Test(Element test) {
		source = test;
		NamedNodeMap map = test.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.add(map.item(i).getNodeName());
		}
	}

	public String getType() { return source.getNodeName(); }
	public List<String> getAttributeList() { return attributes; }
	public String getAttribute(int index) { return attributes.get(index); }
	public String getValue(String attributeName) { return source.getAttribute(attributeName); }
}
