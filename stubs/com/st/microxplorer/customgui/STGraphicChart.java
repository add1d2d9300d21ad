// Stand-in for STM32CubeMX (com.st.microxplorer.customgui): the host's colour palette, as plain fixed colours.
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	Black(Color.BLACK), BlackFG(Color.DARK_GRAY), LightBlue(new Color(70, 160, 220)),
	LightBlue70percent(new Color(144, 198, 234)), VeryLightGray(new Color(240, 240, 240)),
	Yellow90percent(new Color(255, 245, 190));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
