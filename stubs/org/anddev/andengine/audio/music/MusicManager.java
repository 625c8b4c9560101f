/* Stand-in for AndEngine's MusicManager: the engine has one when its options need music. */
package org.anddev.andengine.audio.music;

public class MusicManager {
}
