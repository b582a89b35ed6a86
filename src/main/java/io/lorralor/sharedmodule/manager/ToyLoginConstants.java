/*
 * Holds one private string constant, readable only inside this class.
 */
package io.lorralor.sharedmodule.manager;

import org.jetbrains.annotations.NotNull;

public final class ToyLoginConstants {

    @NotNull
    private static final String LOGIN_COMPLETE_ACTION = "LORRALOR_TOY_LOGIN_COMPLETE";
}
