/*
 * Lifecycle that every game view interface shown here extends: create, remove, role-based admin
 * visibility and visibility changes.
 */
package com.km.kroom.game.internal;

public interface IGameTypeView {
    void createView();

    void removeView();

    void updateAdminVisibility(int role);

    void onVisibilityChanged(boolean show);
}
