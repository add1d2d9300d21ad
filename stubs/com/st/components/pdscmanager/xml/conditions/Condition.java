// Stand-in for ST's CMSIS-Pack description reader: one <condition> of a .pdsc.
package com.st.components.pdscmanager.xml.conditions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.st.components.pdscmanager.xml.PdscPackages;

public class Condition {
	private final String id;
	private final String description;
	private final List<Test> accepts = new ArrayList<>();
	private final List<Test> requires = new ArrayList<>();
	private final List<Test> denies = new ArrayList<>();

	public Condition(Element condition) {
		id = condition.getAttribute("id");
		description = PdscPackages.text(condition, "description");
		for (Element element : PdscPackages.children(condition, null)) {
			Test test = new Test(element);
			switch (element.getNodeName()) {
			case "accept":
				accepts.add(test);
				break;
			case "require":
				requires.add(test);
				break;
			case "deny":
				denies.add(test);
				break;
			default:
				break;
			}
		}
	}

	public String getId() { return id; }
	public String getDescription() { return description; }

	/** A condition is usable when it has an id and at least one test. */
	public boolean isCompliant() { return !id.isEmpty() && accepts.size() + requires.size() + denies.size() > 0; }

	public List<Test> getAcceptList() { return accepts; }
	public List<Test> getRequireList() { return requires; }
	public List<Test> getDenyList() { return denies; }
}
