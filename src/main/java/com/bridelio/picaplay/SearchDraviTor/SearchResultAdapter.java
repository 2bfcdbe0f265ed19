/*
 * Binds a list of part entries to a ListView, one row per entry showing the entry name. When a
 * selection is stored for the adapter's filterType, each row also shows that selection in bold.
 * The stored selection is read from one of two shared check-state stores picked by panelIndex.
 * Each row carries a reset control that clears the stored map and restores the unselected look.
 * setSelectItem restyles the visible rows right after a pick, and getView renders later rows from
 * the stored state.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelio.picaplay.R;

import app.dravitor.ui.SearchCheckState;
import app.dravitor.ui.ListCheckState;

import java.util.List;

/*
    Class
     - 매장 검색 옵션 목록 어댑터
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * Raw list whose elements getView casts to PartRegistry.PartEntry. A null list is allowed and
     * yields zero rows.
     */
    List items;
    /**
     * Used only by setSelectItem to reach the rows that are currently laid out.
     */
    private final ListView listView;
    /**
     * These view fields are reassigned on every getView call, so they hold the views of the row
     * inflated most recently. setSelectItem uses the rows listView shows instead, and the reset
     * listener uses the views of its own row.
     */
    TextView nameText;
    TextView detailText;
    ImageView iconView;
    View dividerView;
    View clearView;
    Context context;
    int panelIndex;
    String filterType;

    /**
     * panelIndex selects the filter store: 1 reads ListCheckState and 2 reads SearchCheckState. Any other
     * value leaves every row in its layout default. filterType selects the check map: opGraphic
     * uses getCheckMap3, opRam uses getCheckMap4 and opCpu uses getCheckMap5.
     */
    public SearchResultAdapter(List<PartRegistry.PartEntry> items, Context platformContext, ListView listView, String strKey, int index) {
        this.items = items;
        this.context = platformContext;
        this.listView = listView;
        this.filterType = strKey;
        this.panelIndex = index;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout defaults and carries no styling over from an earlier row.
        View view = LayoutInflater.from(context).inflate(R.layout.list_option_item, parent, false);

        dividerView = view.findViewById(R.id.pub_divider);
        nameText = view.findViewById(R.id.name);
        detailText = view.findViewById(R.id.detail);
        iconView = view.findViewById(R.id.img_rarrow);

        clearView = view.findViewById(R.id.layoutReset);
        // The reset control stays hidden unless a stored selection is found below.
        clearView.setVisibility(View.GONE);
        final TextView rowDetailText = detailText;
        final View rowClearView = clearView;
        // The reset click clears the whole map for this filterType, which removes the selection
        // for every row and for any other reader of that store. It then restyles only this row,
        // and the other visible rows show the cleared state once getView rebuilds them.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If panelIndex is not 1 or 2, or filterType matches none of the three keys,
                // nothing is cleared, but the row is still restyled as unselected.
                if (panelIndex == 1) {
                    if (filterType.equals("opGraphic")) {
                        ListCheckState.getInstance().getCheckMap3().clear();
                    } else if (filterType.equals("opRam")) {
                        ListCheckState.getInstance().getCheckMap4().clear();
                    } else if (filterType.equals("opCpu")) {
                        ListCheckState.getInstance().getCheckMap5().clear();
                    }
                } else if (panelIndex == 2) {
                    if (filterType.equals("opGraphic")) {
                        SearchCheckState.getInstance().getCheckMap3().clear();
                    } else if (filterType.equals("opRam")) {
                        SearchCheckState.getInstance().getCheckMap4().clear();
                    } else if (filterType.equals("opCpu")) {
                        SearchCheckState.getInstance().getCheckMap5().clear();
                    }
                }

                // Restores the placeholder text with grey, normal-weight styling and hides the
                // reset control, matching a row that has no stored selection.
                rowDetailText.setText("미선택");
                rowDetailText.setTextColor(Color.parseColor("#8B8E97"));
                rowDetailText.setTypeface(null, Typeface.NORMAL);
                rowDetailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                rowClearView.setVisibility(View.GONE);
            }
        });

        // Throws ClassCastException if items holds anything other than PartRegistry.PartEntry.
        nameText.setText(((PartRegistry.PartEntry) items.get(position)).name);

        // filterType must not be null, since equals is called on it. In each branch, a non-null
        // value under key 1 is what marks a stored selection.
        if (filterType.equals("opGraphic")) {

            if (panelIndex == 1) {

                if (ListCheckState.getInstance().getCheckMap3().get(1) != null) {

                    String seq1 = ListCheckState.getInstance().getCheckMap3().get(1);
                    String brand = ListCheckState.getInstance().getCheckMap3().get(2);
                    String model = ListCheckState.getInstance().getCheckMap3().get(3);
                    String cpu = ListCheckState.getInstance().getCheckMap3().get(4);

                    // Keys 2 and 3 are joined with one space: "A" and "B" give "A B". A missing
                    // value prints as "null".
                    String name = String.format("%s %s", brand , model);

                    // Showing the reset control and switching to bold dark text marks the row as
                    // having a selection.
                    clearView.setVisibility(View.VISIBLE);
                    detailText.setText(name);
                    detailText.setTextColor(Color.parseColor("#333333"));
                    detailText.setTypeface(null, Typeface.BOLD);
                    detailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }

            } else if (panelIndex == 2) {

                // Same rendering as the branch above, read from SearchCheckState instead of
                // ListCheckState.
                if (SearchCheckState.getInstance().getCheckMap3().get(1) != null) {

                    String seq1 = SearchCheckState.getInstance().getCheckMap3().get(1);
                    String brand = SearchCheckState.getInstance().getCheckMap3().get(2);
                    String model = SearchCheckState.getInstance().getCheckMap3().get(3);
                    String cpu = SearchCheckState.getInstance().getCheckMap3().get(4);

                    String name = String.format("%s %s", brand , model);

                    clearView.setVisibility(View.VISIBLE);
                    detailText.setText(name);
                    detailText.setTextColor(Color.parseColor("#333333"));
                    detailText.setTypeface(null, Typeface.BOLD);
                    detailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }
            }

        } else if (filterType.equals("opRam")) {

            // For opRam, the value under key 2 is shown as it is, with no joining.
            if (panelIndex == 1) {

                if (ListCheckState.getInstance().getCheckMap4().get(1) != null) {

                    String seq1 = ListCheckState.getInstance().getCheckMap4().get(1);
                    String name = ListCheckState.getInstance().getCheckMap4().get(2);
                    String ord = ListCheckState.getInstance().getCheckMap4().get(3);

                    clearView.setVisibility(View.VISIBLE);
                    detailText.setText(name);
                    detailText.setTextColor(Color.parseColor("#333333"));
                    detailText.setTypeface(null, Typeface.BOLD);
                    detailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }

            } else if (panelIndex == 2) {

                if (SearchCheckState.getInstance().getCheckMap4().get(1) != null) {

                    String seq1 = SearchCheckState.getInstance().getCheckMap4().get(1);
                    String name = SearchCheckState.getInstance().getCheckMap4().get(2);
                    String ord = SearchCheckState.getInstance().getCheckMap4().get(3);

                    clearView.setVisibility(View.VISIBLE);
                    detailText.setText(name);
                    detailText.setTextColor(Color.parseColor("#333333"));
                    detailText.setTypeface(null, Typeface.BOLD);
                    detailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }
            }

        } else if (filterType.equals("opCpu")) {

            // For opCpu, keys 2 and 3 are joined with a space, as in the opGraphic branch, from
            // getCheckMap5.
            if (panelIndex == 1) {

                if (ListCheckState.getInstance().getCheckMap5().get(1) != null) {
                    String partSeq = ListCheckState.getInstance().getCheckMap5().get(1);
                    String brand = ListCheckState.getInstance().getCheckMap5().get(2);
                    String model = ListCheckState.getInstance().getCheckMap5().get(3);
                    String cpu = ListCheckState.getInstance().getCheckMap5().get(4);

                    String name = String.format("%s %s", brand , model);

                    clearView.setVisibility(View.VISIBLE);
                    detailText.setText(name);
                    detailText.setTextColor(Color.parseColor("#333333"));
                    detailText.setTypeface(null, Typeface.BOLD);
                    detailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }

            } else if (panelIndex == 2) {

                if (SearchCheckState.getInstance().getCheckMap5().get(1) != null) {
                    String partSeq = SearchCheckState.getInstance().getCheckMap5().get(1);
                    String brand = SearchCheckState.getInstance().getCheckMap5().get(2);
                    String model = SearchCheckState.getInstance().getCheckMap5().get(3);
                    String cpu = SearchCheckState.getInstance().getCheckMap5().get(4);

                    String name = String.format("%s %s", brand , model);

                    clearView.setVisibility(View.VISIBLE);
                    detailText.setText(name);
                    detailText.setTextColor(Color.parseColor("#333333"));
                    detailText.setTypeface(null, Typeface.BOLD);
                    detailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }
            }

        }

        // The same selection text appears on every row, because the stored map holds one selection
        // per filterType rather than one per row.
        return view;
    }

    /**
     * Marks name as selected on screen only, on the rows listView shows, without writing to
     * ListCheckState or SearchCheckState; seq is not used. Rows not yet laid out show the stored
     * selection when getView builds them.
     */
    public void setSelectItem(String seq, String name, String strKey) {
        // Replacing filterType also redirects later getView calls and reset clicks to the map for
        // the new key.
        filterType = strKey;
        // getChildCount covers only the rows that are laid out, and each of them receives the same
        // name and shows its reset control.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            TextView rowDetailText = row.findViewById(R.id.detail);
            row.findViewById(R.id.layoutReset).setVisibility(View.VISIBLE);
            rowDetailText.setText(name);
            rowDetailText.setTextColor(Color.parseColor("#333333"));
            rowDetailText.setTypeface(null, Typeface.BOLD);
            rowDetailText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
    }
}
