/*
 * Callback interface whose onChanged receives a single integer state.
 */
package com.callalin.platform.inface.livestream.listener;

public interface NXPChangedAuthListener {
    public void onChanged(int state);
}
