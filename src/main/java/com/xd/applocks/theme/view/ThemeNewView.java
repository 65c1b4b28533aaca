/*
 * Lists themes published in a Firebase Realtime Database and sends the user to the Play Store page
 * of the one tapped. On inflation it registers a listener on the database root, styles a loading
 * overlay, and sets up the grid and image options. Each snapshot is parsed from theme.list into
 * ThemeInfo entries appended to themes. A handler message then hides the overlay and refreshes the
 * grid, whose cells load each cover URL through Universal Image Loader. Tapping the theme whose
 * package matches the one active at inflation shows a toast instead of opening the store.
 */
package com.xd.applocks.theme.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeInfo;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeNewView extends FrameLayout implements AdapterView.OnItemClickListener {
    public static final String TAG = "ThemeNewView";

    /**
     * Filled only by the database listener; it starts empty, so the adapter reports zero cells
     * until data arrives.
     */
    private List<ThemeInfo> themes = new ArrayList<>();
    private GridView gridView;
    private NewAdapter adapter;

    /**
     * Captured once in onFinishInflate, so onItemClick compares against the theme that was active
     * when the view was inflated.
     */
    private ThemeInfo currentTheme;

    private View progressView;

    private Context context;
    private DisplayImageOptions imageOptions;

    private boolean pending = false;
    /**
     * Any message, whatever its what value, hides the overlay and refreshes the grid; the listener
     * sends one after each parse, including one ended by a JSONException. The null check skips
     * both if no overlay has been looked up yet.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (progressView != null) {
                progressView.setVisibility(GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public ThemeNewView(Context context) {
        super(context);
    }

    public ThemeNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ThemeNewView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    private void loadThemes() {
        // Listens on the database root rather than a child path, so the whole snapshot arrives;
        // the listener stays registered and runs again whenever the data changes.
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot must hold theme.list, and every entry needs all eight string keys.
                // A missing key makes getString throw, which ends the loop: entries already added
                // stay in themes, and the message is still sent, so the overlay is hidden.
                HashMap result = (HashMap) dataSnapshot.getValue();
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("theme").getJSONArray("list");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The cast requires each list element to be an object; a
                        // ClassCastException is not covered by the JSONException catch below.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        ThemeInfo theme = new ThemeInfo();
                        theme.setName(jsonObject.getString("name"));
                        // No icon is set; cells draw the cover loaded from cover_url instead.
                        theme.setIcon(null);
                        theme.setVerId(jsonObject.getString("mVerId"));
                        theme.setPackageName(jsonObject.getString("mPackageName"));
                        theme.setInformation(jsonObject.getString("mInfomation"));
                        theme.setApplicationName(jsonObject.getString("mApplicationName"));
                        theme.setCoverUrl(jsonObject.getString("cover_url"));
                        theme.setGpUrl(jsonObject.getString("gp_url"));
                        themes.add(theme);
                    }
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            // No handler message is sent here, so the loading overlay stays visible after a
            // cancelled read.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        });

    }


    /**
     * Opens the Play Store web details page for the package; for package p.q the URI ends in
     * ?id=p.q. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
     * Activity.
     */
    private void openStorePage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        context.startActivity(intent);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The listener is registered before the views are looked up; its results reach the UI only
        // through the handler.
        loadThemes();

        currentTheme = ThemeManager.getInstance().getCurrentTheme();
        progressView = findViewById(R.id.theme_progress);
        // Styles the loading overlay: background color, loading text at 16sp, and a spinner tinted
        // with the active theme's status-bar color.
        progressView.setBackgroundColor(getResources().getColor(R.color.lock_bg_white));
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.theme_loading);
        tv.setTextSize(16);
        ProgressBarCircularIndeterminate progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBarCircularIndetermininate);
        progressBar.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getStatusBarColor());
        gridView = (GridView) findViewById(R.id.theme_new_grid_view);
        adapter = new NewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Every cell shows default_picture while loading, for an empty URL and on failure. Images
        // are cached in memory and on disk, follow EXIF orientation, and decode as RGB_565, which
        // uses 2 bytes per pixel instead of 4 for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_picture)
                .showImageForEmptyUri(R.drawable.default_picture)
                .showImageOnFail(R.drawable.default_picture)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes themes directly, because the adapter is backed by the same list.
        ThemeInfo theme = themes.get(position);

        // Matches on package name: with a.b active, tapping a.b shows the already-downloaded
        // toast, and tapping any other package opens its store page.
        if (currentTheme.getPackageName().equals(theme.getPackageName())) {
            ToastUtils.showToast(context.getString(R.string.theme_had_download));
        } else {
            openStorePage(theme.getPackageName());
        }
    }


    /**
     * Binds the fetched themes to grid cells, with item ids equal to positions.
     */
    class NewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewViewHolder holder;
            View view;
            // View-holder reuse: only a new cell is inflated, and its preview view is cached in
            // the tag for recycled cells.
            if (convertView == null) {
                holder = new NewViewHolder();
                view = View.inflate(context, R.layout.theme_new_item, null);

                holder.previewView = (ImageView) view.findViewById(R.id.theme_install_preview);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (NewViewHolder) view.getTag();
            }

            ThemeInfo theme = themes.get(position);
            // The loader fetches the cover into the holder's ImageView using the options built at
            // inflation, with no listener passed.
            ImageLoader.getInstance().displayImage(theme.getCoverUrl(), holder.previewView, imageOptions, null);
            return view;
        }


        class NewViewHolder {
            ImageView previewView;
        }
    }
}
