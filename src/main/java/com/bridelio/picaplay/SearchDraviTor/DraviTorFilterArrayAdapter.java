/*
 * Shows each PartEntry as a row with its name and the off icon. A row turns bold with the on icon
 * when its name equals the name stored for the current filter type in one of two shared
 * check-state singletons. filterSet 1 reads ListCheckState and 2 reads SearchCheckState, and any
 * other value leaves every row unselected. The keys read here are the ones
 * DraviTorSearchFiltersubEndActivity writes the picked name under: key 3 of map3 or map5 for
 * opGraphic or opCpu, and key 2 of map4 for opRam.
 */
package com.bridelio.picaplay.SearchDraviTor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry.PartEntry;

import java.util.List;

import app.dravitor.ui.SearchCheckState;
import app.dravitor.ui.ListCheckState;

public class DraviTorFilterArrayAdapter extends ArrayAdapter {
	
	List items;
	Context context;
	private final ListView listView;
	TextView nameView;
	ImageView iconView;
	private int selectedItem = -1;
	/**
	 * Holds "opGraphic", "opCpu" or "opRam" to choose which check map is read. Any other string
	 * matches no branch in getView, so no row is ever marked.
	 */
	String filterType = "";
	/**
	 * 1 selects ListCheckState and 2 selects SearchCheckState. It must equal the memType the end
	 * screen wrote with, or the stored pick is never shown.
	 */
	int filterSet;
	
	public DraviTorFilterArrayAdapter(List<PartEntry> items, Context context, ListView listView, String type, int filterSet) {
		super(context, R.layout.part_list_item_end, items);
		this.context = context;
		this.items = items;
		this.listView = listView;
		this.filterType = type;
		this.filterSet = filterSet;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView draws nothing instead of throwing in
		// getItem.
		return this.items == null?0:this.items.size();
	}
	
	@Override
	public PartEntry getItem(int position) {
		return (PartEntry)this.items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused and a new one is inflated only when none is offered.
		if(view == null){
			view = LayoutInflater.from(this.context).inflate(R.layout.part_list_item_end, parent, false);
		}
		this.nameView = view.findViewById(R.id.name1);
		this.iconView = view.findViewById(R.id.subpanel_no_right_icon);
		this.nameView.setText(((PartEntry)this.items.get(position)).name);
		// The typeface and icon are reset before the match check because a recycled view may still
		// show the bold, on state of a row that was selected earlier.
		this.nameView.setTypeface(null, Typeface.NORMAL);
		this.iconView.setImageResource(R.drawable.ic_select_off);
		if(this.filterType.equals("opGraphic")){
			if(filterSet == 1){
				// For opGraphic, key 3 holds the chosen item's name. After picking "X" with
				// memType 1, checkMap3 is {1: name1, 2: name2, 3: "X", 4: seq}, so only the row
				// named "X" turns bold.
				if(ListCheckState.getInstance().getCheckMap3().get(3) != null){
					if(ListCheckState.getInstance().getCheckMap3().get(3).equals(((PartEntry)this.items.get(position)).name)){
						this.nameView.setTypeface(null, Typeface.BOLD);
						this.iconView.setImageResource(R.drawable.ic_select_on);
					}
				}
			}else if(filterSet == 2){
				if(SearchCheckState.getInstance().getCheckMap3().get(3) != null){
					if(SearchCheckState.getInstance().getCheckMap3().get(3).equals(((PartEntry)this.items.get(position)).name)){
						this.nameView.setTypeface(null, Typeface.BOLD);
						this.iconView.setImageResource(R.drawable.ic_select_on);
					}
				}
			}
		}else if(this.filterType.equals("opCpu")){
			if(filterSet == 1){
				if(ListCheckState.getInstance().getCheckMap5().get(3) != null){
					if(ListCheckState.getInstance().getCheckMap5().get(3).equals(((PartEntry)this.items.get(position)).name)){
						this.nameView.setTypeface(null, Typeface.BOLD);
						this.iconView.setImageResource(R.drawable.ic_select_on);
					}
				}
			}else if(filterSet == 2){
				if(SearchCheckState.getInstance().getCheckMap5().get(3) != null){
					if(SearchCheckState.getInstance().getCheckMap5().get(3).equals(((PartEntry)this.items.get(position)).name)){
						this.nameView.setTypeface(null, Typeface.BOLD);
						this.iconView.setImageResource(R.drawable.ic_select_on);
					}
				}
			}
		}else if(this.filterType.equals("opRam")){
			if(filterSet == 1){
				// opRam paths have one parent level ({1: name1, 2: item name, 3: seq}), so the
				// chosen name sits at key 2 rather than 3.
				if(ListCheckState.getInstance().getCheckMap4().get(2) != null){
					if(ListCheckState.getInstance().getCheckMap4().get(2).equals(((PartEntry)this.items.get(position)).name)){
						this.nameView.setTypeface(null, Typeface.BOLD);
						this.iconView.setImageResource(R.drawable.ic_select_on);
					}
				}
			}else if(filterSet == 2){
				if(SearchCheckState.getInstance().getCheckMap4().get(2) != null){
					if(SearchCheckState.getInstance().getCheckMap4().get(2).equals(((PartEntry)this.items.get(position)).name)){
						this.nameView.setTypeface(null, Typeface.BOLD);
						this.iconView.setImageResource(R.drawable.ic_select_on);
					}
				}
			}
		}
		return view;
	}
	
	public void setSelectItem(int idx){
		this.selectedItem = idx;
	}

}
