package kr.co.callalin.npaccount.cart;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants;
import com.callalin.platform.ui.web.NUIWebView;
import com.gaa.sdk.iap.PurchaseClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;
import kr.co.callalin.npaccount.auth.result.NPInitCartResult;
import sdkserver.SdkStandInServer;
import sdkserver.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart as the game reaches it (NPCart, Java callers as the facade), over the in-cart stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NPCartTest {
    private SdkStandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NPCart cart = new NPCart();

    @Before
    public void start() {
        PurchaseClient.StandIn.reset();
        server = StandIn.INSTANCE.start();
    }

    @After
    public void stop() {
        NUIStore.Companion.dispose();
        server.close();
    }

    private String initCart() {
        NPInitCartResult init = StandIn.INSTANCE.<NPInitCartResult>await(done -> {
            cart.initCart(app, "shop-1", r -> { done.invoke(r); return null; });
            return Unit.INSTANCE;
        });
        assertEquals(0, init.errorCode);
        return init.getResult().getCartId();
    }

    @Test
    public void itemsAddedThroughNPCartAreCounted() {
        String cartId = initCart();
        NXToyResult added = StandIn.INSTANCE.<NXToyResult>await(done -> {
            cart.addCartItem(app, cartId, Arrays.asList(new NPCartItem("p1", 0, null), new NPCartItem("p2", 3, "m")),
                    r -> { done.invoke(r); return null; });
            return Unit.INSTANCE;
        });
        assertEquals(0, added.errorCode);
        NPGetCartProductCountResult count = StandIn.INSTANCE.<NPGetCartProductCountResult>await(done -> {
            cart.getCartProductCount(app, cartId, r -> { done.invoke(r); return null; });
            return Unit.INSTANCE;
        });
        assertEquals(2, count.getResult().getCount());
    }

    @Test
    public void aCheckoutOnTheCartPageEndsInTheStoresUnpaidError() throws Exception {
        // The host's settings: a ONE store build; the game has chosen its server, character and world.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.callalin.platform.StoreType", "ONE");
        meta.putString("com.callalin.platform.ClientID", "client-9");
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance());
        NUIStore.Companion.initializeIAP(app);
        PurchaseClient.StandIn.products.put("gem10", "1000");
        // what the account service binds after entering: a Nexon (KRPC) service
        NXPService.INSTANCE.bindService(new INXPService() {
            @Override public String getAppAppAuthLoginIconUrl() { return ""; }
            @Override public NXPAuthenticationEnvironment getAuthenticationEnvironment() { return NXPAuthenticationEnvironment.KRPC; }
        });
        Games.getInstance().setNXCMDServerID("2");
        Games.getInstance().setCharacterID("7");
        Games.getInstance().setWorldID("1");
        String cartId = initCart();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cart.showCart(activity, cartId, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("ShowCart");
        WebView webView = ((NUIWebView) dialog.getDialog().<FrameLayout>findViewById(R.id.webViewContainer).getChildAt(0)).getWebView();
        // Signed in over InSign's SSO, which then opens the Commerce cart page.
        String page = android.net.Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        assertTrue(page, page.endsWith("/Commerce/cart?cartId=" + cartId + "&gid=77001&gsid=2&gcid=7&worldId=1&clientType=ingame-mobile"));

        // What the cart page's script does: Commerce.requestPayment(base64 of the payment spec).
        String spec = "{\"params\":{\"paymentInfo\":{\"products\":[{\"productId\":\"gem10\",\"quantity\":\"1\"}]}},\"callback\":\"onPaid\"}";
        Object commerce = shadowOf(webView).getJavascriptInterface("Commerce");
        commerce.getClass().getMethod("requestPayment", String.class)
                .invoke(commerce, Base64.encodeToString(spec.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // The store answers on the main thread; the page gets the answer as a call of its callback.
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(webView).getLastEvaluatedJavascript() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:onPaid('"));
        String answer = new String(Base64.decode(script.substring("javascript:onPaid('".length(), script.length() - 3), Base64.DEFAULT), StandardCharsets.UTF_8);
        JsonObject result = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(String.valueOf(NUIVendorErrorCodeConstants.PurchaseUserCancel.getRawValue()), result.get("errorCode").getAsString());
    }
}
