/*
 * Covers the expert channel: the recommended list, following, banners, keyword, bargain and
 * category searches, and asking a paid question through to the pay screen. SEED serves one expert,
 * e1, whose embedded pay answer pa1 has its own detail and votes replies, and the same expert
 * object is both the recommendation and the only search result. Tests start at the channel, the
 * search screen or the pay answer detail, move forward by clicks and reach each new screen through
 * runner.top(). The checks read the described screen, toasts, intent extras and the body or query
 * of the recorded requests, often the first or second request to a path.
 */
package cn.elvenia.jishulink.ui.expert;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.elvenia.jishulink.AppRunner;
import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.PayAnswer;
import cn.elvenia.jishulink.ui.business.AppointPaidQaActivity;
import cn.elvenia.jishulink.ui.business.PaidBusinessDetailActivity;
import cn.elvenia.jishulink.ui.custom.CountLimitEditText;
import cn.elvenia.jishulink.ui.main.ExpertActivity;
import cn.elvenia.jishulink.ui.mine.OtherFileActivity;
import cn.elvenia.jishulink.ui.pay.PayPaidQaActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse and search experts; consult an expert through his paid Q&A. */
@RunWith(RobolectricTestRunner.class)
public class ExpertChannelTest {
    /**
     * The embedded pa object gives the card its pay answer id pa1, which the detail screen then
     * loads.
     */
    private static final String EXPERT = "{\"userId\": \"e1\", \"realName\": \"李工\", \"description\": \"结构仿真\","
            + " \"industry\": \"汽车\", \"workAge\": 8, \"pa\": {\"payAnswerId\": \"pa1\", \"price\": 200, \"volumeCount\": 3}}";
    /**
     * The popular cities and fuzzy tpoint replies feed the search screen's suggestions; the search
     * reply is for POST only; the pa1 and votes replies fill the detail screen.
     */
    private static final String SEED = "{"
            + "\"/portal/expert/recommend\": [" + EXPERT + "],"
            + "\"/portal/expert/banner\": [],"
            + "\"/portal/user/u9/cert/progress\": {\"expertCert\": 0},"
            + "\"/portal/expert/popular_cities\": [{\"name\": \"上海\"}],"
            + "\"/portal/tpoint/fuzzy\": [{\"name\": \"结构强度\"}],"
            + "\"POST /portal/search/expert\": {\"total\": 1, \"results\": [" + EXPERT + "]},"
            + "\"/portal/pay_answer/pa1\": {\"payAnswerId\": \"pa1\", \"userId\": \"e1\", \"price\": 200, \"description\": \"结构强度答疑\"},"
            + "\"/portal/pay_answer/pa1/votes\": {\"total\": 1, \"results\": [{\"author\": {\"name\": \"王五\"}, \"stars\": 5,"
            + " \"description\": \"解答清楚\", \"createOn\": \"2024-05-01\"}]}"
            + "}";
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner(SEED);
        // No display name; the follow path is built on u9.
        AppRunner.signIn("u9", null);
    }

    @After
    public void tearDown() {
        runner.shutdown();
    }

    @Test
    public void followsARecommendedExpertAndOpensHisPaidQa() {
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        String screen = runner.describe();
        assertTrue(screen, screen.contains("李工"));
        // An expert that has not been followed shows the follow label on his card.
        assertTrue(screen, screen.contains("+关注"));

        View card = firstCard(channel, R.id.rcv_experts);
        card.findViewById(R.id.tv_focus).performClick();
        runner.settle();
        // Following sends e1 as the followedUserId query, and the card's label changes to the
        // followed text without a reload.
        assertEquals("followedUserId=e1", runner.server.findRequests("/portal/user/u9/follow_user").get(0).query);
        assertEquals("已关注", AppRunner.text(card, R.id.tv_focus));

        // The appoint button opens the detail screen, which shows the pa1 description and the
        // review text from the votes reply.
        card.findViewById(R.id.btn_appoint).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof PaidBusinessDetailActivity);
        String detail = runner.describe();
        assertTrue(detail, detail.contains("结构强度答疑"));
        assertTrue(detail, detail.contains("解答清楚"));
    }

    @Test
    public void aFollowedExpertStaysFollowedWhenHisCardIsRebound() {
        RecyclerView list = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication())).findViewById(R.id.rcv_experts);
        list.getChildAt(0).findViewById(R.id.tv_focus).performClick();
        runner.settle();
        // A full rebind redraws the cards from the adapter; the first card must still show the
        // followed label afterwards.
        list.getAdapter().notifyDataSetChanged();
        runner.settle();
        assertEquals("已关注", AppRunner.text(list.getChildAt(0), R.id.tv_focus));
    }

    @Test
    public void aBannerOpensTheProfileItShows() {
        // The first entry has no bigPhotoUrl, and the first page clicked opens e2, so that entry
        // does not take the first page.
        runner.server.seed("/portal/expert/banner", "[{\"otherId\": \"x1\"}, {\"otherId\": \"e2\", \"bigPhotoUrl\": \"http://127.0.0.1/b.png\"}]");
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        // The banner's first child holds the pages, so page 0 is the first one shown.
        ViewGroup pages = (ViewGroup) ((ViewGroup) channel.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        runner.settle();
        assertEquals("e2", runner.top().getIntent().getStringExtra(OtherFileActivity.OTHER_ID));
    }

    @Test
    public void searchesExpertsByKeywordFromTheChannel() {
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        // Clicking the channel's search field opens the search screen instead of taking input in
        // place.
        channel.findViewById(R.id.et_search).performClick();
        runner.settle();
        Activity search = runner.top();
        assertTrue(runner.describe(), search instanceof ExpertChannelSearchActivity);

        EditText key = search.findViewById(R.id.et_key);
        key.setText("结构");
        runner.settle();
        // Typing a keyword shows the suggestion from the fuzzy tpoint reply.
        assertTrue(runner.describe(), runner.describe().contains("结构强度"));
        // The IME search action sends the search as JSON with the typed keyword.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();

        String body = runner.server.findRequests("/portal/search/expert").get(0).body;
        assertTrue(body, body.contains("\"keyword\":\"结构\""));
        assertTrue(runner.describe(), runner.describe().contains("李工"));

        // the filter popup's confirm searches again with the same keyword
        search.findViewById(R.id.fl_filter).performClick();
        // The filter opens a popup window, and its confirm button is reached through the latest
        // popup the application shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_p_confirm).performClick();
        runner.settle();
        // The second search request repeats the keyword of the first.
        body = runner.server.findRequests("/portal/search/expert").get(1).body;
        assertTrue(body, body.contains("\"keyword\":\"结构\""));
    }

    @Test
    public void aShortenedKeywordStillLetsTheFilterSearch() {
        Activity search = runner.start(ExpertChannelSearchActivity.intentFor(RuntimeEnvironment.getApplication()));
        EditText key = search.findViewById(R.id.et_key);
        key.setText("结构");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle();
        // The text is shortened to one character after a search has run, and the filter confirm
        // must still send a search, making two in all.
        key.setText("结");
        search.findViewById(R.id.fl_filter).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_p_confirm).performClick();
        runner.settle();
        assertEquals(2, runner.server.findRequests("/portal/search/expert").size());
    }

    @Test
    public void theBargainTabListsOnlyDiscountedExperts() {
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        channel.findViewById(R.id.tab_bargain_price).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof DiscountExpertActivity);
        assertTrue(runner.describe(), runner.describe().contains("李工"));
        String body = runner.server.findRequests("/portal/search/expert").get(0).body;
        // The bargain search asks for discountable experts starting at begin 0.
        assertTrue(body, body.contains("\"discountable\":1") && body.contains("\"begin\":0"));
    }

    @Test
    public void aCategorySearchSendsThePickedTpointOrElseTheAspect() {
        // One group with one child t1 under SIMULATION, the aspect the design tab's sort screen
        // uses, as the aspect check below shows.
        runner.server.seed("/portal/tpoint/aspect/SIMULATION", "[{\"id\": 1, \"tPointId\": \"g1\", \"name\": \"结构\","
                + " \"relatives\": [{\"id\": 11, \"tPointId\": \"t1\", \"name\": \"结构强度\"}]}]");
        Activity channel = runner.start(ExpertActivity.intentFor(RuntimeEnvironment.getApplication()));
        channel.findViewById(R.id.tab_design).performClick();
        runner.settle();
        Activity sort = runner.top();
        assertTrue(runner.describe(), sort instanceof ExpertSortActivity);

        ((RecyclerView) sort.findViewById(R.id.rcv_left_tpoints)).getChildAt(1).performClick();
        runner.settle();
        ((RecyclerView) sort.findViewById(R.id.rcv_right_tpoints)).getChildAt(0).performClick();
        runner.settle();
        assertTrue(runner.describe(), runner.top() instanceof ExpertChannelSearchActivity);
        String body = runner.server.findRequests("/portal/search/expert").get(0).body;
        // Picking a child sends only its tPointIds and no aspect key.
        assertTrue(body, body.contains("\"tPointIds\":\"t1\""));
        assertFalse(body, body.contains("aspect"));

        // Finishing the search screen returns to the sort screen for the second pick.
        runner.top().finish();
        runner.settle();
        ((RecyclerView) sort.findViewById(R.id.rcv_left_tpoints)).getChildAt(0).performClick(); // "全部"
        runner.settle();
        body = runner.server.findRequests("/portal/search/expert").get(1).body;
        // Picking the all entry sends the aspect instead of a tpoint.
        assertTrue(body, body.contains("\"aspect\":\"SIMULATION\""));
    }

    @Test
    public void asksAPaidQuestionAndGoesOnToPayIt() {
        // Placing an order returns the id o5, and the paid QA reply for o5 gives the order's price
        // to the pay screen.
        runner.server.seed("POST /portal/qa/order/place", "\"o5\"");
        runner.server.seed("/portal/qa/order/o5/paid_qa", "{\"orderId\": \"o5\", \"price\": 200}");
        // The detail screen starts with a pay answer built by Gson and the expert id e1, bypassing
        // the channel.
        Activity detail = runner.start(PaidBusinessDetailActivity.intentFor(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"payAnswerId\": \"pa1\", \"price\": 200}", PayAnswer.class), "e1"));
        AppRunner.tap(detail.getWindow().getDecorView(), "立即咨询");
        runner.settle();
        Activity appoint = runner.top();
        assertTrue(runner.describe(), appoint instanceof AppointPaidQaActivity);
        // The counted field wraps an EditText with its own id, which holds the hint.
        assertEquals("问题描述", ((EditText) appoint.findViewById(R.id.et_desp).findViewById(R.id.vcl_et_content)).getHint().toString());

        ((CountLimitEditText) appoint.findViewById(R.id.et_desp)).setText("螺栓强度怎么校核");
        appoint.findViewById(R.id.htv_right).performClick();
        runner.settle();
        // A description without a phone number is stopped by the toast before any order request is
        // sent.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.server.findRequests("/portal/qa/order/place").isEmpty());

        ((EditText) appoint.findViewById(R.id.et_phone)).setText("13800000000");
        appoint.findViewById(R.id.htv_right).performClick();
        runner.settle();
        String body = runner.server.findRequests("/portal/qa/order/place").get(0).body;
        // The order body carries the pay answer id and the question text.
        assertTrue(body, body.contains("pa1") && body.contains("螺栓强度怎么校核"));
        // the order is placed unpaid: the pay screen (part "Pay") takes over with its id and price
        Activity pay = runner.top();
        assertTrue(runner.describe(), pay instanceof PayPaidQaActivity);
        // The order is placed unpaid, and the pay screen's extras carry its id o5.
        assertTrue(String.valueOf(pay.getIntent().getExtras()), String.valueOf(pay.getIntent().getExtras()).contains("o5"));
    }

    /**
     * Returns the first card attached to the list, or null when the list has no children.
     */
    private View firstCard(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getChildAt(0);
    }
}
