package com.bridelio.picaplay.SearchDraviTor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelio.picaplay.R;
import com.bridelio.picaplay.SearchDraviTor.PartRegistry.PartEntry;

import java.util.List;

import app.dravitor.ui.SearchCheckState;
import app.dravitor.ui.ListCheckState;
import app.ui.ActivityStackManager;

/**
 * Inflates a new row on every call; convertView is never reused. checkKey picks the filter-map
 * entry compared with each row's name. filterSet 1 reads ListCheckState and 2 reads SearchCheckState.
 */
public class DraviTorFilterBaseAdapter extends BaseAdapter {
	
	List items;
	Context context;
	String filterType;
	int filterSet = 0;
	int checkKey = 0;
	
	public DraviTorFilterBaseAdapter(List<PartEntry> items, Context context, String type, int checkKey, int filterSet) {
		super();
		this.items = items;
		this.context = context;
		this.filterType = type; 
		this.checkKey = checkKey;
		this.filterSet = filterSet;
	}

	@Override
	public int getCount() {
		return this.items == null?0:this.items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.part_list_item, parent, false);
		view.findViewById(R.id.part_nm);
		TextView nameView = view.findViewById(R.id.name1);
		ImageView iconView = view.findViewById(R.id.subpanel_no_right_icon);
		nameView.setText(((PartEntry)this.items.get(position)).name);
		nameView.setTypeface(null, Typeface.NORMAL);
		// Only a selected item is shown bold and updates the title of the first filter screen
		if(this.filterType.equals("opGraphic")){
			if(filterSet == 1){
				if(ListCheckState.getInstance().getCheckMap3().get(this.checkKey) == null
						|| !ListCheckState.getInstance().getCheckMap3().get(this.checkKey).equals(((PartEntry)this.items.get(position)).name)){
					return view;
				}
				nameView.setTypeface(null, Typeface.BOLD);
			}else{
				// Any filterSet other than 1 or 2 leaves every row in the normal style.
				if(filterSet != 2 || SearchCheckState.getInstance().getCheckMap3().get(this.checkKey) == null
						|| !SearchCheckState.getInstance().getCheckMap3().get(this.checkKey).equals(((PartEntry)this.items.get(position)).name)){
					return view;
				}
				nameView.setTypeface(null, Typeface.BOLD);
			}
		}else if(this.filterType.equals("opCpu")){
			if(filterSet == 1){
				if(ListCheckState.getInstance().getCheckMap5().get(this.checkKey) == null
						|| !ListCheckState.getInstance().getCheckMap5().get(this.checkKey).equals(((PartEntry)this.items.get(position)).name)){
					return view;
				}
				nameView.setTypeface(null, Typeface.BOLD);
			}else{
				if(filterSet != 2 || SearchCheckState.getInstance().getCheckMap5().get(this.checkKey) == null
						|| !SearchCheckState.getInstance().getCheckMap5().get(this.checkKey).equals(((PartEntry)this.items.get(position)).name)){
					return view;
				}
				nameView.setTypeface(null, Typeface.BOLD);
			}
		}else{
			return view;
		}
		// This runs each time a matching row is drawn, so the title is set again on every redraw
		// while DraviTorSearchFiltersub1Activity is on the stack. opRam rows never reach this point.
		if(ActivityStackManager.getInstance().isFindActivity("DraviTorSearchFiltersub1Activity")){
			((DraviTorSearchFiltersub1Activity) ActivityStackManager.getInstance().FindActivity("DraviTorSearchFiltersub1Activity")).setTopListTitle(((PartEntry)this.items.get(position)).name);
		}
		return view;
	}

}
