/*
 * Lists the stored time-lock entries and lets the user add, edit, delete or toggle each one.
 * onResume reloads the entries from TimeLockStore, builds a fresh TimeLockAdapter and shows the
 * empty-state layout when there are none. Each row gets an ItemClickListener for its taps and a
 * long press that reveals its edit/delete bar. The adapter tracks that one revealed bar in
 * shownLayout, and a touch on the list hides it. The shared switchListener flips an entry's on
 * state, saves it and redraws, using the store and adapter fields that onResume sets.
 */
package com.xd.applocks.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.data.TimeManagerInfo;
import com.xd.applocks.service.LockTimeAppManager;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.SwitchButton;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LocaleUtil;

import java.util.List;

/**
 * 锁屏 定时解锁
 */
public class TimeLockMgrActivity extends BaseActivity {

	/**
	 * Holds this instance so inner and anonymous classes can pass it as the Context for intents.
	 */
	private TimeLockMgrActivity activity;

	private ListView listView;
	private TimeLockAdapter adapter;
	private View noneLayout;

	private TimeLockStore timeLockStore;
	private LockTimeAppManager lockTimeAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timelock_mgr);
		activity = this;
		listView = (ListView) findViewById(R.id.listview);
		noneLayout = findViewById(R.id.layout_none);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_none:
		case R.id.btn_add_timelock:
			openTimeEditor();
			break;
		}
		super.onClickEvent(v);
	}

	private void openTimeEditor() {
		Intent intent = new Intent(activity, TimeLockEditActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {

		LocaleUtil.isSimplifiedChineseLocale();

		// The store, the app manager and the adapter are rebuilt on every resume, so the list
		// reflects what is stored each time the screen comes back to the front.
		timeLockStore = new TimeLockStore(activity);
		lockTimeAppManager = new LockTimeAppManager(activity);

		List<TimeManagerInfo> timeList = timeLockStore.getTimeLocks();
		adapter = new TimeLockAdapter(activity, timeList);

		listView.setAdapter(adapter);
		// A touch anywhere on the list hides an open edit bar; returning false lets the list still
		// scroll and deliver row clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				adapter.hideShownLayout();
				return false;
			}
		});

		// The empty-state layout is only decided here, so deleting the last row leaves it hidden
		// until the next resume.
		noneLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE
				: View.INVISIBLE);

		super.onResume();
	}

	class TimeLockAdapter extends BaseAdapter {

		LayoutInflater inflater;
		List<TimeManagerInfo> items;

		/**
		 * The one edit bar revealed by a long press, or null when none is shown.
		 */
		View shownLayout;

		/**
		 * Set by a long press so that the next click is swallowed once instead of acting.
		 */
		boolean suppressClick = false;

		public TimeLockAdapter(Context context, List<TimeManagerInfo> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		private ViewHolder createHolder(View convertView) {

			ViewHolder holder = new ViewHolder();
			holder.btnCheck = convertView.findViewById(R.id.btn_check);
			holder.switchButton = (SwitchButton) convertView.findViewById(R.id.iv_check);

			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvSee = (TextView) convertView.findViewById(R.id.tv_see);
			holder.editLayout = convertView.findViewById(R.id.layout_ed);
			holder.btnEdit = convertView.findViewById(R.id.btn_edit);
			holder.btnDel = convertView.findViewById(R.id.btn_del);
			holder.itemLayout = convertView.findViewById(R.id.layout_item);
			holder.showLayout = convertView.findViewById(R.id.layout_show);
			return holder;
		}

		/**
		 * Rewires every listener and text on a possibly recycled row; a new ItemClickListener
		 * carries this row's entry so clicks act on the right item.
		 */
		private void bindHolder(final ViewHolder holder, TimeManagerInfo info) {

			ItemClickListener listener = new ItemClickListener(info);

			holder.btnCheck.setOnClickListener(listener);
			holder.btnEdit.setOnClickListener(listener);
			holder.btnDel.setOnClickListener(listener);
			holder.itemLayout.setOnClickListener(listener);
			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					// Only one edit bar is open at a time: the previous one is hidden before this
					// row's is shown.
					hideShownLayout();
					holder.editLayout.setVisibility(View.VISIBLE);
					shownLayout = holder.editLayout;

					suppressClick = true;

					// Returning false lets the normal click also fire on release, which
					// suppressClick then absorbs.
					return false;
				}
			});

			String from = EncryptUtils.formatTime(info.getStartTime());
			String to = EncryptUtils.formatTime(info.getEndTime());

			holder.tvStart.setText(from);
			holder.tvEnd.setText(" - " + to);

			// The label counts the apps LockTimeAppManager returns for this entry; with 3 apps,
			// the mgr_apps format is filled with 3.
			int appCount = lockTimeAppManager.getAppsFor(info).size();

			String name = String.format(
					getResources().getString(R.string.mgr_apps), appCount);

			holder.tvName.setText(name);
			holder.tvSee.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			// The switch shows "checked" while the time lock is off. The recycled view's listener is
			// dropped first, so setChecked does not flip the previous row's entry.
			holder.switchButton.setOnCheckedChangeListener(null);
			if (info.getTimeIsOn()) {
				holder.switchButton.setChecked(false);
				holder.showLayout.setAlpha(1f);
			} else {
				holder.switchButton.setChecked(true);
				holder.showLayout.setAlpha(0.6f);
			}

			// The tag carries the entry to the shared switchListener, which has no other way to
			// know the row.
			holder.switchButton.setTag(info);
			holder.switchButton.setOnCheckedChangeListener(switchListener);

			// A recycled row may still show a bar revealed for another entry, so the bar is hidden
			// on every bind.
			holder.editLayout.setVisibility(View.INVISIBLE);
		}

		public TimeManagerInfo getInfo(int position) {
			return items.get(position);
		}

		public void hideShownLayout() {
			if (shownLayout != null) {
				shownLayout.setVisibility(View.INVISIBLE);
				shownLayout = null;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getInfo(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an entry's id shifts when an earlier one is deleted.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is given; the ViewHolder rides in the
			// view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_timelock, null);
				convertView.setTag(createHolder(convertView));
			}
			bindHolder((ViewHolder) convertView.getTag(), getInfo(position));
			return convertView;
		}

		class ViewHolder {
			SwitchButton switchButton;
			View btnCheck;
			TextView tvStart;
			TextView tvEnd;
			TextView tvName;
			TextView tvSee;
			View editLayout;
			View btnEdit;
			View btnDel;
			View itemLayout;
			View showLayout;
		}

		class ItemClickListener implements View.OnClickListener {

			TimeManagerInfo info;

			public ItemClickListener(TimeManagerInfo entity) {
				info = entity;
			}

			@Override
			public void onClick(View v) {

				// The first click after a long press only clears the flag and does nothing else.
				if (suppressClick) {
					suppressClick = false;
					return;
				}

				hideShownLayout();

				// btn_check has no case here, so its taps only hide an open edit bar.
				switch (v.getId()) {
				case R.id.btn_edit:
					openEditor();
					break;
				case R.id.layout_item:
					openApps();
					break;
				case R.id.btn_del:
					deleteItem();
					break;
				}
			}

			/**
			 * Opens the app picker with app_list_flag 1 and this entry's id, titled with its range
			 * as start and end times joined by a dash.
			 */
			private void openApps() {
				String tipTime = EncryptUtils.formatTime(info.getStartTime())
						+ "-" + EncryptUtils.formatTime(info.getEndTime());

				Intent intent = new Intent(activity, ChooseAppsActivity.class);
				intent.putExtra("app_list_flag", 1);
				intent.putExtra("ext_time_id", info.getId());
				intent.putExtra("model_name", tipTime);
				startActivity(intent);
			}

			private void openEditor() {
				Intent intent = new Intent(activity, TimeLockEditActivity.class);
				intent.putExtra("lock_time_id", info.getId());
				startActivity(intent);
			}

			/**
			 * Deletes the entry by id from TimeLockStore, passes it to LockTimeAppManager.remove,
			 * then takes it out of the adapter's list and redraws.
			 */
			private void deleteItem() {
				timeLockStore.delete(info.getId());
				lockTimeAppManager.remove(info);
				items.remove(info);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Because bindHolder detaches this listener before calling setChecked, only the user's taps on
	 * the switch reach it.
	 */
	private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SwitchButton button = (SwitchButton) buttonView;
			if (button != null) {
				TimeManagerInfo entity = (TimeManagerInfo) button.getTag();
				if (entity != null) {
					// The new state negates the stored flag instead of using isChecked, since the
					// switch shows the inverse of that flag.
					entity.setTimeIsOn(!entity.getTimeIsOn());
					timeLockStore.update(entity);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
