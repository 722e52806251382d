/*
 * Declares attach, detach, pause, resume and measure callbacks for a view-like component.
 */
package app.core;

public interface ViewLifecycle {
  void onAttach();
  void onDetach();
  void pause();
  void resume();
  void measure(int widthMeasureSpec, int heightMeasureSpec);

  interface ViewLifecycleListener {
  }
}
