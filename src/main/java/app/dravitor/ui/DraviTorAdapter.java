/*
 * Supplies the rows of a RecyclerView from a single list of DravitorInfo objects. appendItem,
 * addAll, remove and clear change that list and send the matching insert or remove notices.
 * onCreateViewHolder inflates one row layout, and the view holder caches its child views and sets
 * up the click handler. onBindViewHolder fills a row with text, a Glide image, badge icons chosen
 * by flags and up to four advertisement boxes. A tap builds a detail URL from ServerUrls, the
 * application's IMEI and login token, and the item's seq, then opens it in BaseWebviewActivity.
 */
package app.dravitor.ui;

import app.config.ServerUrls;
import app.dravitor.DravitorInfo;
import app.dravitor.DravitorKey;
import app.ui.DisplayUtils;

import com.bumptech.glide.request.RequestOptions;

import net.jalvovia.SingleClickListener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayout;
import com.bridelio.picaplay.BaseWebviewActivity;
import com.bridelio.picaplay.PICAPlayApplication;
import com.bridelio.picaplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists DravitorInfo rows. Tapping a row opens that shop's detail page in BaseWebviewActivity.
 */
public class DraviTorAdapter extends RecyclerView.Adapter<DraviTorAdapter.DraviTorViewHolder>
{

	/**
	 * Used only as the Log.e tag when binding fails.
	 */
	private static final String TAG = "d";
	private Context context;

	/** Object used for downloading images */
	private RequestManager imageLoader;

	/** List of displayed items */
	private ArrayList items;
	/**
	 * Holds the view from the latest onCreateViewHolder call; each call overwrites it.
	 */
	private View itemView;

	/**
	 * Adds at the end and notifies only that one position, e.g. with 3 rows the new item is
	 * inserted at position 3.
	 */
	private void appendItem(DravitorInfo item)
	{
		items.add(item);
		notifyItemInserted(items.size() - 1);
	}

	/**
	 * Each element goes through appendItem, so every row gets its own insert notice; an empty list
	 * changes nothing, and a null list throws NullPointerException from the for-each loop.
	 */
	public void addAll(List<DravitorInfo> lists)
	{
		for (DravitorInfo item : lists)
		{
			appendItem(item);
		}
	}

	/**
	 * Removes the head row until none remain, so each remove notice is for position 0; with a null
	 * list getItemCount is 0 and the loop does not run.
	 */
	public void clear()
	{
		while (getItemCount() > 0)
			remove(getItem(0));
	}

	@Override
	public int getItemCount()
	{
		// items can only be null if the three-argument constructor was given null.
		return items == null ? 0 : items.size();
	}

	public DravitorInfo getItem(int position)
	{
		return (DravitorInfo) items.get(position);
	}

	/**
	 * indexOf matches by equals, so only the first equal element is removed; an item not in the
	 * list is ignored with no notice.
	 */
	public void remove(DravitorInfo item)
	{
		int idx = items.indexOf(item);
		if (idx > -1)
		{
			items.remove(idx);
			notifyItemRemoved(idx);
		}
	}

	public DraviTorAdapter(Context context, RequestManager imageloader)
	{
		this.context = context;
		this.imageLoader = imageloader;
		items = new ArrayList();
	}

	/**
	 * The caller's list is kept as the adapter's own list, so later edits by the caller change the
	 * rows without sending any notice to the RecyclerView.
	 */
	public DraviTorAdapter(Context context, RequestManager imageloader, ArrayList<DravitorInfo> data)
	{
		this.context = context;
		this.imageLoader = imageloader;
		items = data;
	}

	/**
	 * Any exception here, such as a null spoint, is logged, and the views not yet set keep the
	 * values from the row's previous binding.
	 */
	@Override
	public void onBindViewHolder(DraviTorViewHolder holder, int position)
	{
		try
		{
			DravitorInfo item = (DravitorInfo) items.get(position);


			// Shows the zero-based adapter position, not item.seq, so the first row shows "0".
			holder.tvseq.setText(String.valueOf(position));
			// Glide shows ic_logo while the image loads and also when loading fails.
			imageLoader.load(item.img_path).apply(new RequestOptions().placeholder(R.drawable.ic_logo)
				.error(R.drawable.ic_logo)).into(holder.ivNear1);

			// Clips the image to the view's outline so it does not draw outside the shape of its
			// background.
			holder.ivNear1.setClipToOutline(true);

			// Badges get this 2 dp value, converted by DisplayUtils.dip2px, as their right margin,
			// and advertisement boxes get twice that.
			int margin = DisplayUtils.dip2px(context, 2F);

			// Only a flag equal to exactly 1 shows its badge. Any other value sets it to GONE, so
			// a recycled row never keeps the previous shop's badge.
			if (item.new_flag == 1)
			{
				holder.ivleve1.setVisibility(View.VISIBLE);
				FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) holder.ivleve1.getLayoutParams();
				layoutParams.rightMargin = margin;
				holder.ivleve1.setLayoutParams(layoutParams);
			}
			else
			{
				holder.ivleve1.setVisibility(View.GONE);
			}

			if (item.use_picapay == 1)
			{
				holder.ivleve2.setVisibility(View.VISIBLE);
				FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) holder.ivleve2.getLayoutParams();
				layoutParams.rightMargin = margin;
				holder.ivleve2.setLayoutParams(layoutParams);
			}
			else
			{
				holder.ivleve2.setVisibility(View.GONE);
			}

			if (item.use_pica_mileage == 1)
			{
				holder.ivleve3.setVisibility(View.VISIBLE);
				FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) holder.ivleve3.getLayoutParams();
				layoutParams.rightMargin = margin;
				holder.ivleve3.setLayoutParams(layoutParams);
			}
			else
			{
				holder.ivleve3.setVisibility(View.GONE);
			}

			if (item.use_kakao == 1)
			{
				holder.ivleve4.setVisibility(View.VISIBLE);
				FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) holder.ivleve4.getLayoutParams();
				layoutParams.rightMargin = margin;
				holder.ivleve4.setLayoutParams(layoutParams);
			}
			else
			{
				holder.ivleve4.setVisibility(View.GONE);
			}

			if (item.use_naver == 1)
			{
				holder.ivleve5.setVisibility(View.VISIBLE);
				FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) holder.ivleve5.getLayoutParams();
				layoutParams.rightMargin = margin;
				holder.ivleve5.setLayoutParams(layoutParams);
			}
			else
			{
				holder.ivleve5.setVisibility(View.GONE);
			}

			holder.tv1.setText(item.distance);
			holder.tv2.setText(item.pcbangname);
			// A score of "0.0" is shown as "-". A null spoint throws here and is caught below.
			if (item.spoint.equals("0.0"))
			{
				holder.tv_famous2.setText("-");
			}
			else
			{
				holder.tv_famous2.setText(item.spoint);
			}

			// e.g. a review_cnt of 12 is shown as "(12)".
			String str = String.format("(%s)", item.review_cnt);
			holder.tv_famous3.setText(str);

			// At most four boxes are used. Entries 0–2 show their pcbangname, entry 3 shows "+" and
			// the count of remaining entries, and later entries are not shown. A recycled row hides the boxes of
			// its previous shop first.
			holder.clBox1.setVisibility(View.GONE);
			holder.clBox2.setVisibility(View.GONE);
			holder.clBox3.setVisibility(View.GONE);
			holder.clBox4.setVisibility(View.GONE);
			// The loop walks the whole list, but only indexes 0 to 3 change any view.
			for (int i = 0; i < item.getAdvList().size(); i++)
			{

				if (i == 0)
				{
					holder.clBox1.setVisibility(View.VISIBLE);
					holder.tv_elec1.setText(((DravitorKey) item.getAdvList().get(i)).pcbangname);

					FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) holder.clBox1.getLayoutParams();
					params.rightMargin = margin * 2;
					holder.clBox1.setLayoutParams(params);
				}
				else if (i == 1)
				{
					holder.clBox2.setVisibility(View.VISIBLE);
					holder.tv_elec2.setText(((DravitorKey) item.getAdvList().get(i)).pcbangname);

					FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) holder.clBox2.getLayoutParams();
					params.rightMargin = margin * 2;
					holder.clBox2.setLayoutParams(params);
				}
				else if (i == 2)
				{
					holder.clBox3.setVisibility(View.VISIBLE);
					holder.tv_elec3.setText(((DravitorKey) item.getAdvList().get(i)).pcbangname);

					FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) holder.clBox3.getLayoutParams();
					params.rightMargin = margin * 2;
					holder.clBox3.setLayoutParams(params);
				}
				else if (i == 3)
				{
					holder.clBox4.setVisibility(View.VISIBLE);
					// e.g. 6 entries: boxes 1–3 show entries 0–2 and box 4 shows "+3", which
					// counts entries 3, 4 and 5.
					holder.tv_elec4.setText("+" + (item.getAdvList().size() - 3));


					FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) holder.clBox4.getLayoutParams();
					params.rightMargin = margin * 2;
					holder.clBox4.setLayoutParams(params);

				}
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, String.valueOf(ex.getMessage()));
		}

	}

	@Override
	public DraviTorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
		// only so the layout params are resolved.
		itemView = LayoutInflater.from(context).inflate(R.layout.item_list_location_le_16, parent, false);
		
		
		return new DraviTorViewHolder(itemView);
	}

	/**
	 * Not static, so the click handler can read the adapter's items and context.
	 */
	public class DraviTorViewHolder extends RecyclerView.ViewHolder
	{
		public final ImageView ivNear1, ivleve1, ivleve2, ivleve3, ivleve4, ivleve5;
		public final TextView tv1, tv2, tv_famous2, tv_famous3;
		public final View clBox1, clBox2, clBox3, clBox4;
		public final TextView tv_elec1, tv_elec2, tv_elec3, tv_elec4, tvseq;

		public DraviTorViewHolder(View itemview)
		{
			super(itemview);


			ivNear1 = itemview.findViewById(R.id.ivNear1);
			ivleve1 = itemview.findViewById(R.id.ivleve1);
			ivleve2 = itemview.findViewById(R.id.ivleve2);
			ivleve3 = itemview.findViewById(R.id.ivleve3);
			ivleve4 = itemview.findViewById(R.id.ivleve4);
			ivleve5 = itemview.findViewById(R.id.ivleve5);
			tv1 = itemview.findViewById(R.id.tv1);
			tv2 = itemview.findViewById(R.id.tv2);
			tv_famous2 = itemview.findViewById(R.id.tv_famous2);
			tv_famous3 = itemview.findViewById(R.id.tv_famous3);
			clBox1 = itemview.findViewById(R.id.clBox1);
			// The advertisement boxes start hidden.
			clBox1.setVisibility(View.GONE);
			clBox2= itemview.findViewById(R.id.clBox2);
			clBox2.setVisibility(View.GONE);
			clBox3 = itemview.findViewById(R.id.clBox3);
			clBox3.setVisibility(View.GONE);
			clBox4 = itemview.findViewById(R.id.clBox4);
			clBox4.setVisibility(View.GONE);
			tv_elec1 = itemview.findViewById(R.id.tv_elec1);
			tv_elec2 = itemview.findViewById(R.id.tv_elec2);
			tv_elec3 = itemview.findViewById(R.id.tv_elec3);
			tv_elec4 = itemview.findViewById(R.id.tv_elec4);
			tvseq = itemview.findViewById(R.id.tvseq);
			// Set once per holder; the position is read at click time, so a recycled holder opens
			// the item it currently shows.
			itemview.setOnClickListener(new SingleClickListener()
			{
				@Override
				public void onSingleClick(View v)
				{
					try
					{
						int position = getAdapterPosition();
						// getAdapterPosition returns NO_POSITION while the row is being removed or
						// the data has changed but has not yet been laid out; such taps do
						// nothing.
						if (position != RecyclerView.NO_POSITION)
						{

							DravitorInfo item = (DravitorInfo) items.get(position);
							String str = ServerUrls.getPciaDravitorDetail();
							String imeistr = PICAPlayApplication.getInstance().getIMEI();
							String tkstr = PICAPlayApplication.getInstance().getmLoginAuthToken();
							// e.g. base B, IMEI I, token T and seq 42 give "B?tk=I&atk=T&SEQ=42";
							// %d needs seq to be an integer type.
							String url = String.format("%s?tk=%s&atk=%s&SEQ=%d", str, imeistr, tkstr, item.seq);

							Intent intent = new Intent(context, BaseWebviewActivity.class);
							intent.putExtra("url", url);
							// Any failure while building the URL or starting the activity is
							// caught by the empty block, and the tap then has no effect.
							context.startActivity(intent);

						}


					}
					catch (Exception ex)
					{

					}
				}
			});
		}
	}

}
