// Stand-in for STM32CubeMX (com.st.microxplorer.stobjects): the host's scroll pane, a plain JScrollPane.
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public STScrollPane(Component view) {
		super(view);
	}
}
