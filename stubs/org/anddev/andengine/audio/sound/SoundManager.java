package org.anddev.andengine.audio.sound;

/** Stand-in for AndEngine's SoundManager: the engine has one when its options need sound. */
public class SoundManager {
}
