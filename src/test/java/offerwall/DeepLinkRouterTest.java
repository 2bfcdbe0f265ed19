package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.vellezo.offerwall.ui.activity.OfwDetailActivity;
import co.vellezo.offerwall.ui.activity.OfwListActivity;
import co.vellezo.offerwall.ui.activity.OfwSupportActivity;
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkRouterTest {

    @Test
    public void vellezoLinksOpenTheSdkScreens() throws Exception {
        Context app = TestSdk.start("test-app", "user-1");

        Intent detail = DeepLinkRouter.process(app, Uri.parse("vellezo://offerwall/ads/42"));
        assertEquals(OfwDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(42, detail.getIntExtra("AD_ID", 0));

        Intent list = DeepLinkRouter.process(app, Uri.parse("vellezo://offerwall/ads?tab_slug=game"));
        assertEquals(OfwListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("game", list.getStringExtra("EXTRA_TAB_SLUG"));
        assertEquals("all", list.getStringExtra("EXTRA_TAG_SLUG"));
        assertTrue(list.getBooleanExtra("IS_SPLASH_SHOWN", false));

        // the in-app browser gets the page with the SDK's parameters; the contact page goes to help
        Intent web = DeepLinkRouter.process(app, Uri.parse("vellezo://inappbrowser?title=Event&url="
                + Uri.encode("https://web.offers.example/event?ref=1")));
        assertEquals(VellezoOfwWebActivity.class.getName(), web.getComponent().getClassName());
        Uri page = Uri.parse(web.getStringExtra("url"));
        assertEquals("1", page.getQueryParameter("ref"));
        assertEquals("user-1", page.getQueryParameter("user_id"));
        assertEquals("test-app", page.getQueryParameter("app_id"));
        assertEquals("Event", web.getStringExtra("title"));
        Intent help = DeepLinkRouter.process(app, Uri.parse("vellezo://inappbrowser?url="
                + Uri.encode(OfferwallSdk.getContactUrl())));
        assertEquals(OfwSupportActivity.class.getName(), help.getComponent().getClassName());

        assertNull(DeepLinkRouter.process(app, Uri.parse("vellezo://unknown/path")));
        assertEquals(Intent.ACTION_DIAL, DeepLinkRouter.process(app, Uri.parse("tel:0212345678")).getAction());
        assertEquals(Intent.ACTION_SENDTO, DeepLinkRouter.process(app, Uri.parse("mailto:help@offers.example")).getAction());
        Intent other = DeepLinkRouter.process(app, Uri.parse("https://shop.example/item?uid=x&tab=1"), null,
                java.util.Collections.singletonMap("uid", "user-1"));
        assertEquals("https://shop.example/item?uid=user-1&tab=1", other.getDataString());
        Intent parsed = DeepLinkRouter.process(app, Uri.parse("intent://open#Intent;scheme=shop;package=com.shop.app;end"));
        assertEquals("com.shop.app", parsed.getPackage());
        assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
