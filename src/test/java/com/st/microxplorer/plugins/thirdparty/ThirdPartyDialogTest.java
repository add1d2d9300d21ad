/*
 * Drives the component dialog of the host's "pack select" through its Swing components. The tests
 * share one host, one plug-in and one project, and they run in name order, because each test
 * builds on the selection the previous one left. Each test opens the dialog on the thread held in
 * selection, works it through the helpers, closes it with Cancel or OK and joins that thread. The
 * helpers find components in the dialog last opened. They do the work on the Swing thread through
 * on(), which also waits for the events that work queued. Test a covers filters, versions,
 * installing, dependencies, favourites and OK; test b covers migration; test c covers dependencies
 * without a solution.
 */
package com.st.microxplorer.plugins.thirdparty;

import static com.st.microxplorer.plugins.thirdparty.PluginHost.holds;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.install;
import static com.st.microxplorer.plugins.thirdparty.PluginHost.list;
import static com.st.microxplorer.plugins.thirdparty.ThirdPartyStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.view.dependencynodes.DependencySolutionNode;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.ComponentTreeTable;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetable.TreeTableColumn;
import com.st.microxplorer.plugins.thirdparty.gui.view.treetablenodes.PackNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The component dialog of the host's "pack select" (task 2), driven through its Swing components, with a project of an
 * STM32F407 open: Acme.DemoPack 1.2.0 and 1.3.0 installed, Acme.OwnPack known to the database only, in the pack source.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThirdPartyDialogTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	static ThirdParty plugin;
	/**
	 * Thread that runs the modal "pack select"; it ends once the dialog closes, so joining it
	 * waits until the selection has been applied or dropped.
	 */
	static Thread selection;
	/**
	 * Last visible dialog that open() found; every lookup through all(type) searches inside it.
	 */
	static JDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		plugin = PluginHost.start(home.getRoot());
		assertTrue(CommandLineManager.execute("load STM32F407VGTx"));
		assertEquals(1, plugin.getSpecificTask(0, list(install("DemoPack", "1.2.0"), install("DemoPack", "1.3.0"))));
		File ownPack = new File(MicroXplorer.getPackSourcePath(), "Acme.OwnPack.1.0.0");
		ownPack.getParentFile().mkdirs();
		// Moving the installed folder into the pack source under Vendor.Name.Version leaves
		// OwnPack outside the repository, so test a finds it uninstalled.
		Files.move(new File(install("OwnPack", "1.0.0")).toPath(), ownPack.toPath());
		assertTrue(CommandLineManager.execute("pack refresh"));
		// Polled, because the model may not hold the pack yet when the refresh command returns.
		waitFor(() -> holds(plugin, "Acme.OwnPack.1.0.0"));
	}

	@Test
	public void a_dialogSelectsComponentsOnOkOnly() throws Exception {
		// Expected rows in order: the pack, its class row, then its components; the rows for
		// OwnPack are at indexes 4 to 6 of allPacks.
		List<String> demoPack = Arrays.asList("Acme.DemoPack", "Middleware_Acme", "Driver/Core", "Stack");
		List<String> allPacks = new ArrayList<>(demoPack);
		allPacks.addAll(Arrays.asList("Acme.OwnPack", "Utility_Own", "Core"));
		open();
		assertEquals(allPacks, rows());
		click("See only installed packs");
		assertEquals(demoPack, rows());
		click("Reset all filters");
		on(() -> {
			JTextField search = all(JTextField.class).get(0);
			search.setText("own");
			// The field's key listeners see the new text only through a key event, so a key
			// release is dispatched after setText.
			search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n'));
			return null;
		});
		// Polled, because the filtered rows may show only after the key event has been handled.
		waitFor(() -> rows().equals(allPacks.subList(4, 7)));
		click("Reset all filters");
		click("Utility");
		assertEquals(allPacks.subList(4, 7), rows());
		assertEquals(2, on(() -> all(AbstractButton.class).stream().filter(button -> "Check/Uncheck All".equals(button.getText())).count()).intValue());
		click("Reset all filters");
		assertEquals(allPacks, rows());

		// a pack's version; a pack to install
		edit("Acme.DemoPack", "1.3.0");
		// Row 0 is the DemoPack node; after 1.3.0 is picked in its version column, its selected
		// pack is that version.
		assertEquals("Acme.DemoPack.1.3.0", on(() -> ((PackNode) table().getPathForRow(0).getLastPathComponent()).getSelectedPack().getPackFullName()));
		edit("Acme.DemoPack", "1.2.0");
		show("Acme.OwnPack");
		// Before Install, the OwnPack component's tick box cannot be edited; after Install it can,
		// the repository holds the pack's CubeMX folder and the database reports state 3.
		assertFalse(editable("Core"));
		assertTrue(labels().contains("You must install it"));
		click("Install");
		waitFor(() -> editable("Core"));
		assertTrue(new File(MicroXplorer.getRepositoryPath(), "Acme/OwnPack/1.0.0/CubeMX").isDirectory());
		assertEquals(3, new ThirdPartyApiDb("thirdparties_db.xml", null).isSwPackExist("Acme", "OwnPack", "1.0.0"));

		// a variant and its dependency, whose solution is highlighted, then selected
		edit("Driver/Core", "Slow");
		show("Driver/Core");
		assertTrue(labels().contains("unresolved dependencies"));
		// Selecting every solution node in the dependency tree makes the table paint the rows of
		// that solution, here Stack, in the highlight colour.
		on(() -> {
			JTree dependencies = all(JTree.class).get(0);
			for (int row = 0; row < dependencies.getRowCount(); row++) {
				if (dependencies.getPathForRow(row).getLastPathComponent() instanceof DependencySolutionNode) {
					dependencies.setSelectionRow(row);
				}
			}
			return null;
		});
		int stack = row("Stack");
		assertEquals(ComponentTreeTable.HIGHLIGHT_COLOR, on(() -> table().prepareRenderer(table().getCellRenderer(stack, 0), stack, 0).getBackground()));
		edit("Stack", null);
		show("Driver/Core");
		assertFalse(labels().contains("unresolved dependencies"));
		click("See only selected components");
		assertEquals(demoPack, rows());
		click("Reset all filters");
		click("Cancel");
		selection.join(10000);
		// Cancel drops every tick and variant, so the MCU has no third-party software.
		assertTrue(MxSystem.getMxMcu().getThirdParties().isEmpty());

		// a favourite, then OK
		open();
		// The dialog reopens without the ticks made before Cancel.
		assertFalse(on(() -> ((ComponentItem) ((TreeTableNode) table().getPathForRow(row("Stack")).getLastPathComponent()).getUserObject()).isSelected()));
		show("Acme.DemoPack");
		on(() -> {
			for (JLabel label : all(JLabel.class)) {
				if ("Add to favorites".equals(label.getText())) {
					// The favourites label is not a button, so a mouse click is dispatched to it
					// directly.
					label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				}
			}
			return null;
		});
		click("See only favorite packs");
		assertEquals(demoPack, rows());
		edit("Stack", null);
		edit("Driver/Core", "Slow");
		click("OK");
		selection.join(10000);
		ThirdPartySw ip = (ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.DemoPack.1.2.0");
		assertEquals("true", ip.getParameterValue("AcmeCcMiddlewareJjStack", null));
		// After OK, the IP of DemoPack 1.2.0 holds both choices.
		assertEquals("Slow", ip.getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
	}

	@Test
	public void b_dialogMigratesAPackOnAcceptOnly() throws Exception {
		File project = home.newFile("demo.ioc");
		assertTrue(CommandLineManager.execute("project save " + project));
		// Saving and reloading the project gives the configuration from which the dialog offers a
		// migration of DemoPack.
		assertTrue(CommandLineManager.execute("config load " + project));
		// the IP of the version offered can't be made: the try tells it, Reject or Accept keeps the project's version
		File modes = new File(MicroXplorer.getThirdPartyDataBaseInstallationPath(), "Acme/DemoPack/1.3.0/Acme.DemoPack.1.3.0_Modes.xml");
		File aside = new File(modes.getPath() + ".aside");
		// With the Modes file of 1.3.0 set aside, the try reports the missing target whichever
		// answer follows; once the file is back, Reject keeps 1.2.0 and Accept moves the choices
		// to 1.3.0.
		assertTrue(modes.renameTo(aside));
		assertEquals("Target version of migration not found: Acme.DemoPack.1.3.0", migrate("Reject"));
		assertEquals("Target version of migration not found: Acme.DemoPack.1.3.0", migrate("Accept"));
		assertTrue(aside.renameTo(modes));
		migrate("Reject");
		assertNull(MxSystem.getMxMcu().getIP("Acme.DemoPack.1.3.0"));
		assertEquals("Slow", ((ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.DemoPack.1.2.0")).getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
		migrate("Accept");
		assertNull(MxSystem.getMxMcu().getIP("Acme.DemoPack.1.2.0"));
		ThirdPartySw ip = (ThirdPartySw) MxSystem.getMxMcu().getIP("Acme.DemoPack.1.3.0");
		assertEquals("true", ip.getParameterValue("AcmeCcMiddlewareJjStack", null));
		assertEquals("Slow", ip.getParameterValue("AcmeCcMiddlewareJjDriverJjCore", null));
	}

	@Test
	public void c_dependenciesWithoutSolutionOrAcceptedShow() throws Exception {
		// the driver's condition requires a component that no pack offers, and accepts a component of another pack or one that none offers
		Path pdsc = Paths.get(install("OtherPack", "1.0.0"), "Acme.OtherPack.pdsc");
		// The driver's deny constraint is replaced by one require constraint and two accept
		// constraints.
		Files.write(pdsc, new String(Files.readAllBytes(pdsc)).replace("<deny Cclass=\"Middleware\" Cgroup=\"Legacy\"/>",
				"<require Cclass=\"Middleware\" Cgroup=\"Missing\"/><accept Cclass=\"Utility\" Cgroup=\"Core\"/><accept Cclass=\"Middleware\" Cgroup=\"Missing\"/>").getBytes());
		assertEquals(1, plugin.getSpecificTask(0, list(pdsc.getParent() + "/")));
		open();
		click("Reset all filters");
		edit("Driver/Core", "Fast");
		show("Driver/Core");
		assertTrue(labels().contains("unresolvable dependencies"));
		String dependencies = on(() -> {
			StringBuilder nodes = new StringBuilder();
			JTree tree = all(JTree.class).get(0);
			for (int row = 0; row < tree.getRowCount(); row++) {
				Object node = tree.getPathForRow(row).getLastPathComponent();
				nodes.append(node.getClass().getSimpleName()).append(' ').append(node).append('\n');
			}
			return nodes.toString();
		});
		// The required group Missing gets a "No solution found" node, and the accepted Utility
		// Core is offered as a solution from OwnPack.
		assertTrue(dependencies, dependencies.contains("<b>Missing</b>\nNoSolutionNode No solution found\n"));
		assertTrue(dependencies, dependencies.contains("AcceptedDependencyNode <html>Accepts: <i>Class</i> <b>Utility</b>, <i>Group</i> <b>Core</b>\n"
				+ "PackSolutionNode <html>Solutions in pack <i>Acme.OwnPack.1.0.0</i>:\n"));
		click("Cancel");
		selection.join(10000);
	}

	/** Tries the pack's migration to the version offered, answers, then presses OK; returns the issues the try showed. */
	static String migrate(String answer) throws Exception {
		open();
		show("Acme.DemoPack");
		// Try stays disabled until a version is picked in the first combo box.
		assertFalse(on(() -> button("Try").isEnabled()));
		on(() -> {
			all(JComboBox.class).get(0).setSelectedIndex(0);
			return null;
		});
		click("Try");
		assertTrue(labels().contains("Issues found during the try:"));
		String issues = on(() -> {
			ListModel<?> list = all(JList.class).get(0).getModel();
			// The first issue the try listed, or "" when it listed none.
			return list.getSize() == 0 ? "" : list.getElementAt(0).toString();
		});
		click(answer);
		click("OK");
		selection.join(10000);
		return issues;
	}

	/** Opens the dialog as the host's command does, in a thread of its own since the dialog is modal. */
	static void open() throws Exception {
		selection = new Thread(() -> CommandLineManager.execute("pack select"));
		selection.start();
		waitFor(() -> on(() -> {
			for (Window window : Window.getWindows()) {
				// Keeps the last visible dialog among the windows. When none is visible yet, the
				// field keeps its old value, so the poll goes on until the new dialog shows.
				dialog = window instanceof JDialog && window.isVisible() ? (JDialog) window : dialog;
			}
			return dialog != null && dialog.isVisible();
		}));
	}

	/** The action's result, in the Swing thread, once the Swing events it raised are handled. */
	static <T> T on(Callable<T> action) throws Exception {
		// Runs the action directly on the Swing thread, since invokeAndWait cannot be called from
		// that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			return action.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(action.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		// The event queue runs in order, so this empty task returns only after the events the
		// action queued have run.
		SwingUtilities.invokeAndWait(() -> { });
		if (failure.get() != null) {
			// An exception raised by the action is thrown again on the caller's thread.
			throw failure.get();
		}
		return result.get();
	}

	/** The components of that type the dialog shows. */
	static <T> List<T> all(Class<T> type) {
		return all(dialog, type, new ArrayList<>());
	}

	static <T> List<T> all(Container container, Class<T> type, List<T> found) {
		for (Component child : container.getComponents()) {
			// Only components that are showing are collected, depth first, so get(0) is the first
			// one in the dialog's component tree.
			if (type.isInstance(child) && child.isShowing()) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				all((Container) child, type, found);
			}
		}
		return found;
	}

	static ComponentTreeTable table() {
		return all(ComponentTreeTable.class).get(0);
	}

	/** The first cells of the rows, all expanded. */
	static List<String> rows() throws Exception {
		return on(() -> {
			List<String> rows = new ArrayList<>();
			// Expanding every node makes collapsed components count as rows.
			table().expandAll();
			for (int row = 0; row < table().getRowCount(); row++) {
				rows.add(table().getValueAt(row, 0).toString());
			}
			return rows;
		});
	}

	static int row(String item) throws Exception {
		// The last row with that text, or -1 when no row has it.
		return rows().lastIndexOf(item);
	}

	static boolean editable(String item) throws Exception {
		return on(() -> table().isCellEditable(row(item), TreeTableColumn.SELECTION.ordinal()));
	}

	/** The button of that text or tooltip. */
	static AbstractButton button(String text) {
		for (AbstractButton button : all(AbstractButton.class)) {
			// Matches the text or the tooltip; the first match in tree order wins.
			if (text.equals(button.getText()) || text.equals(button.getToolTipText())) {
				return button;
			}
		}
		// No match fails the test.
		throw new AssertionError("No button " + text);
	}

	static void click(String text) throws Exception {
		on(() -> {
			button(text).doClick();
			return null;
		});
	}

	/** The texts of the labels shown. */
	static String labels() throws Exception {
		return on(() -> {
			StringBuilder texts = new StringBuilder();
			for (JLabel label : all(JLabel.class)) {
				texts.append(label.getText()).append('\n');
			}
			return texts.toString();
		});
	}

	/** Shows the details of the item's row. */
	static void show(String item) throws Exception {
		int row = row(item);
		on(() -> {
			table().setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Ticks the checkbox of the item's row, or picks a pack version or a variant in its combo box. */
	static void edit(String item, String choice) throws Exception {
		int row = row(item);
		on(() -> {
			// A pack row is edited in its version column, a component row in its selection column.
			table().editCellAt(row, (table().getPathForRow(row).getLastPathComponent() instanceof PackNode ? TreeTableColumn.VERSION : TreeTableColumn.SELECTION).ordinal());
			Component editor = table().getEditorComponent();
			if (editor instanceof JCheckBox) {
				((JCheckBox) editor).doClick();
			} else {
				JComboBox<?> combo = (JComboBox<?>) editor;
				for (int index = 0; index < combo.getItemCount(); index++) {
					// Picks the item whose text equals the choice; when none does, the combo box
					// stays as it was.
					if (combo.getItemAt(index).toString().equals(choice)) {
						combo.setSelectedIndex(index);
					}
				}
			}
			return null;
		});
	}
}
