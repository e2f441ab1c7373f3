/*
 * Opens the agreement page, the terms page for one order and the make-terms page, and checks the
 * address each one loads into its WebView. The runner starts with no seeded routes, because only
 * the loaded address is checked.
 */
package cn.elvenia.jishulink.ui.protocol;

import android.app.Activity;
import android.webkit.WebView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agreement and terms pages load their H5 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPagesTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.shutdown();
    }

    private String loaded(Activity page) {
        // Robolectric's WebView shadow records the last address passed to load, without fetching
        // it.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void agreementAndTermsLoadTheirPages() {
        runner = new AppRunner(null);
        String agreement = loaded(runner.start(ProtocolActivity.intentFor(RuntimeEnvironment.getApplication())));
        assertTrue(agreement, agreement.contains("/protocolDetail"));
        String terms = loaded(runner.start(TermsActivity.intentFor(RuntimeEnvironment.getApplication(), "o1")));
        // The terms address carries the order id passed to intentFor.
        assertTrue(terms, terms.contains("/terms/o1"));
        String make = loaded(runner.start(MakeTermsActivity.intentFor(RuntimeEnvironment.getApplication(), "LIVE", "o2")));
        // Only the id is checked here; the LIVE argument is not looked for in the address.
        assertTrue(make, make.contains("o2"));
    }
}
