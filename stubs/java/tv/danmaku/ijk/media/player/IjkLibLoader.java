/*
 * Stand-in for ijkplayer's IjkLibLoader (see IMediaPlayer). The stand-in player has no native libraries.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
