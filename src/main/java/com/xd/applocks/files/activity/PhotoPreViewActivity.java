/*
 * Full-screen pager over hidden photos. A title bar is toggled by taps, and buttons recover or
 * delete the photo in view. onCreate builds PicStore and an empty PhotoPagerAdapter. onStart fills
 * the adapter from the intent's "list" extra and jumps to the page given by the "id" extra.
 * Recover and delete both go through a ConfirmDialog. Its confirm action removes the current item
 * from the adapter's list, refreshes the pager, and only then calls PicStore. The inner adapter
 * loads each page's image from the item's new path with ImageLoader and returns POSITION_NONE, so
 * pages are rebuilt after every change.
 */
package com.xd.applocks.files.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.xd.applocks.R;
import com.xd.applocks.data.HideImage;
import com.xd.applocks.files.video.PhotoItem;
import com.xd.applocks.files.widget.HackyViewPager;
import com.xd.applocks.service.PicStore;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreViewActivity extends BaseActivity {

    private View titleBar;
    private ViewPager pager;
    private PhotoPagerAdapter pagerAdapter;
    protected PicStore imageStore;

    private void showRecoverDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.Custom_dialog);
        // The title is the action text followed by the picture word. The message reverses the
        // order, putting the picture word first.
        String dialogTitle = getString(R.string.file_dialog_recovery) + getString(R.string.pic_preview);
        String dialogMessage = getString(R.string.pic_preview) + getString(R.string.file_dialog_recovery_missage);
        dialog.setTitleText(dialogTitle)
                .setMessage(dialogMessage)
                .setConfirmText(getString(R.string.lock_ok))
                .setCancelText(getString(R.string.lock_cancel))
                .setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        recoverCurrent();
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    protected void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.Custom_dialog);
        String dialogTitle = getString(R.string.file_dialog_del) + getString(R.string.pic_preview);
        String dialogMessage = getString(R.string.pic_preview) + getString(R.string.file_dialog_del_missage);
        dialog.setTitleText(dialogTitle)
                .setMessage(dialogMessage)
                .setConfirmText(getString(R.string.lock_ok))
                .setCancelText(getString(R.string.lock_cancel))
                .setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        deleteCurrent();
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * The adapter's own list is edited in place, and setItems then triggers notifyDataSetChanged.
     * Example: with three photos and page 1 shown, index 1 is removed, two photos remain, and the
     * pager is asked for index 1, which now holds the former third photo.
     */
    protected void recoverCurrent() {
        List<PhotoItem> items = pagerAdapter.getItems();
        if (items != null && !items.isEmpty()) {
            int current = pager.getCurrentItem();
            // PhotoItem is assigned to HideImage here, so every PhotoItem is a HideImage.
            HideImage item = items.remove(current);
            pagerAdapter.setItems(items);
            pager.setCurrentItem(current);

            // The store call comes after the pager update, so the page is gone from the screen
            // before the restore runs.
            imageStore.restoreImage(item);
        }
    }

    /**
     * Same steps as recoverCurrent, but the removed photo goes to deleteImage.
     */
    protected void deleteCurrent() {
        List<PhotoItem> items = pagerAdapter.getItems();
        if (items != null && !items.isEmpty()) {
            int current = pager.getCurrentItem();
            HideImage item = items.remove(current);
            pagerAdapter.setItems(items);
            pager.setCurrentItem(current);

            imageStore.deleteImage(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.pic_hide_img_recovery:
                showRecoverDialog();
                break;
            case R.id.pic_hide_img_del:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview_viewpager);
        pager = (HackyViewPager) findViewById(R.id.file_preview_viewpager);
        titleBar = findViewById(R.id.viewpage_title);
        titleBar.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());

        imageStore = new PicStore(this);
        // The adapter starts with no items, so getCount gives 0 until onStart calls setItems.
        pagerAdapter = new PhotoPagerAdapter(null);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onStart() {
        // This runs on every start, not only the first. The list and the page position are
        // therefore set again from the intent each time the activity becomes visible.
        super.onStart();
        Intent intent = getIntent();
        ArrayList<PhotoItem> list = intent.getParcelableArrayListExtra("list");
        // -1 is the fallback when the "id" extra is absent. In that case the pager keeps its
        // current page.
        int id = intent.getIntExtra("id", -1);
        pagerAdapter.setItems(list);
        if (id != -1) {
            pager.setCurrentItem(id);
        }
        titleBar.setVisibility(View.VISIBLE);
    }

    class PhotoPagerAdapter extends PagerAdapter {
        protected final ImageLoader imageLoader = ImageLoader
                .getInstance();
        private List<PhotoItem> items;
        DisplayImageOptions options;

        public PhotoPagerAdapter(List<PhotoItem> items) {
            this.items = items;
            // Images are cached in memory but not on disk.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(false).build();
        }
        public View createPage(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            if (items != null) {
                // The item's new path is wrapped as a file-scheme URI so ImageLoader reads it from
                // local storage.
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(items.get(position).getNewPathUrl()), photoView,
                        options);
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A plain click and a PhotoView tap both flip the title bar between visible and gone.
            photoView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            return photoView;
        }

        public List<PhotoItem> getItems() {
            return items;
        }

        public void setItems(List<PhotoItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place. After
            // notifyDataSetChanged every page is destroyed and recreated, so a removed photo does
            // not stay on screen.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }
    }

}
