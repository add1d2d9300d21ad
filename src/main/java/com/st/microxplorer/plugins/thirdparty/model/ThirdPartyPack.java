/*
 * Models one third-party software pack read from its XML node, exposing the node's metadata and
 * the components the pack offers for the current MCU. The constructor derives the pack id, then
 * feeds each offered component whose group id matches that pack id through an MCU compatibility
 * check into a component tree and several lookup maps, and finally resolves the repository and the
 * compatibility text. Later lookups and selection queries read the tree's leaves, so the tree must
 * be filled before any of them runs. Selection, download status, preference and migration state
 * are plain fields that callers set and read.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.ipmodeconfigmanager.xml.FilterComponent;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.util.VersionDescriptor;
import com.st.microxplorer.plugins.thirdparty.xml.Components;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartyPack implements PdscSoftwarePack {

	private ThirdPartyModel model;

	private ComponentTree tree = new ComponentTree();
	private ThirdPartySwPack xmlNode;

	private String id = "";
	private PackStatus downloaded = PackStatus.NOT_DOWNLOADED;
	private boolean selected = false;
	private List<ThirdPartyPackComponent> components = new ArrayList<ThirdPartyPackComponent>();
	/**
	 * Leaves keyed by id, filled once at the end of the constructor; later tree changes are not
	 * reflected here, unlike getLeaves().
	 */
	private HashMap<Long, ThirdPartyPackComponent> leaves = new HashMap<Long, ThirdPartyPackComponent>();
	private String repository;

	private List<String> supportedCores = new ArrayList<String>();
	private boolean hasLabel = false;
	private boolean inPreferences = false;
	private String labelVersion = "";
	private String compatibilityHtmlDescription = "";
	private Map<String, List<ThirdPartyPackComponent>> componentByClass = new HashMap<String, List<ThirdPartyPackComponent>>();
	private Map<String, List<ThirdPartyPackComponent>> componentByGroup = new HashMap<String, List<ThirdPartyPackComponent>>();
	/**
	 * Components with id 0 are never stored, so getComponentById cannot return them.
	 */
	private Map<Long, ThirdPartyPackComponent> componentById = new HashMap<Long, ThirdPartyPackComponent>();

	private String globalName;

	private String fullName;
	private List<MigrationVersion> migrationList = new ArrayList<MigrationVersion>(0);
	private boolean hasCompatibilityFile = false;

	public ThirdPartyPack(ThirdPartySwPack xmlNode, ThirdPartyModel model) {
		this.model = model;
		this.xmlNode = xmlNode;

		if (xmlNode.hasLabelModeForSTM32()) {
			this.hasLabel = true;
			labelVersion = xmlNode.getLabelVersion();
		}
		downloaded = PackStatus.convert(xmlNode.getPopulate());

		// The id must be computed before the loop, because only component groups whose id equals
		// this vendor.name.version string contribute offers.
		id = ThirdPartyPack.createId(this);
		// offered components
		for (Components comp : xmlNode.getComponentList()) {
			if (comp.getId().contentEquals(id)) {
				for (FilterComponent offer : comp.getOfferComponents()) {
					addComponent(offer);
				}
			}

		}

		// Runs after all offers are added so the map sees the complete tree; if two leaves share
		// an id, the later one overwrites the earlier.
		for (ThirdPartyPackComponent leaf : tree.getLeaves()) {
			leaves.put(leaf.getId(), leaf);
		}

		// The repository is looked up by the full name, which also fixes the cached globalName and
		// fullName for the life of the object.
		repository = model.getPackRepository(getFullName());

		if (!isCompatible()) {
			buildCompatibilityHtmlDescription();
		}

		hasCompatibilityFile = xmlNode.hasCompatibiltyFile();
	}

	public boolean hasCompatibilityFile() {

		return hasCompatibilityFile;
	}

	/**
	 * Returns null when the XML does not announce a compatibility file, or when
	 * repository/CubeMX/compatibility.xml is missing or is a directory.
	 */
	public File getCompatibilityFile() {
		String filePath = "";
		File file = null;
		if (hasCompatibilityFile) {
			filePath = repository + "/CubeMX/compatibility.xml";
			File file1 = new File(filePath);
			if (file1.exists() && !file1.isDirectory()) {
				file = file1;
			}
		}
		return file;
	}

	public List<String> getSupportedCores() {
		return supportedCores;
	}

	public void setSupportedCores(List<String> supportedCores) {
		this.supportedCores = supportedCores;
	}

	/**
	 * A component object is built for every offer, but it is kept only when the model does not
	 * report it as MCU_INCOMPATIBLE. It is registered in the lookup maps before the tree is asked,
	 * so an offer the tree rejects is still findable by class, group and id, yet absent from the
	 * components list.
	 */
	private void addComponent(FilterComponent offer) {
		ThirdPartyPackComponent offerComponent = new ThirdPartyPackComponent(offer, this);

		if (model.checkMcuCompatible(offerComponent) != DependencyStatus.MCU_INCOMPATIBLE) {
			registerComponent(offerComponent);
			if (tree.add(offerComponent)) {
				components.add(offerComponent);
			}
		}

	}

	private void registerComponent(ThirdPartyPackComponent component) {

		registerComponentInMap(component.getPdscClass(), componentByClass, component);
		registerComponentInMap(component.getGroup(), componentByGroup, component);
		registerComponentInMap(component.getPdscClass(), componentByClass, component);
		Long compId = component.getId();
		if (compId != 0) {
			componentById.put(compId, component);
		}
	}

	public ComponentTree getTree() {
		return tree;
	}

	public boolean hasLabel() {
		return hasLabel;
	}

	public void setLabel(boolean hasLabel) {
		this.hasLabel = hasLabel;
	}

	public String getLabelVersion() {
		return labelVersion;
	}

	public void setLabelVersion(String labelVersion) {
		this.labelVersion = labelVersion;
	}

	@Override
	public boolean isCompatible() {
		return xmlNode.isCompatible();
	}

	@Override
	public String getCompatibilityHtmlDescription() {
		return compatibilityHtmlDescription;
	}

	public List<Api> getApi() {
		return xmlNode.getApis();
	}

	/**
	 * Lists only selected leaves; subgroup, variant and version lines are written only when
	 * non-empty, so a leaf with class "Device" and group "Startup" and nothing else yields "Class
	 * : Device\nGroup : Startup\n".
	 */
	public String getReport() {
		StringBuilder report = new StringBuilder();
		List<ThirdPartyPackComponent> cmps = getSelectedComponents();
		for (ThirdPartyPackComponent cmp : cmps) {
			report.append("Class : " + cmp.getPdscClass() + "\nGroup : " + cmp.getGroup() + "\n");
			if (!cmp.getSubGroup().isEmpty()) {
				report.append("SubGroup : " + cmp.getSubGroup() + "\n");
			}
			if (!cmp.getVariant().isEmpty()) {
				report.append("Variant : " + cmp.getVariant() + "\n");
			}

			if (!cmp.getVersion().isEmpty()) {
				report.append("Version : " + cmp.getVersion() + "\n");
			}
		}

		return report.toString();
	}

	public String getIpMode() {

		return xmlNode.getIpMode();
	}

	@Override
	public boolean isDownloaded() {
		// Both plain and IP-mode downloads count as downloaded; every other status is false.
		return downloaded.equals(PackStatus.DOWNLOADED) || downloaded.equals(PackStatus.DOWNLOADED_WITH_IP_MODE);
	}

	@Override
	public PackStatus getPackStatus() {
		return downloaded;
	}

	public void setDownloaded(PackStatus downloaded) {
		this.downloaded = downloaded;
	}

	public String getDescription() {
		return xmlNode.getDescription();
	}

	public String getPackDescription() {
		return xmlNode.getPackDescription();
	}

	public String getLicense() {
		return xmlNode.getLicense();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

	}

	@Override
	public boolean hasSelectedComponents() {
		// Answers from the pack-level flag, not from a scan of component selection.
		return selected;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getRepository() {
		return repository;
	}

	public List<String> getOfferedClassList() {
		return xmlNode.getOfferedClassList();
	}

	/**
	 * Builds a fresh map from the tree's current leaves on each call; when ids repeat, the first
	 * leaf in tree order is kept.
	 */
	public Map<Long, ThirdPartyPackComponent> getLeaves() {
		Map<Long, ThirdPartyPackComponent> currentLeaves = new HashMap<Long, ThirdPartyPackComponent>();
		for (ThirdPartyPackComponent cmp : tree.getLeaves()) {
			if (!currentLeaves.containsKey(cmp.getId())) {
				currentLeaves.put(cmp.getId(), cmp);
			}
		}
		return currentLeaves;
	}

	public List<ThirdPartyPackComponent> getComponents() {

		return components;
	}

	/**
	 * Rebuilds each leaf's key as bundle + "Cc" (only if bundle is set) + class + "Jj" + group,
	 * plus "Jj" + subgroup if set, and compares it with the unnormalized id. For example bundle
	 * "", class "Device", group "Startup", subgroup "" gives "DeviceJjStartup". Variant is
	 * ignored, so among variants the first leaf in tree order wins; null is returned when nothing
	 * matches.
	 */
	public ThirdPartyPackComponent getComponent(String id) {
		ThirdPartyPackComponent component = null;
		String idNormalyze = ThirdPartySw.unnormalizePdscString(id);
		for (ThirdPartyPackComponent cmp : getLeafComponents()) {
			String bundle = cmp.getBundle();
			String cClass = cmp.getPdscClass();
			String group = cmp.getGroup();
			String sub = cmp.getSubGroup();

			StringBuilder toFound = new StringBuilder();
			if (!bundle.isEmpty()) {
				toFound.append(bundle + "Cc");
			}

			toFound.append(cClass + "Jj" + group);

			if (!sub.isEmpty()) {
				toFound.append("Jj" + sub);
			}

			if (idNormalyze.contentEquals(toFound.toString())) {
				component = cmp;
				break;
			}
		}

		return component;
	}

	public ThirdPartyPackComponent getComponent(String id, String value) {

		ThirdPartyPackComponent component = null;
		// The id and value are joined with "Jj" before unnormalizing, because the key rebuilt
		// below appends the variant with the same separator.
		String paramName = id + "Jj" + value;
		paramName = ThirdPartySw.unnormalizePdscString(paramName);
		for (ThirdPartyPackComponent cmp : getLeafComponents()) {
			String bundle = cmp.getBundle();
			String cClass = cmp.getPdscClass();
			String group = cmp.getGroup();
			String sub = cmp.getSubGroup();
			String variant = cmp.getVariant();
			StringBuilder toFound = new StringBuilder();
			if (!bundle.isEmpty()) {
				toFound.append(bundle + "Cc");
			}

			toFound.append(cClass + "Jj" + group);

			if (!sub.isEmpty()) {
				toFound.append("Jj" + sub);
			}

			if (!variant.isEmpty()) {
				toFound.append("Jj" + variant);
			}

			if (paramName.contentEquals(toFound.toString())) {
				component = cmp;
				break;
			}

		}

		return component;
	}

	/**
	 * Scans only the components accepted into the tree at construction, whereas
	 * getSelectedComponents scans the tree's leaves.
	 */
	public List<ThirdPartyPackComponent> getSelectedTopComponent() {
		List<ThirdPartyPackComponent> selectedComps = new ArrayList<ThirdPartyPackComponent>();
		for (ThirdPartyPackComponent cmp : components) {
			if (cmp.isSelected()) {
				selectedComps.add(cmp);
			}
		}
		return selectedComps;
	}

	public List<ThirdPartyPackComponent> getSelectedComponents() {
		List<ThirdPartyPackComponent> selectedComponents = new ArrayList<ThirdPartyPackComponent>();
		for (ThirdPartyPackComponent cmp : tree.getLeaves()) {
			if (cmp.isSelected()) {
				selectedComponents.add(cmp);
			}
		}
		return selectedComponents;
	}

	/**
	 * Can only clear the pack flag; it never sets it back to true when leaves are selected.
	 */
	public void updateSelected() {
		if (getSelectedComponents().isEmpty()) {
			setSelected(false);
		}

	}

	public ThirdPartyPackComponent getComponentById(Long id) {
		return componentById.get(id);
	}

	public List<ThirdPartyPackComponent> getLeafComponents() {
		return new ArrayList<ThirdPartyPackComponent>(tree.getLeaves());
	}

	public boolean match(String vendor, String name, String version) {
		return this.getVendor().contentEquals(vendor) && this.getName().contentEquals(name)
				&& this.getVersion().contentEquals(version);
	}

	/**
	 * Uses "." so the id has the same shape as getFullName, for example "Acme.Lib.1.0.0".
	 */
	public static String createId(ThirdPartyPack pack) {
		return ThirdPartyPack.createId(pack, ".");
	}

	public static String createId(ThirdPartyPack pack, String separator) {
		return pack.getVendor() + separator + pack.getName() + separator + pack.getVersion();
	}

	@Override
	public String getName() {
		return xmlNode.getName();
	}

	@Override
	public String getVersion() {
		return xmlNode.getVersion();
	}

	public VersionDescriptor getPackVersionDescriptor() {
		return xmlNode.getVersionDescriptor();
	}

	@Override
	public String getVendor() {
		return xmlNode.getVendor();
	}

	public List<String> getKeywords() {
		return xmlNode.getKeyWords();
	}

	@Override
	public String toString() {

		return getFullName();
	};

	/**
	 * get the global name of the pack {vendor}.{name} uniq for all pack version
	 */
	@Override
	public String getGlobalName() {
		// Computed once and cached; later changes to the XML vendor or name are not picked up.
		if (globalName == null) {
			globalName = getVendor() + "." + getName();
		}
		return globalName;
	}

	/**
	 * get the full name of the pack based on {vendor}.{name}.{version}
	 */
	@Override
	public String getFullName() {
		if (fullName == null) {
			fullName = getGlobalName() + "." + getVersion();
		}
		return fullName;
	}

	public void isInPreferences(boolean selected) {
		inPreferences = selected;

	}

	@Override
	public boolean isInPreferences() {
		return inPreferences;
	}

	@Override
	public boolean isAnOtherVersionOf(PdscSoftwarePack otherPack) {
		return this.getName().equals(otherPack.getName()) && this.getVendor().equals(otherPack.getVendor())
				&& !this.getVersion().equals(otherPack.getVersion());
	}

	public List<ThirdPartyPackComponent> getSelectedComponents(ThirdPartyPackComponent component) {

		return tree.getSelectedLeaves(component);
	}

	/**
	 * Refills the existing list instead of replacing it, so a list obtained earlier from
	 * getMigrationList sees the new entries.
	 */
	public void setMigrationList(List<MigrationVersion> list) {
		migrationList.clear();
		migrationList.addAll(list);
	}

	@Override
	public List<MigrationVersion> getMigrationList() {
		return migrationList;
	}

	@Override
	public boolean canBeMigrated() {
		// True exactly when at least one migration target has been set.
		return !migrationList.isEmpty();
	}

	private void buildCompatibilityHtmlDescription() {
		// The %d width placeholder is left unfilled here, so the stored text still contains it.
		StringBuilder builder = new StringBuilder(
				"<html><body style='width: %dpx'>This version of the pack is not compatible with the current version of STM32CubeMX.<br>It is compatible");
		String minMxVersion = xmlNode.getMinVersion();
		String maxMxVersion = xmlNode.getMaxVersion();
		// Equal bounds give "only with STM32CubeMX 6.0.0."; min "6.0.0" and max "" give "with
		// STM32CubeMX from 6.0.0.". Two empty bounds are equal too, so they take this branch and
		// yield "only with STM32CubeMX ." with no version.
		if (minMxVersion.equals(maxMxVersion)) {
			builder.append(" only with STM32CubeMX " + minMxVersion);
		} else {
			builder.append(" with STM32CubeMX");
			if (!minMxVersion.isEmpty()) {
				builder.append(" from " + minMxVersion);
			}
			if (!maxMxVersion.isEmpty()) {
				builder.append(" up to " + maxMxVersion);
			}
		}

		builder.append(".</body></html>");
		compatibilityHtmlDescription = builder.toString();

	}

	/**
	 * Groups components under a key, creating the list the first time a key is seen; repeated
	 * registration under the same key appends again rather than deduplicating.
	 */
	private static void registerComponentInMap(String id, Map<String, List<ThirdPartyPackComponent>> map,
			ThirdPartyPackComponent component) {
		List<ThirdPartyPackComponent> componentList;
		if (map.containsKey(id)) {
			componentList = map.get(id);
		} else {
			componentList = new ArrayList<ThirdPartyPackComponent>();
			map.put(id, componentList);
		}

		componentList.add(component);
	}

}
