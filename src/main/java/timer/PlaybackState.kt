/*
 * Lists the three states playback can be in.
 */
package timer

enum class PlaybackState {
  STOPPED, RUNNING, PAUSED
}
