package com.st.microxplorer.plugins.thirdparty;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyModel;
import com.st.microxplorer.plugins.thirdparty.model.ThirdPartyPackComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** The host stand-in started with the plug-in as ThirdParty.main does, the packs the tests install, the dialogs they answer. */
final class PluginHost {
	/**
	 * This path is relative, so it resolves against the working folder.
	 */
	static final String FIXTURES = "src/test/resources/imc/";
	/** The events of the engine and of the host, in the order they came. */
	static final List<PropertyChangeEvent> EVENTS = new CopyOnWriteArrayList<>();

	/** Starts the host in the folder with the plug-in and waits for the integrity check at start; no typed command is read. */
	static ThirdParty start(File home) throws Exception {
		System.setProperty("mx.home", home.getPath());
		// Any read of standard input gets end of stream at once instead of blocking.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		// The listeners are added before main so the events fired during start,
		// endCheckIntegrityThread among them, are caught.
		ThirdParty.getEngine().addPropertyChangeListener(EVENTS::add);
		MxSystem.getMxSystem().addPropertyChangeListener(EVENTS::add);
		ThirdParty.main(new String[0]);
		ThirdPartyStartTest.waitFor(() -> last("endCheckIntegrityThread") != null);
		return (ThirdParty) MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
	}

	/** The new value of the last event of that name, null when none came. */
	static Object last(String name) {
		Object value = null;
		for (PropertyChangeEvent event : EVENTS) {
			// The loop runs to the end, so the last match wins. A matching event whose new value
			// is null also yields null, the same as no event.
			value = event.getPropertyName().equals(name) ? event.getNewValue() : value;
		}
		return value;
	}

	/**
	 * Puts a pack in the repository, Acme/name/version: the own pack, with its CubeMX files, for a name that starts with
	 * Own, else the demo pack; renamed and of that version. Returns its folder.
	 */
	static String install(String name, String version) throws Exception {
		boolean own = name.startsWith("Own");
		// The fixture's version in file names and text is swapped for the one asked.
		String fixture = own ? "OwnPack" : "DemoPack", fixtureVersion = own ? "1.0.0" : "1.2.0";
		File folder = new File(MicroXplorer.getRepositoryPath(), "Acme/" + name + "/" + version);
		new File(folder, "CubeMX").mkdirs();
		for (String file : own ? new String[] { "Acme.OwnPack.pdsc", "CubeMX/Acme.OwnPack.1.0.0_Modes.xml", "CubeMX/Acme.OwnPack.1.0.0_Configs.xml" }
				: new String[] { "Acme.DemoPack.pdsc" }) {
			// The own pack's fixtures sit under ownpack/, the demo pack's directly in FIXTURES.
			String text = new String(Files.readAllBytes(Paths.get(FIXTURES, own ? "ownpack" : "", file)), StandardCharsets.UTF_8);
			// Every occurrence is replaced, in names and text alike. For example, OwnX at 2.0.0
			// writes CubeMX/Acme.OwnX.2.0.0_Modes.xml.
			Files.write(new File(folder, file.replace(fixture, name).replace(fixtureVersion, version)).toPath(),
					text.replace(fixture, name).replace(fixtureVersion, version).getBytes(StandardCharsets.UTF_8));
		}
		// The result ends in a slash, the same form the other callers build for the tasks' lists.
		return folder.getPath() + "/";
	}

	/** Replaces texts of the pack's .pdsc, each followed by its replacement; returns the pack's folder. */
	static String edit(String folder, String... texts) throws Exception {
		// The name comes from the parent folder: for .../Acme/DemoPack/2.0.0/ the file is
		// Acme.DemoPack.pdsc.
		Path pdsc = Paths.get(folder, "Acme." + Paths.get(folder).getParent().getFileName() + ".pdsc");
		String text = new String(Files.readAllBytes(pdsc));
		// The texts go in pairs. An odd count throws on the last, unpaired text.
		for (int index = 0; index < texts.length; index += 2) {
			text = text.replace(texts[index], texts[index + 1]);
		}
		Files.write(pdsc, text.getBytes());
		return folder;
	}

	/** A list of the class ArrayList, the only one the plug-in's tasks take. */
	static ArrayList<String> list(String... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	static ThirdPartyModel model(ThirdParty plugin) throws Exception {
		// The field is read by reflection, and setAccessible lifts the access check.
		Field model = ThirdParty.class.getDeclaredField("model");
		model.setAccessible(true);
		return (ThirdPartyModel) model.get(plugin);
	}

	static boolean holds(ThirdParty plugin, String pack) throws Exception {
		// getPacks throws for a pack it doesn't know. Both that case and a null result count as
		// not held.
		try {
			return model(plugin).getPacks(pack) != null;
		} catch (ThirdPartyModel.PackNotFoundException e) {
			return false;
		}
	}

	/** The model's component of the pack Vendor.Name.Version and group. */
	static ThirdPartyPackComponent component(ThirdParty plugin, String pack, String group) throws Exception {
		for (ThirdPartyPackComponent component : model(plugin).getPacks(pack).getLeafComponents()) {
			if (component.getGroup().equals(group)) {
				return component;
			}
		}
		// Returns null when no leaf component of the pack has that group.
		return null;
	}

	/**
	 * Presses the button of the dialog of that title once it has shown for a poll, from a thread of its own: pressed at
	 * once, the option pane's own shown event can come after the press and reset the answer.
	 */
	static Thread answer(String title, String button) {
		Thread answer = new Thread(() -> {
			boolean shown = false;
			// 300 polls of 100 ms, about 30 seconds. After that the thread ends without pressing.
			for (int i = 0; i < 300; i++) {
				for (Window window : Window.getWindows()) {
					AbstractButton pressed = window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()) ? find(window, button) : null;
					// The button is pressed only on a later poll than the one that first found it,
					// so the dialog has been shown for at least one poll.
					if (pressed != null && shown) {
						SwingUtilities.invokeLater(pressed::doClick);
						return;
					}
					shown |= pressed != null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupt ends the wait without pressing.
					return;
				}
			}
		});
		answer.start();
		return answer;
	}

	private static AbstractButton find(Container container, String button) {
		AbstractButton found = null;
		for (Component component : container.getComponents()) {
			// Button texts are trimmed before comparing, so padding doesn't matter.
			if (component instanceof AbstractButton && ((AbstractButton) component).getText().trim().equals(button)) {
				return (AbstractButton) component;
			} else if (component instanceof Container && found == null) {
				// A match found deeper in an earlier child is kept, but a direct button of this
				// container later in the list still wins over it.
				found = find((Container) component, button);
			}
		}
		return found;
	}
}
