package com.st.microxplorer.plugins.thirdparty.engine;

import java.util.List;

/**
 * Asks the updater to download and install software packs, then runs the
 * callback.
 */
public class DownloadThirdPartyThread extends Thread {

  private final List<String> swPacks;
  private final Runnable callback;

  public DownloadThirdPartyThread(List<String> swPacks, Runnable callback) {
    super("DownloadThirdPartyThread");
    this.swPacks = swPacks;
    this.callback = callback;
  }

  @Override
  public void run() {
    Engine.getInstance().downloadSoftwarePack(swPacks, callback);
  }
}
