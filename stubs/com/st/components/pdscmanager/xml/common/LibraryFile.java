// Stand-in for ST's CMSIS-Pack description reader: one <file> of a component's <files>.
package com.st.components.pdscmanager.xml.common;

import org.w3c.dom.Element;

public class LibraryFile {
	private String name;
	private String category;
	private String attr = "";
	private String condition = "";
	private String version = "";
	private String select = "";
	private String src = "";

	public LibraryFile(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public LibraryFile(Element file) {
		this(file.getAttribute("name"), file.getAttribute("category"));
		attr = file.getAttribute("attr");
		condition = file.getAttribute("condition");
		version = file.getAttribute("version");
		select = file.getAttribute("select");
		src = file.getAttribute("src");
	}

	public String getName() { return name; }
	public String getCategory() { return category; }
	public String getFileAttr() { return attr; }
	public void setFileAttr(String attr) { this.attr = attr; }
	public String getCondition() { return condition; }
	public void setCondition(String condition) { this.condition = condition; }
	public String getVersion() { return version; }
	public String getSelect() { return select; }
	public String getFileSrc() { return src; }

	/** This file taken as a template: each of its non-empty fields must equal the other file's. */
	public boolean isMatching(LibraryFile other) {
		return matches(name, other.name) && matches(category, other.category) && matches(attr, other.attr);
	}

	private static boolean matches(String template, String value) {
		return template.isEmpty() || template.equals(value);
	}
}
