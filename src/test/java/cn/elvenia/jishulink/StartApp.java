package cn.elvenia.jishulink;

import android.app.Activity;
import android.widget.PopupWindow;

import cn.elvenia.jishulink.view.AgreementPop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app from its launcher under Robolectric against the
 * server stand-in, seeded from the JSON file named by -Dseed (default: the example beside this
 * class, src/test/resources/start/seed.json). -Daccount=name:password stores a signed-in account
 * first; -Dagree=no leaves the privacy agreement unanswered. Prints the activity on top with its texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private AppRunner runner;

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed", "src/test/resources/start/seed.json");
        runner = new AppRunner(new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8));
        String account = System.getProperty("account", "");
        if (account.contains(":")) {
            AppRunner.saveAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
        }
        Activity top = runner.launchApp();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop instanceof AgreementPop && pop.isShowing() && !"no".equals(System.getProperty("agree"))) {
            System.out.println("==== privacy agreement: tapping 同意 ====");
            pop.getContentView().findViewById(R.id.bt_agree).performClick();
            runner.settle();
            top = runner.top();
        }
        System.out.println("==== screen ====");
        System.out.print(runner.describe());
        File png = new File("target/screen.png");
        if (top != null) {
            runner.screenshot(png);
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
        System.out.println("==== requests ====");
        for (Object request : runner.server.requests()) {
            System.out.println(request);
        }
    }

    @After
    public void tearDown() {
        if (runner != null) {
            runner.shutdown();
        }
    }
}
