package com.st.microxplorer.plugins.thirdparty.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs a task once a delay has elapsed with no new request: each request restarts the delay.
 * The task runs on the Swing event dispatch thread.
 */
public class Debouncer {

  /**
   * Task run by the debouncer
   */
  public interface DebouncedTask {
    /**
     * Called once the delay has elapsed after the last request
     */
    void call();
  }

  private final Timer timer;

  /**
   * @param delay
   *          delay in milliseconds
   * @param task
   *          task to run
   */
  public Debouncer(int delay, final DebouncedTask task) {
    timer = new Timer(delay, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        task.call();
      }
    });
    timer.setRepeats(false);
  }

  /**
   * Run the task after the delay, unless another request comes before
   */
  public void executeAfterDelay() {
    timer.restart();
  }
}
