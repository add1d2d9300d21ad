package com.st.microxplorer.plugins.thirdparty.gui.view;

import com.st.components.util.Traces;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 *  Dialog class embedding the ThirdPartyUI class to manage 3rd-Party Software components.
 */
public final class ThirdPartyDialog {

  private final JDialog dialog;
  private final ThirdPartyUI ui;

  private static final int THIRD_PARTY_UI_DIALOG_WIDTH = 1440;
  private static final int THIRD_PARTY_UI_DIALOG_HEIGHT = 900;

  private static final String DIALOG_TITLE = "Additional Software Components selection";

  public ThirdPartyDialog(Frame parentFrame, ThirdPartyUI ui_) {
    ui = ui_;

    dialog = new JDialog(parentFrame, DIALOG_TITLE, true);
    dialog.setModal(true);
    dialog.setIconImage(MXGuiUtils.getApplicationIcon())  ;
    // Closing is routed through the listener below, which cancels the selection and hides the
    // dialog. The dialog is not disposed, so show can reuse it.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        super.windowClosing(e);
        ui.controller.cancelSelection();
        dialog.setVisible(false);
      }
    });
    dialog.setResizable(true);

    if(parentFrame!=null) {
      // At least the default dialog size, otherwise the parent frame size
      int w = Math.max(parentFrame.getWidth(), THIRD_PARTY_UI_DIALOG_WIDTH);
      int h = Math.max(parentFrame.getHeight(), THIRD_PARTY_UI_DIALOG_HEIGHT);
      dialog.setSize(w,h);
      // Centered on the main application frame, not on parentFrame.
      dialog.setLocationRelativeTo(STM32CubeMX.getMainFrame()); // Center in application frame
      Traces.debugTrace("AbstractThirdPartyUI: "+parentFrame.toString());
    }
    else {
      dialog.setSize(THIRD_PARTY_UI_DIALOG_WIDTH,THIRD_PARTY_UI_DIALOG_HEIGHT);
    }


    // Add third-party settings UI in the dialog
    dialog.add(ui);
    // Gives the UI a handle on its own dialog.
    ui.setDialog(dialog);

  }

  /** Reset the modification list and refresh all panels.
   *  Then shows the dialog. */
  public void show() {

    // This must run before setVisible, because setVisible(true) on a modal dialog blocks until the
    // dialog is hidden.
    ui.resetModelModificationList();
    ui.updateAllPanels(true, false);
    dialog.setVisible(true);
  }


}
