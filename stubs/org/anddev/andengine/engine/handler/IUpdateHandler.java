/* Stand-in for AndEngine's IUpdateHandler: called by the engine on every update. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);
}
