// Stand-in for STM32CubeMX's Updater plug-in: installs and removes packs in the pack repository, from a local folder standing in for the vendors' servers.
package com.st.microxplorer.plugins.updater;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JTabbedPane;

import com.lowagie.text.Document;
import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;

public class Updater extends PluginView {
	/**
	 * 21: 1 when the pack Vendor.Name.Version is installed, 0 when the pack source holds it, 23 otherwise;
	 * 23: the repository folder; 24: the pack's folder in the repository; 25: installs the pack from the pack
	 * source, 1 when done, 0 when the source lacks it; 38: no information on the pack's compatibility.
	 */
	@Override
	public Object getSpecificTask(int typeTask, Object paramTask) {
		switch (typeTask) {
		case 21:
			return getPackFolder((String) paramTask).isDirectory() ? 1 : getSourceFolder((String) paramTask).isDirectory() ? 0 : 23;
		case 23:
			return MicroXplorer.getRepositoryPath();
		case 24:
			return getPackFolder((String) paramTask).getPath();
		case 25:
			return getSourceFolder((String) paramTask).isDirectory() ? install(getSourceFolder((String) paramTask)) : 0;
		case 38:
			return new ArrayList<Object>(Collections.singletonList(2));
		default:
			return null;
		}
	}

	private static File getPackFolder(String packFullName) {
		return new File(MicroXplorer.getRepositoryPath(), String.join("/", packFullName.split("\\.", 3)));
	}

	private static File getSourceFolder(String packFullName) {
		return new File(MicroXplorer.getPackSourcePath(), packFullName);
	}

	/**
	 * Copies the pack in the folder, known by its only .pdsc file, into the repository and has the ThirdParty
	 * plug-in register it; 1 when done, 0 otherwise.
	 */
	public int install(File folder) {
		File[] pdscFiles = folder.listFiles((directory, fileName) -> fileName.endsWith(".pdsc"));
		PdscPackages pdsc = new PdscPackages();
		if (pdscFiles == null || pdscFiles.length != 1 || !pdsc.readFile(pdscFiles[0].getPath(), 0)) {
			System.out.println(folder + " holds no pack");
			return 0;
		}
		Path source = folder.toPath();
		Path target = getPackFolder(pdsc.getPackVendor() + "." + pdsc.getPackName() + "." + pdsc.getLatestReleaseVersion()).toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = target.resolve(source.relativize(path));
				if (Files.isDirectory(path)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			System.out.println("Cannot install " + folder + ": " + e.getMessage());
			return 0;
		}
		return thirdPartyTask(0, target + "/");
	}

	/** Deletes the pack's folder, and the name and vendor folders left empty, and has the ThirdParty plug-in forget the pack. */
	public int remove(String packFullName) {
		File folder = getPackFolder(packFullName);
		if (!folder.isDirectory()) {
			System.out.println(packFullName + " is not installed");
			return 0;
		}
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(path);
			}
		} catch (IOException e) {
			System.out.println("Cannot remove " + packFullName + ": " + e.getMessage());
			return 0;
		}
		folder.getParentFile().delete();
		folder.getParentFile().getParentFile().delete();
		return thirdPartyTask(1, packFullName);
	}

	/**
	 * Hands the ThirdParty plug-in (task 3) the .pdsc of each pack in the pack source that the repository does not hold,
	 * as the Updater does with the vendors' packs it has refreshed; 1 when the plug-in took them, 0 otherwise.
	 */
	public int refresh() {
		ArrayList<String> pdscFiles = new ArrayList<>();
		File[] sources = new File(MicroXplorer.getPackSourcePath()).listFiles(File::isDirectory);
		for (File source : sources == null ? new File[0] : sources) {
			File[] pdsc = source.listFiles((directory, fileName) -> fileName.endsWith(".pdsc"));
			if (!getPackFolder(source.getName()).isDirectory() && pdsc != null && pdsc.length == 1) {
				pdscFiles.add(pdsc[0].getPath());
			}
		}
		PluginView thirdParty = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
		return pdscFiles.isEmpty() || thirdParty != null && Integer.valueOf(2).equals(thirdParty.getSpecificTask(3, pdscFiles)) ? 1 : 0;
	}

	/** The ThirdParty plug-in's task on a list of one pack; 1 when it succeeds or when the plug-in is not there. */
	private static int thirdPartyTask(int typeTask, String pack) {
		PluginView thirdParty = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
		return thirdParty == null || Integer.valueOf(1).equals(thirdParty.getSpecificTask(typeTask, new ArrayList<>(Arrays.asList(pack)))) ? 1 : 0;
	}

	@Override
	public String getName() {
		return "Updater";
	}

	@Override
	public String getViewName() {
		return "Updater";
	}

	@Override
	public Component getUI() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getBusyText() {
		return "";
	}

	@Override
	public String getPathName() {
		return "";
	}

	@Override
	public int generatePdfReport(Document document, int chapterNb) {
		return chapterNb;
	}

	@Override
	public boolean generateTextReport(PrintWriter out) {
		return true;
	}

	@Override
	public void addToRibbonBar(IPluginRibbonBar ribbon) {
	}

	@Override
	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
			String newConfigurationButtonLbl) {
	}

	@Override
	public void resize() {
	}

	@Override
	public void skipToError(String error) {
	}

	@Override
	public void addToToolBar(IPluginToolBar toolbar) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar menu) {
	}

	@Override
	public void importConfig(String inFormatFile) {
	}

	@Override
	public void exit() {
	}

	@Override
	public void addToOutputTab(JTabbedPane tabbedPanel) {
	}
}
