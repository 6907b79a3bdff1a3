package com.unity3d.player;

/**
 * Stand-in for Unity's player lifecycle callbacks (Unity is the engine that hosts this code and is
 * not rebuilt here).
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
