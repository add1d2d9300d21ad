/*
 * Builds one horizontal row for a pack version in the packs combo box. The row holds the version
 * text, then optional icons for incompatibility, download status, the label and favorite state,
 * each added only when the PackItem reports that condition.
 */
package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.microxplorer.plugins.thirdparty.gui.controller.PackItem;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Pack version entry in packs combo box, with appropriate icons. */
public class PackVersionEntry extends JPanel {

    private final static int HORIZONTAL_SPACE = 4;

    public PackVersionEntry(final PackItem pack) {
        super();
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        setAlignmentY(CENTER_ALIGNMENT);
        final JLabel name = new JLabel(pack.getPackVersion());
        add(name);
        add(Box.createHorizontalStrut(HORIZONTAL_SPACE));

        // Icons based on compatibility
        if(!pack.packIsCompatible()) {
            final JLabel compatibleLabel = new JLabel(
                    Icons.PACK_INCOMPATIBLE.getIcon(Icons.ICON_SMALLER));
            // The compatibility description is used as a format pattern with 200 as its argument;
            // the label tooltip further down uses the same text unformatted.
            compatibleLabel.setToolTipText(String.format(
                    pack.getPackCompatibilityHtmlDescription(),
                    200));
            add(compatibleLabel);
            add(Box.createHorizontalStrut(HORIZONTAL_SPACE));
        }

        // Icons based on status
        switch (pack.getPackStatus()) {
        case DOWNLOADED:
        case DOWNLOADED_WITH_IP_MODE:
            break;
        case DOES_NOT_EXIST:
            final JLabel unknownLabel = new JLabel();
            unknownLabel.setIcon(Icons.PACK_UNKNOWN.getIcon(Icons.ICON_SMALLER));
            unknownLabel.setToolTipText("Unknown pack");
            add(unknownLabel);
            add(Box.createHorizontalStrut(HORIZONTAL_SPACE));
            break;
        case MUST_BE_DOWNLOADED:
        case NOT_DOWNLOADED:
            final JLabel downloadLabel = new JLabel();
            downloadLabel.setIcon(Icons.PACK_TO_DOWNLOAD.getIcon(Icons.ICON_SMALLER));
            downloadLabel.setToolTipText("Download required");
            add(downloadLabel);
            add(Box.createHorizontalStrut(HORIZONTAL_SPACE));
            break;
        }

        // Icon & label for "Made for STM32"

        if(pack.hasLabel()) {
            final JLabel made4stm32Label = new JLabel();
            made4stm32Label.setIcon(Icons.PACK_WITH_LABEL_IN_COMBO.getIcon(Icons.ICON_SMALLER));
            made4stm32Label.setToolTipText(pack.getPackCompatibilityHtmlDescription());
            add(made4stm32Label);
        }

        // Favorite pack
        if(pack.isInPreferences()) {
            // Favorite state comes from isInPreferences and is drawn last, without a tooltip.
            add(new JLabel(Icons.PACK_FAVORITE.getIcon(Icons.ICON_SMALLER)));
        }

    }
}
