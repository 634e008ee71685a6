package de.quatevio.rssreader;

/**
 * Listen for the selection made on the calling screen.
 *
 */
interface ScreenListener {
  /**
   * Called by BaseScreen.finish after the previous screen is shown again. index is the value that
   * was passed to finish.
   */
  void onScreenResult(BaseScreen screen, int index);
}
