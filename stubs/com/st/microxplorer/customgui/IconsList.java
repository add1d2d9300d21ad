// Stand-in for STM32CubeMX (com.st.microxplorer.customgui): the host's icons, as blank placeholders.
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
	Butterfly, Collapse, ConfigIssue, ConfigOK, Download, Downloaded, Empty, Expand, FavoriteMarked, FavoriteUnmarked,
	MadeForSTM32, ModifiedListItem, PackMigration, PaneError, PaneInfo, PeriphDisable, Question, Reset, STCube, Search,
	Solution, SolutionOk, ThirdPartiesExternalSolution, ThirdPartiesInternalSolution;

	/** A blank (transparent) square icon of the requested size. */
	public Icon getIcon(int sizeInPixels) {
		return new ImageIcon(new BufferedImage(sizeInPixels, sizeInPixels, BufferedImage.TYPE_INT_ARGB));
	}
}
