// Stand-in for STM32CubeMX (com.st.microxplorer.maingui): the host application, its folders, main frame and typed commands.
package com.st.microxplorer.maingui;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.Updater;

public class MicroXplorer {
	private static IMainFrame mainFrame = null;

	/** The base folder, from the system property mx.home; it holds the third-party folder and the pack repository. */
	private static String getHomePath() {
		return new File(System.getProperty("mx.home", System.getProperty("user.home") + "/.stm32cubemx-standin")).getAbsolutePath() + "/";
	}

	public static String getThirdPartyInstallationPath() {
		return getHomePath() + "thirdparty/";
	}

	public static String getThirdPartyDataBaseInstallationPath() {
		return getThirdPartyInstallationPath() + "db/";
	}

	public static String getThirdPartyPreferencePath() {
		return getThirdPartyInstallationPath() + "preferences/";
	}

	/** The folder where the Updater installs the packs, as <Vendor>/<Name>/<Version>/. */
	public static String getRepositoryPath() {
		return getHomePath() + "Repository/";
	}

	/** The folder standing in for the vendors' servers, from the system property mx.pack.source: one <Vendor.Name.Version> folder a pack. */
	public static String getPackSourcePath() {
		return new File(System.getProperty("mx.pack.source", getHomePath() + "PackSource")).getAbsolutePath() + "/";
	}

	/** The main frame, null until the host has started. */
	public static IMainFrame getIMainFrame() {
		return mainFrame;
	}

	/** The application window, null when the host runs without a display. */
	public static Frame getMainFrame() {
		return mainFrame == null ? null : mainFrame.getRootFrame();
	}

	/** Starts the host with its Updater plug-in, then reads typed commands from standard input in a thread of their own. */
	public static void main(String[] args) {
		for (String folder : new String[] { getThirdPartyDataBaseInstallationPath(), getThirdPartyPreferencePath(), getRepositoryPath() }) {
			new File(folder).mkdirs();
		}
		final MainPanel mainPanel = new MainPanel();
		mainPanel.addPlugin(new Updater());
		final JFrame rootFrame = GraphicsEnvironment.isHeadless() ? null : new JFrame("STM32CubeMX (stand-in)");
		if (rootFrame != null) {
			rootFrame.setSize(800, 600);
			rootFrame.setVisible(true);
		}
		mainFrame = new IMainFrame() {
			@Override
			public MainPanel getMainPanel() {
				return mainPanel;
			}

			@Override
			public JFrame getRootFrame() {
				return rootFrame;
			}
		};
		CommandLineManager.addCommand("load", "load <MCU name>", 1, arguments -> newProject(new Mcu(arguments[0])));
		CommandLineManager.addCommand("pack install", "pack install <folder>", 1,
				arguments -> getUpdater().install(new File(String.join(" ", arguments))) == 1);
		CommandLineManager.addCommand("pack remove", "pack remove <Vendor.Name.Version>", 1,
				arguments -> getUpdater().remove(arguments[0]) == 1);
		CommandLineManager.addCommand("pack refresh", "pack refresh", 0, arguments -> getUpdater().refresh() == 1);
		CommandLineManager.addCommand("pack select", "pack select", 0, arguments -> selectPacks());
		CommandLineManager.addCommand("project save", "project save <file>", 1, arguments -> saveProject(String.join(" ", arguments)));
		CommandLineManager.addCommand("config load", "config load <file>", 1, arguments -> loadProject(String.join(" ", arguments)));
		CommandLineManager.addCommand("project close", "project close", 0, arguments -> closeProject());
		CommandLineManager.addCommand("report", "report <file.pdf>", 1, arguments -> report(String.join(" ", arguments)));
		CommandLineManager.addCommand("exit", "exit", 0, arguments -> exit());
		CommandLineManager.start(System.in);
	}

	private static Updater getUpdater() {
		return (Updater) mainFrame.getMainPanel().getPlugin("Updater");
	}

	/** A new project replaces the open one, which is closed first. */
	private static boolean newProject(Mcu mcu) {
		if (MxSystem.getMxMcu() != null) {
			closeProject();
		}
		MxSystem.setMxMcu(mcu);
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemStartNewProject", null, null);
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, null);
		return true;
	}

	/** The ThirdParty plug-in's dialog of components, opened in the Swing thread as the host's menu does. */
	private static boolean selectPacks() {
		PluginView thirdParty = mainFrame.getMainPanel().getPlugin("ThirdParty");
		Object[] done = { null };
		try {
			SwingUtilities.invokeAndWait(() -> done[0] = thirdParty == null ? null : thirdParty.getSpecificTask(2, null));
		} catch (InterruptedException | InvocationTargetException e) {
			System.out.println("The dialog failed: " + e.getCause());
		}
		return Integer.valueOf(1).equals(done[0]);
	}

	/** Writes the MCU's name and each third-party IP with its parameter values as properties. */
	private static boolean saveProject(String fileName) {
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu == null) {
			System.out.println("No project is open");
			return false;
		}
		Properties project = new Properties();
		project.setProperty("Mcu.Name", mcu.getName());
		List<ThirdPartySw> ips = mcu.getThirdParties();
		for (int index = 0; index < ips.size(); index++) {
			ThirdPartySw ip = ips.get(index);
			project.setProperty("ThirdParty" + index, ip.getName());
			for (RefParameter parameter : ip.getAllRefParameters()) {
				String value = ip.getParameterValue(parameter.getName(), null);
				if (value != null) {
					project.setProperty("ThirdParty" + index + "." + parameter.getName(), value);
				}
			}
		}
		try (OutputStream out = new FileOutputStream(fileName)) {
			project.store(out, "STM32CubeMX project");
			return true;
		} catch (IOException e) {
			System.out.println("Cannot write " + fileName + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Opens a project that saveProject wrote, in place of the open one: the packs that the Updater has not installed
	 * are reported missing first, then the MCU's third-party IPs are built and the plug-ins import the project.
	 */
	private static boolean loadProject(String fileName) {
		Properties project = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			project.load(in);
		} catch (IOException e) {
			System.out.println("Cannot read " + fileName + ": " + e.getMessage());
			return false;
		}
		if (project.getProperty("Mcu.Name") == null) {
			System.out.println(fileName + " names no MCU");
			return false;
		}
		if (MxSystem.getMxMcu() != null) {
			closeProject();
		}
		Mcu mcu = new Mcu(project.getProperty("Mcu.Name"));
		MxSystem.setMxMcu(mcu);
		List<String> packs = new ArrayList<>();
		List<String> missingPacks = new ArrayList<>();
		for (int index = 0; project.getProperty("ThirdParty" + index) != null; index++) {
			packs.add(project.getProperty("ThirdParty" + index));
			if (!Integer.valueOf(1).equals(getUpdater().getSpecificTask(21, packs.get(index)))) {
				missingPacks.add(packs.get(index));
			}
		}
		if (!missingPacks.isEmpty()) {
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemLoadProjectMissedPack", missingPacks, null);
		}
		for (int index = 0; index < packs.size(); index++) {
			ThirdPartySw ip = (ThirdPartySw) mcu.addThirdParty(packs.get(index));
			for (RefParameter parameter : ip == null ? new ArrayList<RefParameter>() : ip.getAllRefParameters()) {
				String value = project.getProperty("ThirdParty" + index + "." + parameter.getName());
				if (value != null) {
					ip.setParameterValueNoFire(parameter.getName(), value);
				}
			}
		}
		for (PluginView plugin : mainFrame.getMainPanel().getPlugins()) {
			plugin.importConfig(fileName);
		}
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemLoadCmsisPack", packs, null);
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", null, null);
		return true;
	}

	private static boolean closeProject() {
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemCloseProject", null, null);
		MxSystem.setMxMcu(null);
		return true;
	}

	/** A PDF report with a chapter of each plug-in. */
	private static boolean report(String fileName) {
		Document document = new Document();
		try (OutputStream out = new FileOutputStream(fileName)) {
			PdfWriter.getInstance(document, out);
			document.open();
			Mcu mcu = MxSystem.getMxMcu();
			document.add(new Paragraph("Project report" + (mcu == null ? "" : ": " + mcu.getName())));
			int chapterNb = 0;
			for (PluginView plugin : mainFrame.getMainPanel().getPlugins()) {
				chapterNb = plugin.generatePdfReport(document, chapterNb);
			}
			document.close();
			return true;
		} catch (IOException | DocumentException e) {
			System.out.println("Cannot write " + fileName + ": " + e.getMessage());
			return false;
		}
	}

	/** Ends the plug-ins, closes the windows and stops reading commands. */
	private static boolean exit() {
		for (PluginView plugin : mainFrame.getMainPanel().getPlugins()) {
			plugin.exit();
		}
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		try {
			System.in.close();
		} catch (IOException e) {
			System.out.println("Cannot close the command line: " + e.getMessage());
		}
		return true;
	}
}
