/*
 * Robolectric tests for NewSystemMsgActivity, which lists u1's system messages and renders each
 * HTML body into a TextView with clickable spans. Each test seeds its own message list and takes
 * the first ClickableSpan in the first row's content. It either clicks the span to follow the link
 * or checks where the span sits in the text. The consult test then fills the requirement form the
 * link opens: first without a contact, to see the form refuse, then complete. It checks the
 * published body and the detail screen that follows.
 */
package cn.elvenia.jishulink.ui.usermessagepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.common.HtmlActivity;
import cn.elvenia.jishulink.ui.cooperation.MyRequirementDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * System messages (NewSystemMsgActivity, from the messages tab): a message's link opens the screen
 * it names; here the consult link opens the legacy requirement form (ConsultActivity), which
 * publishes through the old layer's requirement/publish and then shows the requirement.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSystemMsgActivityTest {
    /**
     * Each test builds this runner, and tearDown shuts it down.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        AppRunner.signIn("u1", "Tester");
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void consultLinkOpensTheFormThatPublishesARequirement() {
        // The link's oriented value requirement_submit names the consult form. The publish path is
        // seeded to answer with the requirement id q9 as a JSON string.
        runner = new AppRunner("{\"/portal/systemMessage/list/u1\":{\"total\":1,\"results\":[{\"id\":\"s1\",\"title\":\"Need help?\","
                + "\"occurredOn\":\"2017-07-14\",\"body\":\"Tell us what you need: <a oriented=\\\"requirement_submit\\\">咨询帮助</a>\"}]},"
                + "\"POST /portal/requirement/publish\":\"q9\"}");
        Activity messages = runner.start(new Intent(RuntimeEnvironment.getApplication(), NewSystemMsgActivity.class));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_system);
        TextView content = (TextView) AppRunner.row(list, 0).findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The span is clicked directly, passing the content view it belongs to.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        runner.settle();
        Activity form = runner.top();
        // String.valueOf puts the actual top screen into the failure message.
        assertTrue(String.valueOf(form), form instanceof ConsultActivity);

        ((EditText) form.findViewById(R.id.budget)).setText("8000");
        // With only a budget filled in, pressing OK shows the contact toast. The later get(0)
        // relies on this press sending nothing.
        form.findViewById(R.id.okButton).performClick();
        runner.settle();
        assertEquals("请按要求联系方式", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.contact)).setText("13800000000");
        ((EditText) form.findViewById(R.id.consult)).setText("Check a weld joint");
        // The second press has the contact and the description, so the requirement is published.
        form.findViewById(R.id.okButton).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/requirement/publish").get(0).body;
        // The description and the budget both travel in the publish body.
        assertTrue(body, body.contains("Check a weld joint") && body.contains("8000"));
        // The budget goes out as a part named budgetScope.
        assertTrue(body, body.contains("name=\"budgetScope\""));
        // After publishing, the requirement's detail screen is on top.
        assertTrue(runner.top() instanceof MyRequirementDetailActivity);
    }

    @Test
    public void welcomeMessageWithAPictureLinksItsGuide() {
        // The body mixes text, an img tag and no anchor. The test expects the guide words at its
        // end to become a link anyway.
        runner = new AppRunner("{\"/portal/systemMessage/list/u1\":{\"total\":1,\"results\":[{\"id\":\"s1\",\"title\":\"Welcome\","
                + "\"occurredOn\":\"2017-07-14\",\"body\":\"欢迎来到技术邻<img src=\\\"http://img.portal.example/welcome.png\\\"/>，请看网站导航\"}]}}");
        Activity messages = runner.start(new Intent(RuntimeEnvironment.getApplication(), NewSystemMsgActivity.class));
        TextView content = (TextView) AppRunner.row((RecyclerView) messages.findViewById(R.id.rv_system), 0).findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The picture leaves no character in the rendered text; only the two text pieces remain,
        // joined.
        assertEquals("欢迎来到技术邻，请看网站导航", text.toString());
        // The span covers exactly 网站导航, the last words of the message.
        assertEquals("网站导航", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
    }

    @Test
    public void navigationLinkOpensItsWholeAddress() {
        // A navigation link with an href, whose whole address is expected to reach HtmlActivity
        // unchanged.
        runner = new AppRunner("{\"/portal/systemMessage/list/u1\":{\"total\":1,\"results\":[{\"id\":\"s2\",\"title\":\"Sites\","
                + "\"occurredOn\":\"2017-07-14\",\"body\":\"常用网址：<a oriented=\\\"navigation\\\" href=\\\"https://www.portal.example/content/site_map\\\">网址导航</a>\"}]}}");
        Activity messages = runner.start(new Intent(RuntimeEnvironment.getApplication(), NewSystemMsgActivity.class));
        TextView content = (TextView) AppRunner.row((RecyclerView) messages.findViewById(R.id.rv_system), 0).findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        runner.settle();
        assertTrue(String.valueOf(runner.top()), runner.top() instanceof HtmlActivity);
        // The HtmlActivity.HTML_URL extra holds the full address the link carried.
        assertEquals("https://www.portal.example/content/site_map", runner.top().getIntent().getStringExtra(HtmlActivity.HTML_URL));
    }
}
