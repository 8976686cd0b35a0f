package listener;

/**
 * Registered with VodTaskManager.addVodMovieListener to follow movie changes.
 */
public interface MovieListener {
}
