package listener;

/**
 * Registered with VodTaskManager.addVodKindListener to follow kind changes.
 */
public interface KindListener {
}
