// Stand-in for ST's CMSIS-Pack description reader: one <api> of a .pdsc, also kept in thirdparties_db.xml.
package com.st.components.pdscmanager.xml.apis;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.st.components.pdscmanager.xml.PdscPackages;

public class Api {
	private static final String[] ATTRIBUTES = { "Cclass", "Cgroup", "Capiversion", "exclusive" };
	private final Element source;
	private final List<String> filesPath = new ArrayList<>();
	private final List<String> filesCategory = new ArrayList<>();

	public Api(Node apiElement) {
		source = (Element) apiElement;
		for (Element file : PdscPackages.children(PdscPackages.child(source, "files"), "file")) {
			filesPath.add(file.getAttribute("name"));
			filesCategory.add(file.getAttribute("category"));
		}
	}

	public String getCClass() { return source.getAttribute("Cclass"); }
	public String getGroup() { return source.getAttribute("Cgroup"); }
	public List<String> getFilesPathList() { return filesPath; }

	/** Writes the api back as an <api> element that this class reads again. */
	public Node createNode(Document document) {
		Element api = document.createElement("api");
		for (String attribute : ATTRIBUTES) {
			if (source.hasAttribute(attribute)) {
				api.setAttribute(attribute, source.getAttribute(attribute));
			}
		}
		String description = PdscPackages.text(source, "description");
		if (!description.isEmpty()) {
			Element desc = document.createElement("description");
			desc.setTextContent(description);
			api.appendChild(desc);
		}
		if (!filesPath.isEmpty()) {
			Element files = document.createElement("files");
			for (int i = 0; i < filesPath.size(); i++) {
				Element file = document.createElement("file");
				file.setAttribute("category", filesCategory.get(i));
				file.setAttribute("name", filesPath.get(i));
				files.appendChild(file);
			}
			api.appendChild(files);
		}
		return api;
	}
}
