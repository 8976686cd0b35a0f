package app.listeners;

import android.widget.SeekBar;

/**
 * Listener of the player's seek bar.
 */
public interface SeekChangeListener extends SeekBar.OnSeekBarChangeListener {
}
