/*
 * Swing side panel that shows the details, pack migration controls, warnings, description and
 * document links for whichever pack, bundle, component or component variant is passed to one of
 * its update overloads. A CardLayout switches between a placeholder card and a main card, which
 * holds a scrollable single column of titled sub-panels built once in the constructor. Each update
 * overload clears and refills those reusable sub-panels from the item and its DependencyStatus,
 * then shows the main card with the scroll position reset; reset returns to the placeholder. The
 * install, favorite and migration controls it creates delegate to the shared FilterController or
 * to Migration.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.thirdparty.Migration;
import com.st.microxplorer.plugins.thirdparty.gui.controller.AbstractItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.BundleItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.ComponentItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.FilterController;
import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;
import com.st.microxplorer.plugins.thirdparty.gui.controller.VariantItem;
import com.st.microxplorer.plugins.thirdparty.model.DependencyStatus;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.hyperlink.LinkModel;
import org.jdesktop.swingx.hyperlink.LinkModelAction;

public class DetailsWarningPanel extends JPanel {
	private static final Logger LOGGER = LogManager.getLogger(DetailsWarningPanel.class.getName());

	/**
	 * Card identifiers; the same strings must be used when adding the cards and when showing them.
	 */
	private static final String DEFAULT_PANEL_ID = "default";
	private static final String MAIN_PANEL_ID = "main";

	/**
	 * Width cap of 430 for every sub-panel and warning row; the height is unbounded. The width is
	 * also passed as a format argument to the pack compatibility description.
	 */
	private static final Dimension MAXIMUM_SIZE = new Dimension(430, Integer.MAX_VALUE);
	/**
	 * The outer panel is 20 pixels wider than the inner content cap, which gives 450.
	 */
	private static final Dimension MAIN_MAXIMUM_SIZE = new Dimension(MAXIMUM_SIZE.width + 20, Integer.MAX_VALUE);

	private static final int PREFERRED_HEIGHT = 780;

	/**
	 * These panels and the text area are created once and reused: each update removes or replaces
	 * their contents instead of building new panels.
	 */
	private final JPanel defaultPanel = new JPanel();
	private final JPanel mainPanel = new JPanel();
	private final JPanel mainInnerPanel = new JPanel();
	private final JPanel detailsPanel = new JPanel();
	private final JPanel migrationPanel = new JPanel();
	private final JPanel warningsPanel = new JPanel();
	private final JPanel descriptionPanel = new JPanel();
	private final JPanel documentsPanel = new JPanel();
	private final JTextArea descriptionArea = new JTextArea();
	/**
	 * Assigned in buildMainPanel. showSelectedPanel dereferences it, so no card switch may happen
	 * before the main panel is built.
	 */
	private STScrollPane scrollPane;
	/**
	 * Kept as fields so the titles can be rewritten per item type and per warning count without
	 * rebuilding the borders.
	 */
	private TitledBorder detailsPanelBorder;
	private TitledBorder warningsPanelBorder;
	private CardLayout cardLayout;

	/**
	 * Shared with the favorite toggles and the button listeners created during updates.
	 */
	private final FilterController controller;

	public DetailsWarningPanel(FilterController controller) {
		super();

		this.controller = controller;

		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, "Details and warnings");
		titledBorder.setTitleColor(STGraphicChart.Black.getColor());
		setBorder(titledBorder);

		cardLayout = new CardLayout();
		setLayout(cardLayout);

		setMaximumSize(MAIN_MAXIMUM_SIZE);
		// Preferred size is 450 by 780.
		setPreferredSize(new Dimension(MAIN_MAXIMUM_SIZE.width, PREFERRED_HEIGHT));

		// Must run before the cards are added, because it creates the scroll pane and fills
		// mainPanel.
		buildMainPanel();
		buildDefaultPanel();

		add(mainPanel, MAIN_PANEL_ID);
		add(defaultPanel, DEFAULT_PANEL_ID);

		// The placeholder card stays visible until the first update call.
		cardLayout.show(this, DEFAULT_PANEL_ID);
	}

	/**
	 * Update panels according to the selected variant of the given component, and the
	 * given dependency status
	 *
	 * @param variant variant of the component to display in the details panel
	 * @param status  the dependency status of the component (represented with its variant),
	 *                to be displayed
	 */
	public void update(VariantItem variant, DependencyStatus status) {
		// Passing the variant as both the item and the variant makes the details panel add a
		// Variant row.
		emptyPanels();
		updateDetailsPanelForComponent(variant, variant);
		// Migration applies only to packs, so a migration panel left visible by a previous pack
		// selection is hidden here.
		migrationPanel.setVisible(false);
		updateWarningsPanel(variant, status);
		updateDescriptionPanel(variant.getDescription());
		updateDocumentsPanel(variant);
		showMainPanel();
	}

	/**
	 * Update panels according to the given component and the given dependency status
	 *
	 * @param component the component to display in the details panel
	 * @param status    the dependency status of the component to be displayed
	 */
	public void update(ComponentItem component, DependencyStatus status) {
		emptyPanels();
		// A null variant suppresses the Variant row.
		updateDetailsPanelForComponent(component, null);
		migrationPanel.setVisible(false);
		updateWarningsPanel(component, status);
		updateDescriptionPanel(component.getDescription());
		updateDocumentsPanel(component);
		showMainPanel();
	}

	/**
	 * Update panels according to the given bundle and the given dependency status
	 *
	 * @param bundle the bundle to display in the details panel
	 * @param status the dependency status of the bundle to be displayed
	 */
	public void update(BundleItem bundle, DependencyStatus status) {
		emptyPanels();
		updateDetailsPanelForBundle(bundle);
		migrationPanel.setVisible(false);
		updateWarningsPanel(bundle, status);
		updateDescriptionPanel(bundle.getDescription());
		updateDocumentsPanel(bundle);
		showMainPanel();
	}

	/**
	 * Update panels according to the given pack and the given dependency status
	 *
	 * @param pack   the pack to display in the details panel
	 * @param status the dependency status of the pack to be displayed
	 */
	public void update(PackItem pack, DependencyStatus status) {
		emptyPanels();
		updateDetailsPanelForPack(pack);
		// emptyPanels does not touch the migration panel, so this call clears and rebuilds it
		// itself.
		updateMigrationPanel(pack);
		updateWarningsPanel(pack, status);
		// Packs supply their text through getPackDescription rather than getDescription.
		updateDescriptionPanel(pack.getPackDescription());
		updateDocumentsPanel(pack);
		showMainPanel();
	}

	/**
	 * Method called to switch back to default panel
	 */
	public void reset() {
		showDefaultPanel();
	}

	private void showMainPanel() {
		showSelectedPanel(MAIN_PANEL_ID);
	}

	private void showDefaultPanel() {
		showSelectedPanel(DEFAULT_PANEL_ID);
	}

	private void showSelectedPanel(String panelId) {
		// Scrolls back to the top-left so a newly selected item is not shown at the previous
		// item's scroll offset.
		scrollPane.getVerticalScrollBar().setValue(0);
		scrollPane.getHorizontalScrollBar().setValue(0);
		cardLayout.show(this, panelId);
		// Children were removed and added, so the layout must be revalidated and repainted for the
		// new content to appear.
		revalidate();
		repaint();
	}

	private void buildDefaultPanel() {
		defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.PAGE_AXIS));
		defaultPanel.add(new JLabel("Click on a pack / bundle / component to see the details"));
		// Vertical glue pushes the hint label to the top of the card.
		defaultPanel.add(Box.createVerticalGlue());
	}

	private void buildMainPanel() {
		mainPanel.setLayout(new BorderLayout());

		// Single-column grid: every section goes in column 0 on its own row.
		mainInnerPanel.setLayout(new GridBagLayout());
		mainInnerPanel.setMaximumSize(MAXIMUM_SIZE);
		mainInnerPanel.setPreferredSize(new Dimension(MAXIMUM_SIZE.width, PREFERRED_HEIGHT));

		buildDetailsPanel();
		buildMigrationPanel();
		buidWarningsPanel();
		buildDescriptionPanel();
		buildDocumentsPanel();

		GridBagConstraints c = createConstraints();
		// Full horizontal weight lets each section stretch to the column width.
		c.weightx = 1.0;

		mainInnerPanel.add(detailsPanel, c);
		// Sections are stacked in this fixed order: details, migration, warnings, description,
		// documents.
		c.gridy++;
		mainInnerPanel.add(migrationPanel, c);
		c.gridy++;
		mainInnerPanel.add(warningsPanel, c);
		c.gridy++;
		mainInnerPanel.add(descriptionPanel, c);
		c.gridy++;
		mainInnerPanel.add(documentsPanel, c);
		// filler
		c.gridy++;
		// The filler takes all of the vertical weight, so the sections stay packed at the top
		// instead of spreading over the height.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		JPanel filler = new JPanel();
		mainInnerPanel.add(filler, c);

		scrollPane = new STScrollPane(mainInnerPanel);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
	}

	private void buildDetailsPanel() {
		detailsPanel.setLayout(new GridBagLayout());
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		detailsPanelBorder = BorderFactory.createTitledBorder(etchedBorder, "Details");
		detailsPanelBorder.setTitleColor(STGraphicChart.Black.getColor());
		detailsPanel.setBorder(detailsPanelBorder);
		detailsPanel.setMaximumSize(MAXIMUM_SIZE);
	}

	private void buildMigrationPanel() {
		migrationPanel.setLayout(new GridBagLayout());
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, "Migration");
		titledBorder.setTitleColor(STGraphicChart.Black.getColor());
		migrationPanel.setBorder(titledBorder);
		migrationPanel.setMaximumSize(MAXIMUM_SIZE);
		// Hidden until a pack that can be migrated is displayed.
		migrationPanel.setVisible(false);
	}

	private void buidWarningsPanel() {
		warningsPanel.setLayout(new BoxLayout(warningsPanel, BoxLayout.Y_AXIS));
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		warningsPanelBorder = BorderFactory.createTitledBorder(etchedBorder, "Warnings");
		warningsPanelBorder.setTitleColor(STGraphicChart.Black.getColor());
		warningsPanel.setBorder(warningsPanelBorder);
		warningsPanel.setMaximumSize(MAXIMUM_SIZE);
	}

	private void buildDescriptionPanel() {
		descriptionPanel.setLayout(new BorderLayout());
		descriptionPanel.add(descriptionArea, BorderLayout.CENTER);
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, "Description");
		titledBorder.setTitleColor(STGraphicChart.Black.getColor());
		descriptionPanel.setBorder(titledBorder);
		// Read-only text area that wraps at word boundaries and has no border of its own, so it
		// sits inside the titled border like a label.
		descriptionArea.setEditable(false);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setBorder(null);
		descriptionPanel.setMaximumSize(MAXIMUM_SIZE);
	}

	private void buildDocumentsPanel() {
		documentsPanel.setLayout(new BoxLayout(documentsPanel, BoxLayout.Y_AXIS));
		Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder, "Documents");
		titledBorder.setTitleColor(STGraphicChart.Black.getColor());
		documentsPanel.setBorder(titledBorder);
		documentsPanel.setMaximumSize(MAXIMUM_SIZE);
	}

	/**
	 * Empty the details, warnings and documents panels, so that new items can be displayed
	 */
	private void emptyPanels() {
		// The migration panel and the description area are not cleared here; updateMigrationPanel
		// and updateDescriptionPanel replace their contents themselves.
		detailsPanel.removeAll();
		warningsPanel.removeAll();
		documentsPanel.removeAll();
	}

	/**
	 * Lays out label and value pairs: labels go in column 0 with weight 0.15 and values in column
	 * 1 with weight 0.85, and each nextLabel call moves down one row.
	 */
	private void updateDetailsPanelForComponent(AbstractItem component, VariantItem variant) {
		detailsPanelBorder.setTitle("Component details");

		GridBagConstraints c = createConstraints();

		nextLabel(c, 0);
		detailsPanel.add(createLabel("Pack", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(component.getPackFullName()), c);

		nextLabel(c);
		detailsPanel.add(createLabel("Bundle", true), c);
		nextValue(c);
		// createLabel wraps the text in HTML, so the italic tags render the PDSC class after the
		// bundle name.
		detailsPanel.add(createLabel(component.getBundle() + " <i>" + component.getPdscClass() + "</i>"), c);

		nextLabel(c);
		detailsPanel.add(createLabel("Group", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(component.getGroup()), c);

		// The row is advanced before the optional Sub-group check, so the next row written
		// (Sub-group, Variant or Version) lands here. For example, Pack is row 0, Bundle row 1 and
		// Group row 2; with no sub-group and no variant, Version takes row 3, and with a sub-group
		// it moves to row 4.
		nextLabel(c);
		String subgroup = component.getSubGroup();
		if (!subgroup.isEmpty()) {
			detailsPanel.add(createLabel("Sub-group", true), c);
			nextValue(c);
			detailsPanel.add(createLabel(subgroup), c);
			nextLabel(c);
		}

		if (variant != null) {
			detailsPanel.add(createLabel("Variant", true), c);
			nextValue(c);
			String variantText;
			// An unselected variant shows "not selected" instead of its name.
			if (variant.isSelected()) {
				variantText = variant.getName();
			} else {
				variantText = "not selected";
			}
			detailsPanel.add(createLabel(variantText), c);
			nextLabel(c);
		}
		detailsPanel.add(createLabel("Version", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(component.getVersion()), c);

		String api = component.getApi();
		// Version did not advance the row, so the API row advances before it writes.
		if (!api.isEmpty()) {
			nextLabel(c);
			detailsPanel.add(createLabel("API", true), c);
			nextValue(c);
			detailsPanel.add(createLabel(api + " (" + component.getApiVersion() + ")"), c);
		}

		// The optional label icon and the favorite toggle each advance to their own row below the
		// last value.
		addLabelToDetailsPanel(component, c);

		addFavoriteToDetailsPanel(component, c);
	}

	private void updateDetailsPanelForBundle(AbstractItem bundle) {
		detailsPanelBorder.setTitle("Bundle details");

		GridBagConstraints c = createConstraints();

		nextLabel(c, 0);
		detailsPanel.add(createLabel("Pack", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(bundle.getPackFullName()), c);

		nextLabel(c);
		detailsPanel.add(createLabel("Name", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(bundle.getBundle()), c);

		nextLabel(c);
		detailsPanel.add(createLabel("Version", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(bundle.getVersion()), c);

		nextLabel(c);
		// Bundles show their PDSC class on its own row, whereas components append it to the bundle
		// name.
		detailsPanel.add(createLabel("Class", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(bundle.getPdscClass()), c);

		addLabelToDetailsPanel(bundle, c);

		addFavoriteToDetailsPanel(bundle, c);
	}

	private void updateDetailsPanelForPack(AbstractItem pack) {
		detailsPanelBorder.setTitle("Pack details");

		GridBagConstraints c = createConstraints();

		nextLabel(c, 0);
		detailsPanel.add(createLabel("Name", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(pack.getPackName()), c);

		nextLabel(c);
		detailsPanel.add(createLabel("Vendor", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(pack.getPackVendor()), c);

		nextLabel(c);
		detailsPanel.add(createLabel("Version", true), c);
		nextValue(c);
		detailsPanel.add(createLabel(pack.getPackVersion()), c);

		addLabelToDetailsPanel(pack, c);

		addFavoriteToDetailsPanel(pack, c);
	}

	/**
	 * Rebuilds the migration section from scratch on every pack selection. The combo box and the
	 * Try button go on the first row; a hidden feedback area below shows the issues reported by a
	 * trial migration, with Accept and Reject buttons.
	 */
	private void updateMigrationPanel(PackItem pack) {
		migrationPanel.removeAll();
		if (pack.packCanBeMigrated()) {
			GridBagConstraints c = createConstraints();
			// nextLabel starts from row 0, so the "Migrate to:" row is row 1.
			nextLabel(c);
			migrationPanel.add(createLabel("Migrate to:", true), c);
			nextValue(c);
			JPanel selectionPanel = new JPanel();
			JPanel feedbackPanel = new JPanel();
			feedbackPanel.setLayout(new GridBagLayout());
			JList<String> errorList = new JList<>();
			JScrollPane errorScrollPane = new JScrollPane(errorList);
			errorScrollPane.setMinimumSize(new Dimension(100, 100));
			errorScrollPane.setBorder(BorderFactory.createLineBorder(STGraphicChart.LightBlue.getColor()));
			// Stays hidden until Try has been pressed.
			feedbackPanel.setVisible(false);
			GridBagConstraints fbc = createConstraints();
			fbc.gridx = 0;
			fbc.gridy = 0;
			fbc.weightx = 1;
			// The header and the issue list span both columns; the gridwidth is set back to 1
			// further down so each button takes one column.
			fbc.gridwidth = 2;
			feedbackPanel.add(new JLabel("Issues found during the try:"), fbc);
			fbc.gridy = 1;
			feedbackPanel.add(errorScrollPane, fbc);
			fbc.gridy = 2;
			fbc.gridwidth = 1;
			JButton acceptButton = new JButton("Accept");
			acceptButton.setIcon(IconsList.ConfigOK.getIcon(Icons.ICON_SMALL));
			acceptButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// When no migration is ongoing, the error is only logged. The finally block
					// hides the feedback area in both cases.
					try {
						Migration.accept();
					} catch (Migration.NoMigrationOngoing e1) {
						LOGGER.error(e1.getMessage());
					} finally {
						feedbackPanel.setVisible(false);
					}
				}
			});
			feedbackPanel.add(acceptButton, fbc);
			fbc.gridx = 1;
			JButton rejectButton = new JButton("Reject");
			rejectButton.setIcon(IconsList.ConfigIssue.getIcon(Icons.ICON_SMALL));
			rejectButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Migration.reject();
					} catch (Migration.NoMigrationOngoing e1) {
						LOGGER.error(e1.getMessage());
					} finally {
						feedbackPanel.setVisible(false);
					}
				}
			});
			feedbackPanel.add(rejectButton, fbc);
			JButton migrationTry = new JButton("Try");
			// Disabled until the combo selection is an installed MigrationVersion.
			migrationTry.setEnabled(false);
			selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.LINE_AXIS));
			selectionPanel.setAlignmentY(0.5f);
			PackMigrationVersionComboBox targetVersionsCombo =
					new PackMigrationVersionComboBox(pack.getPackMigrationList());
			targetVersionsCombo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Re-evaluated on every selection change: a selection that is not a
					// MigrationVersion, or one that is not installed, disables Try.
					boolean newStatus = false;
					Object item = targetVersionsCombo.getSelectedItem();
					if (item instanceof MigrationVersion) {
						newStatus = ((MigrationVersion) item).isInstalled;
					}
					migrationTry.setEnabled(newStatus);
				}
			});
			migrationTry.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Starts a trial migration from the displayed pack to the selected target. The
					// cast relies on Try being enabled only while a MigrationVersion is selected.
					List<String> issues =
							controller.startMigration(pack.getPackFullName(),
									((MigrationVersion) targetVersionsCombo.getSelectedItem()).packFullName);
					DefaultListModel<String> model = new DefaultListModel<>();
					// An empty issue list still shows one line, "No issue found", so the feedback
					// area is never blank.
					if (issues.isEmpty()) {
						model.addElement("No issue found");
					} else {
						for (String issue : issues) {
							model.addElement(issue);
						}
					}
					errorList.setModel(model);
					feedbackPanel.setVisible(true);
				}
			});
			selectionPanel.add(targetVersionsCombo);
			selectionPanel.add(Box.createHorizontalStrut(5));
			selectionPanel.add(migrationTry);
			migrationPanel.add(selectionPanel, c);
			nextLabel(c);
			// The feedback area goes on the next row and spans both columns.
			c.gridwidth = 2;
			migrationPanel.add(feedbackPanel, c);
			migrationPanel.setVisible(true);
		} else {
			migrationPanel.setVisible(false);
		}
	}

	private void addLabelToDetailsPanel(AbstractItem component, GridBagConstraints c) {
		// The label icon row is added only when the item reports a label.
		if (component.hasLabel()) {
			nextLabel(c);
			detailsPanel.add(new JLabel(Icons.PACK_WITH_LABEL_IN_PANEL.getIcon(
					STGuiConst.resizeInt(60.0))), c);
		}
	}

	private void addFavoriteToDetailsPanel(AbstractItem item, GridBagConstraints c) {
		nextLabel(c);
		// The toggle spans both columns, and with no fill it keeps its natural width instead of
		// stretching.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		FavoriteToggle changeFavoriteButton = new FavoriteToggle(controller, item);
		detailsPanel.add(changeFavoriteButton, c);
	}

	/**
	 * JLabel that acts as a toggle button. It shows whether the item's pack is in the preferences,
	 * and each click flips that state through the controller. Hovering draws a line border as
	 * feedback.
	 */
	private static class FavoriteToggle extends JLabel implements MouseListener, MouseMotionListener {
		private static final int BORDER_THICKNESS = 1;
		private static final int PADDING = 2;
		private static final Color COLOR = STGraphicChart.LightBlue.getColor();

		private final FilterController controller;
		private final AbstractItem item;
		private final Border paddingBorder;

		public FavoriteToggle(FilterController controller, AbstractItem item) {
			this.controller = controller;
			this.item = item;
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
			// The initial icon and text come from the item's current preference state.
			update(item.packIsInPreferences());
			paddingBorder = BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING);
			setEmptyBorder();
			this.setForeground(COLOR);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Reads the current state from the item on each click rather than caching it, asks the
			// controller to store the opposite state, then redraws with the new value.
			final boolean inPreferences = !item.packIsInPreferences();
			controller.updatePackPreference(item.getPackFullName(), inPreferences);
			update(inPreferences);
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Hover draws a 1-pixel line border around the same padding.
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(COLOR, BORDER_THICKNESS),
					paddingBorder));
		}

		@Override
		public void mouseExited(MouseEvent e) {
			setEmptyBorder();
		}

		private void setEmptyBorder() {
			// An empty border of the same thickness as the hover line border keeps the text from
			// shifting when the line border appears and disappears.
			setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(BORDER_THICKNESS, BORDER_THICKNESS, BORDER_THICKNESS,
							BORDER_THICKNESS),
					paddingBorder));
		}

		private void update(boolean inPreferences) {
			if (inPreferences) {
				setIcon(Icons.PACK_FAVORITE.getIcon(Icons.ICON_SMALL));
				setText("Remove from favorites");
			} else {
				setIcon(Icons.PACK_NOT_FAVORITE.getIcon(Icons.ICON_SMALL));
				setText("Add to favorites");
			}
		}
	}

	/**
	 * Adds one row per warning and counts them for the panel title. The install message and the
	 * Install button together count as one warning. For example, a compatible NOT_DOWNLOADED pack
	 * with no dependency or PDSC issues gets the message and the button, a count of 1, and the
	 * title "Warnings (1)".
	 */
	private void updateWarningsPanel(AbstractItem item, DependencyStatus status) {
		int warningCount = 0;
		int iconSize = Icons.ICON_LARGER;

		// Compatibility
		if (!item.packIsCompatible()) {
			// The item's compatibility description is used as a format string that receives the
			// 430 width.
			addToWarningsPanel(createLabelWithIcon(String.format(
					item.getPackCompatibilityHtmlDescription(), MAXIMUM_SIZE.width),
					Icons.PACK_INCOMPATIBLE.getIcon(iconSize)));
			warningCount++;
		}
		// Download
		boolean needInstall = true;
		// needInstall starts as true and only the two downloaded statuses clear it, so every other
		// status, including DOES_NOT_EXIST and the default branch, also gets the Install button.
		switch (item.getPackStatus()) {
		case DOES_NOT_EXIST:
			addToWarningsPanel(
					createLabelWithIcon("This pack does not exist", Icons.PACK_UNKNOWN.getIcon(iconSize)));
			break;
		case DOWNLOADED:
		case DOWNLOADED_WITH_IP_MODE:
			needInstall = false;
			break;
		case MUST_BE_DOWNLOADED:
			addToWarningsPanel(createLabelWithIcon("This pack is not installed on your computer.<br>"
					+ "It embeds STM32CubeMX specific content.<br>"
					+ "<b><i>You must install it to configure it<br>and generate code</i></b>",
					Icons.PACK_TO_DOWNLOAD.getIcon(Icons.ICON_LARGE)));
			break;
		case NOT_DOWNLOADED:
			addToWarningsPanel(createLabelWithIcon(
					"This pack is not installed on your computer.<br>"
							+ "<b><i>You must install it to generate code</i></b>",
					Icons.PACK_TO_DOWNLOAD.getIcon(Icons.ICON_LARGE)));
			break;
		case UNDEFINED:
			addToWarningsPanel(
					createLabelWithIcon("No status about this pack",
							Icons.PACK_CONFIG_ISSUE.getIcon(iconSize)));
			break;
		default:
			break;
		}
		if (needInstall) {
			JPanel installButtonPanel = new JPanel();
			installButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			JButton installButton = new JButton("Install");
			installButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Asks the controller to download the item by its id.
					controller.downloadPack(item.getId());
				}
			});
			installButtonPanel.add(installButton);
			addToWarningsPanel(installButtonPanel);
			warningCount++;
		}
		// Status
		Icon icon = Icons.getStatusIcon(status, iconSize);
		// The sentence prefix depends on the runtime type; any item that is neither a PackItem nor
		// a BundleItem gets the component wording.
		String textStart;
		if (item instanceof PackItem) {
			textStart = "This pack contains components with ";
		} else if (item instanceof BundleItem) {
			textStart = "This bundle contains components with ";
		} else {
			textStart = "This component has ";
		}
		// Dependency warnings are shown only for selected items.
		boolean dependencyWarning = item.isSelected();
		if (dependencyWarning) {
			String textEnd = "?";
			switch (status) {
			case OK_WITH_INTERNAL:
				textEnd = "unresolved dependencies.<br>There are solutions within this pack.";
				break;
			case OK_WITH_EXTERNAL:
				textEnd = "unresolved dependencies.<br>There are solutions out of this pack.";
				break;
			case OK_WITH_INTERNAL_OR_EXTERNAL:
				textEnd = "unresolved dependencies.<br>There are solutions within and out of this pack.";
				break;
			case MCU_INCOMPATIBLE:
				textEnd = "<b>a blocking incompatibility<br>with this MCU</b>.";
				break;
			case PERIPHERAL_INCOMPATIBLE:
				textEnd = "<b>a blocking incompatibility<br>with available peripherals</b>.";
				break;
			case KO:
				textEnd = "<b>unresolvable dependencies</b>.";
				break;
			case OK:
			case EMPTY:
			case UNKNOWN:
				// These statuses mean there is nothing to report, so the dependency row is
				// dropped.
				dependencyWarning = false;
				break;
			default:
				break;
			}
			if (dependencyWarning) {
				addToWarningsPanel(createLabelWithIcon(textStart + textEnd, icon));
				warningCount++;
			}
		}
		// Other PDSC features
		List<String> unsupportedPdscFeatures = item.getUnsupportedPdscFeatures();
		// All unsupported features are listed as "<br>- " lines in a single row that counts as one
		// warning.
		if (!unsupportedPdscFeatures.isEmpty()) {
			StringBuilder text =
					new StringBuilder("The following PDSC features are not supported by STM32CubeMX:");
			for (String feature : unsupportedPdscFeatures) {
				text.append("<br>- " + feature);
			}
			addToWarningsPanel(createLabelWithIcon(text.toString(), Icons.PACK_CONFIG_ISSUE.getIcon(iconSize)));
			warningCount++;
		}
		// Hide panel if no warning
		if (warningCount > 0) {
			// When the count is zero the whole section is hidden; otherwise the title shows the
			// count.
			warningsPanel.setVisible(true);
			warningsPanelBorder.setTitle("Warnings (" + warningCount + ")");
		} else {
			warningsPanel.setVisible(false);
		}
	}

	private void addToWarningsPanel(JComponent component) {
		// Left alignment and the width cap keep the rows of the vertical BoxLayout flush and
		// within the column.
		component.setAlignmentX(Component.LEFT_ALIGNMENT);
		component.setMaximumSize(MAXIMUM_SIZE);
		warningsPanel.add(component);
	}

	private void updateDescriptionPanel(String description) {
		// Null or empty hides the section. Text from an earlier item stays in the area but is not
		// shown.
		if (description == null || description.isEmpty()) {
			descriptionPanel.setVisible(false);
		} else {
			descriptionArea.setText(description);
			descriptionPanel.setVisible(true);
		}
	}

	/**
	 * Adds a link for the license, one for the documentation and one per component document, all
	 * resolved against the item's repository path. The section is shown only if at least one link
	 * was added. Any exception hides the section after logging at debug level, even if some links
	 * were already added.
	 */
	private void updateDocumentsPanel(AbstractItem item) {
		try {
			String license = item.getLicense().trim();
			String repository = item.getRepository().trim();
			boolean display = false;
			if (!license.isEmpty()) {
				documentsPanel.add(createHyperLink("License", license, repository));
				display = true;
			}
			String doc = item.getDoc().trim();
			if (!doc.isEmpty()) {
				documentsPanel.add(createHyperLink("Documentation", doc, repository));
				display = true;
			}
			for (String otherDoc : item.getComponentsDoc()) {
				documentsPanel.add(createHyperLink(otherDoc, otherDoc, repository));
				display = true;
			}
			documentsPanel.setVisible(display);
		} catch (Exception e) {
			LOGGER.debug(e.getMessage());
			documentsPanel.setVisible(false);
		}
	}

	/**
	 * Shared defaults: top-left anchor, 2-pixel insets, horizontal fill, starting at cell (0,0).
	 */
	private static GridBagConstraints createConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		return c;
	}

	/**
	 * Wraps the text in HTML so that the markup callers pass, such as <br>, <b> and <i>, renders
	 * in a JLabel.
	 */
	private static JLabel createLabel(String text, boolean bold) {
		StringBuilder sb = new StringBuilder("<html><body>");
		if (bold) {
			sb.append("<b>");
		}
		sb.append(text);
		if (bold) {
			sb.append("</b>");
		}
		sb.append("</body></html>");
		return new JLabel(sb.toString());
	}

	private static JLabel createLabel(String text) {
		return createLabel(text, false);
	}

	/**
	 * Puts the icon to the left of the text and aligns the text top, so multi-line warnings start
	 * level with the icon.
	 */
	private static JLabel createLabelWithIcon(String text, Icon icon) {
		JLabel label = createLabel(text);
		label.setIcon(icon);
		label.setHorizontalTextPosition(JLabel.RIGHT);
		label.setVerticalTextPosition(JLabel.TOP);
		return label;
	}

	private static void nextLabel(GridBagConstraints c) {
		nextLabel(c, c.gridy + 1);
	}

	/**
	 * Resets the width, height, weight and fill, which the favorite and migration code change, so
	 * a single constraints object can be reused row after row.
	 */
	private static void nextLabel(GridBagConstraints c, int gridy) {
		c.gridx = 0;
		c.gridy = gridy;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.15;
		c.fill = GridBagConstraints.HORIZONTAL;
	}

	private static void nextValue(GridBagConstraints c) {
		c.gridx = 1;
		c.weightx = 0.85;
	}

	/**
	 * Builds a link to the file at repository/target, for example repository "/packs/x" and target
	 * "doc/a.pdf" give /packs/x/doc/a.pdf, with its file URI as the URL string.
	 */
	private static JXHyperlink createHyperLink(String text, String target, String repository) {
		JXHyperlink link = new JXHyperlink();
		LinkModel linkModel = new LinkModel();
		File path = Paths.get(repository, target).toFile();
		linkModel.setTarget(path.toString());
		linkModel.setText(text);
		linkModel.setURLString(path.toURI().toString());
		link.setAction(new LinkModelAction<LinkModel>(linkModel) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the file URI through the desktop browse action when the platform supports
				// it; otherwise the click does nothing. Failures are only logged at debug level.
				Desktop desktop = Desktop.isDesktopSupported() ?
						Desktop.getDesktop() :
						null;
				if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
					try {
						desktop.browse(path.toURI());
					} catch (Exception ex) {
						LOGGER.debug(ex.getMessage());
					}
				}
			}
		});
		return link;
	}
}
