/*
 * Binds a NetEase NIM team to a row. The team name gets two colored spans, and the creation date
 * is formatted. A description is read from the team's ext-server JSON. The delete, detail and chat
 * buttons each hand the team to a constructor callback. The chat label includes a count that the
 * owner sets with setCount before binding. These callbacks are invoked without null checks, so
 * each must be non-null when its button can be clicked.
 */
package cn.elvenia.jishulink.ui.business.dataholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.ui.base.adapter.Action1;
import cn.elvenia.jishulink.ui.base.adapter.BaseViewHolder;
import cn.elvenia.jishulink.ui.base.adapter.BindLayoutData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.team.model.Team;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConversationPayItem implements BindLayoutData {
    private Team data;
    private Action1<Team> talk;
    private  Action1<Team> payanswer;
    private Action1<Team> delete;
    private Button btChat;
    /**
     * A count of 0 shows the plain label "沟通"; any other value is appended, for example 3 gives
     * "沟通 (3)".
     */
    private int count=0;
    /**
     * When code is 1 the detail button is hidden and gets no listener; the four-argument
     * constructor passes 0.
     */
    private int code= 0;

    public ConversationPayItem(Team t, Action1<Team> payanswer, Action1<Team> talk,Action1<Team> delete,int code) {
        this.data=t;
        this.payanswer=payanswer;
        this.talk=talk;
        this.code=code;
        this.delete=delete;
    }

    public ConversationPayItem(Team t, Action1<Team> payanswer, Action1<Team> talk,Action1<Team> delete) {
        this(t,payanswer,talk,delete,0);
    }
    @Override
    public void bindData(BaseViewHolder holder) {
        // A span is colored only when its part of the name exists around "对" and "的". Example
        // "AB对CDE的问答": span [0,2) colors "AB", and span [3,6) colors "CDE". The +1 skips "对".
        String[] word = data.getName().split("对");
        // If there is no "对", pay is empty and only the first span is applied.
        String[] pay=word.length>1?word[1].split("的"):new String[0];
        SpannableString spannableString=new SpannableString(data.getName());
        if (word.length>0) {
            // Without a "对", word[0] is the whole name, so this span colors the entire name.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")), 0, word[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (pay.length>0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#248BD2")),  word[0].length()+1, word[0].length()+1+pay[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ((TextView)holder.findView(R.id.conver_describe)).setText(spannableString);
        holder.setText(R.id.conversation_time, longtostring(data.getCreateTime()));
        holder.setText(R.id.description,getDescription(data.getExtServer()));
        ImageView delete_button=(ImageView)holder.findView(R.id.business_delete);
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete.call(data);
            }
        });
        Button  button=(Button)holder.findView(R.id.conversation_detail);
        // Mode 1 suppresses the detail button; any other value wires it to the payanswer callback.
        if (code==1) {
            button.setVisibility(View.GONE);
        }else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payanswer.call(data);
                }
            });
        }
        btChat=(Button)holder.findView(R.id.conversation_talk);
        btChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talk.call(data);
                // A click resets the label to "沟通" without changing count, so a later bind shows
                // the count again.
                btChat.setText("沟通");
            }
        });
        if (count==0) {
            btChat.setText("沟通");
        }else {
            btChat.setText("沟通 ("+count+")");
        }
    }
    public void setCount(int count){
        this.count=count;
    }

    /**
     * Formats epoch milliseconds as year-month-day in the default time zone; the time of day is
     * dropped.
     */
    private String longtostring(long time){
        java.util.Date date=new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    /**
     * Expects {"teamDesc":{"team":"..."}}. On any parse failure, the error is logged and the
     * description is empty.
     */
    private String getDescription(String JsonA){
        String result=null;
        try {
            JsonParser jsonParser =new JsonParser();
            JsonObject  ss=jsonParser.parse(JsonA).getAsJsonObject();
             // A missing "teamDesc" or "team" key gives null from get, and the resulting exception
             // is caught as well.
             result=ss.get("teamDesc").getAsJsonObject().get("team").getAsString();
        }catch (Exception e){
            Log.w("ConversationPayItem", "team description parse failed", e);
            result="";
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.conversation_pay;
    }
}
