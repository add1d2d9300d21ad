// Stand-in for STM32CubeMX (com.st.microxplorer.plugin): the base class of the host's plug-ins.
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

import com.lowagie.text.Document;

public abstract class PluginView {
	public abstract Component getUI();

	public abstract boolean isVisible();

	public abstract boolean isBusy();

	public abstract String getBusyText();

	public abstract void addToRibbonBar(IPluginRibbonBar ribbon);

	public abstract void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
			String newProjectButtonLbl, String newConfigurationButtonLbl);

	public abstract String getPathName();

	public abstract String getViewName();

	public abstract void resize();

	/** Appends the plug-in's chapter to the host's PDF report; returns the number of the last chapter. */
	public abstract int generatePdfReport(Document document, int chapterNb);

	public abstract boolean generateTextReport(PrintWriter out);

	public abstract void skipToError(String error);

	public abstract void addToToolBar(IPluginToolBar toolbar);

	public abstract void addToMenuBar(IPluginMenuBar menu);

	public abstract void importConfig(String inFormatFile);

	/** Called when the host ends. */
	public abstract void exit();

	public abstract void addToOutputTab(JTabbedPane tabbedPanel);

	/** The name under which MainPanel.getPlugin finds the plug-in. */
	public abstract String getName();

	/** The plug-ins' API to one another: a task number and its parameter give the task's result. */
	public abstract Object getSpecificTask(int typeTask, Object paramTask);
}
