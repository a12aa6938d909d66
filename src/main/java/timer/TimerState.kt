package timer

/**
 * Same constant names as PlaybackState, but a separate type, so values are not interchangeable.
 */
enum class TimerState {
  STOPPED, RUNNING, PAUSED
}
