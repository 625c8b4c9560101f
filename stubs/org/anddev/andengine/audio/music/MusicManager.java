package org.anddev.andengine.audio.music;

/** Stand-in for AndEngine's MusicManager: the engine has one when its options need music. */
public class MusicManager {
}
