/*
 * Forwards each non-null log item reported by NXDDeliveryManager to MTKSDK.handleNXLog; the
 * observer is registered once, in the static initializer, when the class is first initialized.
 */
package kr.co.callalin.npaccount.stats;

import com.callalin.datasdk.delivery.NXDDeliveryManager;

import kr.co.callalin.npaccount.lorralor.MTKSDK;

import org.jetbrains.annotations.NotNull;

public final class NPNXLogForMTK {

    @NotNull
    public static final NPNXLogForMTK INSTANCE = new NPNXLogForMTK();

    static {
        NXDDeliveryManager.INSTANCE.setObserver((NXDNXLogItem) -> {
            if(NXDNXLogItem != null) {
               MTKSDK.INSTANCE.handleNXLog(NXDNXLogItem);
            }
        });
    }

    private NPNXLogForMTK() {

    }

}
