package com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes;

import com.st.microxplorer.plugins.thirdparty.model.ComponentDependency;
import com.st.microxplorer.plugins.thirdparty.model.ComponentDependencyTree;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;
import com.st.microxplorer.plugins.thirdparty.util.SharedServices;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Root of the 3rd party pack component dependency tree.
 * 
 *
 */
public class DependencyRootNode extends DefaultMutableTreeNode{
	
	/**
	 * Store the dependency tree
	 */
	private final ComponentDependencyTree dependencyTree;
	
	/**
	 * Text that will be displayed in the tree view to describe that node
	 */
	private final String displayedText;
	
	/**
	 * Creates the root of the dependency tree from a {@link ComponentDependencyTree}.
	 * 
	 * @param dependencyTree
	 *            {@link ComponentDependencyTree} describing that node.
	 */
	public DependencyRootNode(final ComponentDependencyTree dependencyTree) {
		// The dependency tree is both the user object and a kept field, so getComponent reads it
		// directly.
		super(dependencyTree);
		this.dependencyTree=dependencyTree;
		final ThirdPartyPackComponent component = dependencyTree.getComponent();
		
		// For pack "P", bundle "B" and selected variant "V", the text starts "<html>P / B V".
		final StringBuilder builder= new StringBuilder("<html>"+component.getPackFullName()+" / "
										+component.getBundleFullName());
		final String variant = component.getVariant();
		// The variant is shown only when it is non-empty and the component is selected.
		if (!variant.isEmpty() && component.isSelected()){
			builder.append(" "+variant);
		}
		
		if(SharedServices.isAdvancedModeEnabled()) {
			builder.append(" (").append(component.getId()).append(")");
		}
		
		// Children are added only when the tree is non-empty. Required dependencies are added
		// before accepted ones, so they are listed first.
		if(!dependencyTree.isEmpty()) {
			builder.append("<br><i>Click on solutions below to highlight them in the pack tree above:</i>");
			for (final ComponentDependency dependency:dependencyTree.getRequireList()) {
				add(new RequiredDependencyNode(dependency));
			}
			for (final ComponentDependency dependency:dependencyTree.getAcceptList()) {
				add(new AcceptedDependencyNode(dependency));
			}
		}else{
			builder.append("<br><i>This component has no dependency.</i>");
		}
		
		builder.append("</html>");
		
		displayedText=builder.toString();
	}

	/**
	 * Get the {@link ThirdPartyPackComponent} associated to that dependency root node.
	 *
	 * @return {@link ThirdPartyPackComponent} associated to that dependency root node
	 */
	public ThirdPartyPackComponent getComponent(){
		return this.dependencyTree.getComponent();
	}
		
	@Override
	public String toString() {
		return this.displayedText;
	}
}
