/*
 * Abstract base for the third-party pack model. It declares what subclasses must implement:
 * managing software packs (set, add, remove, label, update, reset, refresh), selecting components,
 * building dependency trees, downloading packs, pack preferences and migrating between pack
 * versions. The only concrete behavior is the observer registry, a protected list shared with
 * subclasses, which addObserver appends to and removeObservers empties.
 */
package com.st.microxplorer.plugins.thirdparty.model;

import com.st.microxplorer.plugins.thirdparty.gui.view.Observer;
import com.st.microxplorer.plugins.thirdparty.model.tree.ComponentTree;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract model class 
 *
 */
public abstract class AbstractModel {
	
	
	 /**
	   * Observers registered on the model
	   */
	protected ArrayList<Observer> observerList=new ArrayList<>();
	
	/**
	 * 
	 * Setter for the whole list of packs
	 * @param swPackList
	 */
	public abstract void setSwPacks(List<ThirdPartySwPack> swPackList);

	public abstract void addSwPack(ThirdPartySwPack swPack);

	/**
	 * remove in the list pack
	 */
	public abstract void removeSwPack(String swPackName);

	public abstract void setSwPackLabel(String swPackName, String labelVersion);

	/**
	 * remove in the list pack
	 */
	public abstract void removeSwPackLabel(String swPackName);
	
	public abstract void updateSwPack(ThirdPartySwPack swPack);

	public abstract void clearModel();

	public abstract void reset();

	/**
	 * The int argument is passed straight to the implementation, which decides what each update id
	 * means.
	 */
	public abstract void refresh(int updateId);

	public abstract void resetModificationList();

	public abstract void updatePackPreference(String packFullName, boolean inPreferences);

	public abstract void selectCmp(List<ThirdPartyPackComponent> selectedComponents);

	public abstract List<ThirdPartyPack> getModifiedPacks();

	public abstract List<ThirdPartyPack> getSelectedPacks();

	/**
	 * The checked ThirdPartyModel.PackNotFoundException is part of the contract, so callers must
	 * catch or declare it for names that match no pack.
	 */
	public abstract ThirdPartyPack getPacks(String name) throws ThirdPartyModel.PackNotFoundException;
	
	public abstract boolean isOnOk();
	

	/**
	 * add an observer to the model
	 * 
	 * @param obs
	 */
	public void addObserver(Observer obs) {
		// Duplicates are not filtered, so registering the same observer twice stores it twice in
		// the list.
		observerList.add(obs);
	}
	
	/**
	 * remove all the model's observer
	 */
	public void removeObservers(){
		// Empties the whole list, because this class offers no way to remove a single observer.
		observerList.clear();
	}

	public abstract List<ComponentTree> getComponents();

	/**
	 * The withSolutions flag lets callers ask for a tree with or without resolved solutions.
	 */
	public abstract ComponentDependencyTree getDependencyTree(Long id, boolean withSolutions);

	public abstract void changeComponentState(Long id, boolean select);

	public abstract void downloadPack(Long id);

	public abstract void commitSelection();

	public abstract void cancelSelection();
	
	public abstract void disablePackVersion(String packFullName);
	
	public abstract void setMigrationInfo(Map<String, List<MigrationVersion>> successor);
	

	/**
	 * Returns a list of strings for the migration from the origin full pack name to the target
	 * one.
	 */
	public abstract List<String> startMigration(String originPackFullName, String targetPackFullName);
}
