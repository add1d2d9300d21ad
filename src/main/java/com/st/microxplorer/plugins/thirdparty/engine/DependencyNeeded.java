/*
 * Keeps a condition string together with two maps: one from each filter component to an id, and
 * one from an id to a storage record that bundles a node, a token and that record's own component
 * map. For a component already in the first map, addDependency keeps the first id it was given.
 * For an id already in the second map, a later record replaces the earlier one.
 */
package com.st.microxplorer.plugins.thirdparty.engine;

import com.st.ipmodeconfigmanager.xml.FilterComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DependencyNeeded {
	private String condition;
	private HashMap<FilterComponent, Long> dependencies ;
	private HashMap<Long, DepencencyStorage> data = new HashMap<Long, DependencyNeeded.DepencencyStorage>();
	
	
	/**
	 * Immutable holder that keeps exactly the references it is given; it does not copy the
	 * dependency map.
	 */
	private class DepencencyStorage{
		private Long id = 0L;
		private DependencyNode n;
		private String token;
		private HashMap<FilterComponent, Long> dependencies;
		
		
		public DepencencyStorage(Long id, DependencyNode n, String token, HashMap<FilterComponent, Long> dependencies) {
			super();
			this.id = id;
			this.n = n;
			this.token = token;
			this.dependencies = dependencies;
		}
		
		public Long getId() {
			return id;
		}
		public DependencyNode getNode() {
			return n;
		}
		public String getToken() {
			return token;
		}
		public HashMap<FilterComponent, Long> getDependencies() {
			return dependencies;
		}
		
		
	}

	public DependencyNeeded(String condition) {
		super();
		this.condition = condition;
		this.dependencies = new HashMap<FilterComponent, Long> ();
	}

	public String getCondtion() {
		return condition;
	}

	/**
	 * Builds a new list of the map's keys in HashMap iteration order, which is unspecified;
	 * changing the list does not affect the map.
	 */
	public List<FilterComponent> getComponent() {
		List<FilterComponent> fcomp = new ArrayList<FilterComponent>();
		Set<FilterComponent> fcomp1 = dependencies.keySet();
		for (FilterComponent f :fcomp1) {
			if (!fcomp.contains(f)) {
				fcomp.add(f);
			}
		}
		return fcomp;
	}

	/**
	 * Only the first id for a component is kept; later calls for the same component do nothing.
	 */
	public void addDependency(FilterComponent dependency,Long id) {
	    if (!dependencies.containsKey(dependency)) {
	        dependencies.put(dependency,id);
	    }
	}

	/**
	 * Stores the caller's map itself, so later changes the caller makes to that map show through
	 * the record.
	 */
	public void addDependency(Long id,DependencyNode n,String token,HashMap<FilterComponent, Long> dependencies) {
		DepencencyStorage d = new DepencencyStorage(id, n, token, dependencies);
	    data.put(id, d);
	}

	/**
	 * Clears and refills the existing map, so it stays the same object and is not tied to the
	 * argument afterwards.
	 */
	public void setDependency(HashMap<FilterComponent, Long> dependencies) {
	    this.dependencies.clear();
	    this.dependencies.putAll(dependencies);
	}

	/**
	 * Returns whether the component was present before removal.
	 */
	public boolean removeDependency(FilterComponent dependency) {
	    boolean bRes = false; 
	    if (dependencies.containsKey(dependency)) {
	        dependencies.remove(dependency);
	        bRes = true;
	    }
	    return bRes;
	}
}
