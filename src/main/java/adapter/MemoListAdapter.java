package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelio.picaplay.R;

import java.util.List;

import memo.Memo;

/**
 * Rows of the notification box: title, text and date of each memo, with a dot while it is
 * unread.
 */
public class MemoListAdapter extends BaseAdapter {

    private final List list;
    private final Context context;

    public MemoListAdapter(List list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Memo) list.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_memo_appcode, parent, false);
        }
        Memo memo = (Memo) list.get(position);
        ((TextView) convertView.findViewById(R.id.memo_title)).setText(memo.getTitle());
        ((TextView) convertView.findViewById(R.id.memo_content)).setText(memo.getContent());
        ((TextView) convertView.findViewById(R.id.memo_date)).setText(memo.getWriteDate());
        convertView.findViewById(R.id.memo_unread).setVisibility(memo.getIsUnread() == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
