/*
 * Adapts a list of Tpoint tags for a flow layout. It inflates one TextView per tag, showing the
 * tag's name with a right-hand icon chosen by the isChose flag.
 */
package cn.elvenia.jishulink.ui.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvenia.jishulink.R;
import cn.elvenia.jishulink.model.entity.Tpoint;
import cn.elvenia.jishulink.utils.Systems;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class TPointAdapter extends TagAdapter<Tpoint> {

    /**
     * true puts the delete icon on every tag, false the add icon.
     */
    private boolean isChose;
    private Context mContext;

    private LayoutInflater mInflater;

    public TPointAdapter(Context context, List<Tpoint> datas,boolean isChose) {
        super(datas);
        this.mContext = context;
        this.isChose = isChose;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(FlowLayout parent, int position, Tpoint o) {
        if (o == null) {
            return null;
        }
        TextView tv = (TextView) mInflater.inflate(R.layout.item_tag_tpoint, parent, false);
        Systems.setTxt(tv,o.name);
        tv.setCompoundDrawablesWithIntrinsicBounds(0,0,isChose?R.drawable.ic_delete24:R.drawable.ic_add24,0);
        return tv;
    }
}
