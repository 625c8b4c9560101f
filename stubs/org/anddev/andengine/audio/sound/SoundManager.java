/* Stand-in for AndEngine's SoundManager: the engine has one when its options need sound. */
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
