/*
 * Runs the file vault's hide, open, recover and delete flows for pictures, videos, audio and plain
 * files through their screens under Robolectric. Tests make real files in emulated external
 * storage and register the media ones with Media, a content provider bound to the "media"
 * authority, so MediaStore URIs resolve to it. A hiding screen's add button starts a picker whose
 * intent next takes from the application's queue. The helpers idle the main looper after each
 * action so lists and dialogs settle. hidden finds a file's hidden copy through StoragePaths, and
 * the store classes are called directly to check restore paths and stale-record filtering.
 */
package com.xd.applocks.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.StoragePaths;
import com.xd.applocks.data.GroupVideo;
import com.xd.applocks.data.HideFile;
import com.xd.applocks.data.HideImage;
import com.xd.applocks.data.HideVideo;
import com.xd.applocks.files.activity.AudioHideActivity;
import com.xd.applocks.files.activity.AudioPreViewActivity;
import com.xd.applocks.files.activity.FileHideActivity;
import com.xd.applocks.files.activity.FilePreViewActivity;
import com.xd.applocks.files.activity.PhotoPreViewActivity;
import com.xd.applocks.files.activity.PicHideActivity;
import com.xd.applocks.files.activity.PicPreViewActivity;
import com.xd.applocks.files.activity.VideoHideActivity;
import com.xd.applocks.files.activity.VideoPreViewActivity;
import com.xd.applocks.files.adapter.BaseFileAdapter;
import com.xd.applocks.files.storage.FileChecker;
import com.xd.applocks.model.FileModel;
import com.xd.applocks.model.ImageModel;
import com.xd.applocks.service.HideFileManager;
import com.xd.applocks.service.PicStore;
import com.xd.applocks.ui.activity.BuildBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file vault as a user runs it: files made in the emulated external storage, listed by a small
 * MediaStore stand-in, hidden through the pickers, then opened, recovered and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /** MediaStore's "media" provider: rows of files per table; query and delete by id. */
    public static class Media extends ContentProvider {
        /**
         * Each row is {table path, id, file}; tables are told apart by the path of the content
         * URI, e.g. "/external/images/media" for the external images URI.
         */
        final List<Object[]> rows = new ArrayList<>();

        void add(Uri table, long id, File file) {
            rows.add(new Object[]{table.getPath(), id, file});
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Returns a cursor with exactly the requested columns, one row per stored row whose
            // table equals the URI path, in insertion order; selection, arguments and sort order
            // are ignored.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                if (!row[0].equals(uri.getPath())) continue;
                File f = (File) row[2];
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    String c = columns[i];
                    // _id gives the id, _data the path, _size the file length at query time,
                    // duration 0, and any other column the file name; a row for DCIM/a.png answers
                    // "title" with "a.png".
                    values[i] = c.equals("_id") ? row[1] : c.equals("_data") ? f.getPath()
                            : c.equals("_size") ? (Object) f.length() : c.equals("duration") ? (Object) 0L : f.getName();
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // The URI is the table path plus "/id": "/external/images/media/2" deletes id 2 from
            // "/external/images/media".
            String table = uri.getPath().substring(0, uri.getPath().lastIndexOf('/'));
            long id = ContentUris.parseId(uri);
            int before = rows.size();
            // Loops over a copy so removing rows cannot break the iteration; the stored id and the
            // parsed id are both boxed Longs, so equals compares their values.
            for (Object[] row : new ArrayList<>(rows)) {
                if (row[0].equals(table) && row[1].equals(id)) rows.remove(row);
            }
            // Number of rows removed, 0 when nothing matched.
            return before - rows.size();
        }

        /**
         * Only query and delete work on rows; type lookups, inserts and updates return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private Media media;
    private File root;

    @Before
    public void setUp() {
        // External storage is reported mounted before any screen checks its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // "media" is the MediaStore authority, so URIs such as
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI reach this provider.
        media = Robolectric.setupContentProvider(Media.class, "media");
        // All test files are made under this root.
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void picturesHideOpenRecoverAndDelete() throws Exception {
        // Two PNGs in DCIM, registered as image ids 1 and 2.
        File a = picture("a.png"), b = picture("b.png");
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, a);
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, b);
        Activity box = Robolectric.buildActivity(BuildBoxActivity.class).setup().get();
        // Row 0 of the box list opens the picture hiding screen.
        row(box, R.id.lv_boxes, 0).performClick();
        ActivityController<PicHideActivity> hide = next(PicHideActivity.class);
        click(hide.get(), R.id.file_bottom_txt_add);
        PicPreViewActivity pick = next(PicPreViewActivity.class).get();
        // With nothing checked the picker's add button is disabled; check-all enables it, and
        // adding moves both files to their hidden copies.
        assertFalse(pick.findViewById(R.id.file_bottom_txt_add).isEnabled());
        click(pick, R.id.item_file_checkbox_all);
        click(pick, R.id.file_bottom_txt_add);
        assertTrue(pick.isFinishing());
        assertFalse(a.exists() || b.exists());
        assertTrue(hidden(a).exists() && hidden(b).exists());
        assertEquals(0, new PicStore(app).getList().size());

        hide.pause().resume();
        // The open intent carries id 1, and recovering from the photo screen brings back b, so row
        // 1 and id 1 here stand for b's record.
        row(hide.get(), R.id.hide_view_list, 1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("id", -1));
        Activity photo = Robolectric.buildActivity(PhotoPreViewActivity.class, open).setup().get();
        click(photo, R.id.pic_hide_img_recovery);
        // Answers the recovery dialog.
        confirm();
        assertTrue(b.exists());
        assertFalse(hidden(b).exists());

        hide.pause().resume();
        // Only a's record is left; selecting and deleting it removes the hidden copy without
        // restoring it, and the empty view shows.
        assertEquals(1, count(hide.get()));
        select(hide.get(), 0);
        click(hide.get(), R.id.pic_hide_img_del);
        confirm();
        assertFalse(hidden(a).exists() || a.exists());
        assertEquals(View.VISIBLE, hide.get().findViewById(R.id.file_hide_layout_empty).getVisibility());
    }

    @Test
    public void videoHiddenOpensByItsTypeAndDeleteRemovesTheHiddenCopy() throws Exception {
        // clip.mp4 in Movies, registered as video id 3.
        File clip = file(new File(root, "Movies"), "clip.mp4");
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3, clip);
        ActivityController<VideoHideActivity> hide = start(VideoHideActivity.class);
        click(hide.get(), R.id.file_bottom_txt_add);
        Activity pick = next(VideoPreViewActivity.class).get();
        row(pick, R.id.hide_view_list, 0).performClick();
        click(pick, R.id.file_bottom_txt_add);
        assertFalse(clip.exists());

        hide.pause().resume();
        // A hidden video is expected to open with ACTION_VIEW typed video/mp4 for clip.mp4.
        row(hide.get(), R.id.hide_view_list, 0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());

        select(hide.get(), 0);
        click(hide.get(), R.id.pic_hide_img_del);
        confirm();
        assertFalse(hidden(clip).exists() || clip.exists());
        assertEquals(0, count(hide.get()));
    }

    @Test
    public void videoRowReusedForAFolderShowsTheFolderOnly() throws Exception {
        File clip = file(root, "clip.mp4");
        Activity hide = start(VideoHideActivity.class).get();
        AdapterView<?> list = (AdapterView<?>) hide.findViewById(R.id.hide_view_list);
        BaseFileAdapter adapter = (BaseFileAdapter) list.getAdapter();
        // One folder "Trips" and one video are loaded, so position 0 is the folder and position 1
        // the video.
        adapter.setData(Arrays.asList(new GroupVideo(1, -1, "Trips")),
                Arrays.asList(new HideVideo(1L, -1, "clip.mp4", clip.getPath(), clip.getPath(), 0L)), -1);
        list.setVisibility(View.VISIBLE);
        // The video row is passed as convertView for the folder; the folder must show no subtitle
        // and a long press on it must not enter select mode.
        View row = adapter.getView(0, row(hide, R.id.hide_view_list, 1), list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_file_subtitle)).getText().toString());
        row.performLongClick();
        assertFalse(adapter.isSelectMode());
    }

    @Test
    public void audioAddWithNothingSelectedHidesNothingThenHideAndRecover() throws Exception {
        File song = file(new File(root, "Music"), "song.mp3");
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 4, song);
        ActivityController<AudioHideActivity> hide = start(AudioHideActivity.class);
        click(hide.get(), R.id.file_bottom_txt_add);
        Activity pick = next(AudioPreViewActivity.class).get();
        // Adding with nothing selected must leave the song in place.
        click(pick, R.id.file_bottom_txt_add);
        assertTrue(song.exists());

        click(hide.get(), R.id.file_bottom_txt_add);
        pick = next(AudioPreViewActivity.class).get();
        row(pick, R.id.hide_view_list, 0).performClick();
        // One selected row enables the add button.
        assertTrue(pick.findViewById(R.id.file_bottom_txt_add).isEnabled());
        click(pick, R.id.file_bottom_txt_add);
        assertFalse(song.exists());

        hide.pause().resume();
        assertEquals(1, count(hide.get()));
        select(hide.get(), 0);
        // Recovery is started from the hiding screen after selecting row 0, then confirmed.
        click(hide.get(), R.id.pic_hide_img_recovery);
        confirm();
        assertTrue(song.exists());
        assertFalse(hidden(song).exists());
        assertEquals(0, count(hide.get()));
    }

    @Test
    public void fileHiddenFromTheBrowserAndBackStopsAtTheStartFolder() throws Exception {
        // defaultPath is a private static field read by reflection; the browser is expected to
        // open there.
        File start = new File((String) ReflectionHelpers.getStaticField(FilePreViewActivity.class, "defaultPath"));
        File note = file(new File(start, "docs"), "note.txt");
        ActivityController<FileHideActivity> hide = start(FileHideActivity.class);
        click(hide.get(), R.id.file_bottom_txt_add);
        FilePreViewActivity pick = next(FilePreViewActivity.class).get();
        // Opens docs and selects note.txt. The first back press returns to the start folder, with
        // docs listed again, without finishing; the second, at the start folder, finishes, and
        // note stays in place since nothing was added.
        named(pick, "docs").performClick();
        named(pick, "note.txt").performClick();
        click(pick, R.id.btn_back);
        assertFalse(pick.isFinishing());
        assertTrue(named(pick, "docs") != null);
        click(pick, R.id.btn_back);
        assertTrue(pick.isFinishing());
        assertTrue(note.exists());

        // A second round selects note.txt and adds it, moving it to its hidden copy.
        click(hide.get(), R.id.file_bottom_txt_add);
        pick = next(FilePreViewActivity.class).get();
        named(pick, "docs").performClick();
        named(pick, "note.txt").performClick();
        click(pick, R.id.file_bottom_txt_add);
        assertFalse(note.exists());
        assertTrue(hidden(note).exists());
        hide.pause().resume();
        assertEquals(1, count(hide.get()));
    }

    @Test
    public void emptyFolderInTheBrowserListsNothing() throws Exception {
        File start = new File((String) ReflectionHelpers.getStaticField(FilePreViewActivity.class, "defaultPath"));
        file(start, "top.txt");
        new File(start, "Empty").mkdirs();
        // top.txt gives the start folder content, so a zero count after opening Empty comes from
        // the empty folder's listing.
        click(start(FileHideActivity.class).get(), R.id.file_bottom_txt_add);
        FilePreViewActivity pick = next(FilePreViewActivity.class).get();
        named(pick, "Empty").performClick();
        // The folder's listing is read only after idling the main looper.
        idle();
        assertEquals(0, count(pick));
    }

    @Test
    public void checkAllInTheBrowserHidesFilesButNotFolders() throws Exception {
        File start = new File((String) ReflectionHelpers.getStaticField(FilePreViewActivity.class, "defaultPath"));
        File note = file(start, "notes.txt");
        File plans = file(new File(start, "Plans"), "p.txt").getParentFile();
        click(start(FileHideActivity.class).get(), R.id.file_bottom_txt_add);
        FilePreViewActivity pick = next(FilePreViewActivity.class).get();
        idle();
        // Check-all at a start folder holding notes.txt and the Plans folder must hide notes.txt
        // only; Plans stays a directory with no hidden copy.
        click(pick, R.id.item_file_checkbox_all);
        click(pick, R.id.file_bottom_txt_add);
        assertTrue(hidden(note).exists() && plans.isDirectory());
        assertFalse(hidden(plans).exists());
    }

    @Test
    public void sameNamedFilesFromTwoFoldersKeepTheirOwnContent() throws Exception {
        HideFileManager store = new HideFileManager(app);
        // Two files both named readme.txt in different folders, written with "text 0" and "text
        // 1", are hidden into group -1.
        File[] files = {file(new File(root, "Documents"), "readme.txt"), file(new File(root, "Download"), "readme.txt")};
        for (int i = 0; i < 2; i++) {
            Files.write(files[i].toPath(), ("text " + i).getBytes());
            FileModel model = new FileModel();
            model.setName(files[i].getName());
            model.setPath(files[i].getPath());
            assertTrue(store.hideFile(model, -1));
        }
        // Every record in group -1 is restored; each file must get its own content back, so hidden
        // copies of equal names must not overwrite each other.
        for (HideFile row : store.getHiddenFilesByGroup(-1)) {
            assertTrue(store.restoreFile(row));
        }
        for (int i = 0; i < 2; i++) {
            assertEquals("text " + i, new String(Files.readAllBytes(files[i].toPath())));
        }
    }

    @Test
    public void recoverKeepsTheRecordWhenTheOriginalFolderIsGone() throws Exception {
        File dir = new File(root, "Gone");
        // c.png is the only file in Gone; hiding it empties the folder, which is why dir.delete
        // can succeed.
        File pic = file(dir, "c.png");
        PicStore store = new PicStore(app);
        assertTrue(store.addImage(new ImageModel(5, "c.png", pic.getPath(), 1), -1));
        assertTrue(dir.delete());
        HideImage row = store.getHiddenImages(-1).get(0);
        // With the original folder gone, restore returns false and both the record and the hidden
        // copy are kept.
        assertFalse(store.restoreImage(row));
        assertEquals(1, store.getHiddenImages(-1).size());
        assertTrue(hidden(pic).exists());
    }

    @Test
    public void staleRecordsAreOnlyThoseWhoseFilesAreAllGone() throws Exception {
        File kept = file(root, "kept.txt");
        // Three records: stale has neither path on disk, back has its fourth argument on disk,
        // hiddenRow its fifth. Only stale is expected back, so a record is returned only when both
        // of its paths are missing.
        HideFile stale = new HideFile(1L, -1, "x", root + "/none1", root + "/none2", 0L);
        HideFile back = new HideFile(2L, -1, "kept.txt", kept.getPath(), root + "/none3", 0L);
        HideFile hiddenRow = new HideFile(3L, -1, "y", root + "/none4", kept.getPath(), 0L);
        assertEquals(Arrays.asList(stale), FileChecker.filterRestorable(Arrays.asList(stale, back, hiddenRow)));
    }

    private File hidden(File original) {
        // Hidden copy path: the directory StoragePaths gives for the original path, then the name,
        // then the hidden suffix, joined with no separator, so the directory string is expected to
        // end in one.
        return new File(StoragePaths.getHiddenDir(original.getPath()) + original.getName() + StoragePaths.getHiddenSuffix());
    }

    /**
     * Creates the parent folders and writes the file name as its content, so every file is
     * non-empty.
     */
    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f;
    }

    /**
     * Overwrites the content with a real 40 by 30 PNG so the file decodes as an image.
     */
    private File picture(String name) throws Exception {
        File f = file(new File(root, "DCIM"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    /**
     * Takes the next started activity, asserts it is the expected class and builds it with that
     * intent; starts queued in another order fail here.
     */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Idles first so pending list updates apply, then maps the adapter position to a child index
     * by subtracting the first visible position; a row off screen gives null.
     */
    private static View row(Activity activity, int listId, int position) {
        idle();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Counts adapter entries, not laid-out children.
     */
    private static int count(Activity activity) {
        return ((AdapterView<?>) activity.findViewById(R.id.hide_view_list)).getAdapter().getCount();
    }

    /** Long press enters edit mode; the tap that follows selects the row. */
    private static void select(Activity activity, int position) {
        row(activity, R.id.hide_view_list, position).performLongClick();
        row(activity, R.id.hide_view_list, position).performClick();
        idle();
    }

    /**
     * Returns the on-screen child whose tv_file_title equals name, or null; only laid-out children
     * are searched.
     */
    private static View named(Activity activity, String name) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.hide_view_list);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_file_title)).getText().toString())) return child;
        }
        return null;
    }

    /**
     * Clicks confirm on the latest dialog and idles so the confirmed action's posted work
     * finishes.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
    }
}
