package org.anddev.andengine.engine.handler;

/** Stand-in for AndEngine's IUpdateHandler: called by the engine on every update. */
public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);
}
