package com.st.microxplorer.plugins.thirdparty.cli;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterCriterion;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ItemTree;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.DefaultObserver;
import com.st.microxplorer.plugins.thirdparty.model.AbstractModel;

import java.util.List;

/**
 * Third party CLI commands.
 */
public final class ThirdPartyCli extends DefaultObserver
{
	private static final String SEPARATOR = "/";
	private FilterController controller;
	
	/**
	 * Construct the CLI commands.
	 * @param model the plugin model
	 */
	public ThirdPartyCli(AbstractModel model)
	{
		controller = new FilterController( model );
		addCommands();
	}

	/**
	 * Add a command which enables a unique component specified by its filters
	 * cmd: pack enable <vendor> <pack>[/bundle] <version>  <class> <group>[/subgroup] [variant]
	 * cmd: pack validate
	 */
	private void addCommands() {
		// Both commands are registered once, from the constructor. The enable command takes
		// vendor, pack, version, class and group, with the variant optional.
		CommandLineManager.addCommand( "pack enable", "pack enable <vendor> <pack>[/bundle] <version>  <class> <group>[/subgroup] [variant]", 5, 
				new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] arguments) 
			{
				// Fails unless the filters narrow the model to exactly one bundle holding exactly
				// one component, so an ambiguous match enables nothing.
				boolean status = true;
				applyFiltersFromCommandArguments(arguments);
				controller.queryModel();

				if( controller.modelIsEmpty() )
				{				
					status = false;
				}
				else
				{
					// With a single bundle in the tree, it is read as the first bundle of the
					// first pack.
					ItemTree itemTree = controller.getItemTree();
					int foundBundleCount = itemTree.getBundleCount();
					if( foundBundleCount == 1 )
					{
						// unique bundle
						BundleItem bundle = itemTree.getPacks().get( 0 ).getBundles().get( 0 );
						List<ComponentItem> components = bundle.getComponents();
						if( components.size() == 1 )
						{
							// unique component : enable it
							controller.changeComponentState(components.get(0).getId(), true );
						}
						
						else
						{
							status = false;
						}	
					}
					else				
					{
						status = false;
					}
				}

				return status;
			}	
		});
		
		// pack validate -> trigger commitSelection
		CommandLineManager.addCommand( "pack validate", "pack validate", 0,
				new CommandLineListener() {
			
			@Override
			public boolean onCommandEntered(String[] arguments) {
				// The selection is committed before the plugin view is notified. The command
				// reports success even when no ThirdParty plugin is found.
				controller.commitSelection();
				PluginView thirdPartyPlugin = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin( "ThirdParty" );
				if( thirdPartyPlugin != null )
				{
					thirdPartyPlugin.getSpecificTask( 13, null );
				}
				return true;
			}
		});

	}
	
	/**
	 * Apply filters according to the command line arguments,
	 * shall be aligned with the expected command syntax:
	 * <vendor> <pack>[/bundle] <version> <c> <g>/<sg> v
	 * @param args the command arguments
	 */
	private void applyFiltersFromCommandArguments(String[] args) {
		
		// reinitialize all filters
		controller.removeAllFilters();
		
		// vendor
		controller.addFilter( FilterCriterion.PACK_VENDOR, args[0] );

		// pack / bundle
		int n = args[1].indexOf( SEPARATOR );
		// Only the first separator splits, so "a/b/c" gives pack "a" and bundle "b/c". A trailing
		// slash adds an empty bundle filter.
		if( n < 0 )
		{
			controller.addFilter( FilterCriterion.PACK_NAME, args[1] );
		}
		else
		{	
			controller.addFilter( FilterCriterion.PACK_NAME, args[1].substring(0,n ));
			controller.addFilter(FilterCriterion.BUNDLE, args[1].substring(n+1));
		}
		
		// version
		controller.addFilter( FilterCriterion.PACK_VERSION, args[2] );
		
		// class
		controller.addFilter( FilterCriterion.CLASS, args[3] );

		// group / subgroup
		int m = args[4].indexOf( SEPARATOR );
		// Same split as pack/bundle: "g/s" has the separator at index 1, giving group "g" and
		// subgroup "s".
		if( m < 0 )
		{
			controller.addFilter( FilterCriterion.GROUP, args[4] );
		}
		else
		{
			controller.addFilter( FilterCriterion.GROUP, args[4].substring(0,m) );
			controller.addFilter( FilterCriterion.SUBGROUP, args[4].substring(m+1));
		}
		
		// Entries 0 to 4 are read unconditionally, so at least five are required. A sixth adds the
		// variant filter, and any further entries are ignored.
		if( args.length > 5 )
		{			
			// variant
			controller.addFilter( FilterCriterion.VARIANT, args[5] );
		}
	}

}
