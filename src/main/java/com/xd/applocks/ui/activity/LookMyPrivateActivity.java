/*
 * Saves intruder photos as JPEG files in the app's private "intruder" folder and shows them in a
 * grid with their file times. savePhoto is called by the unlock screen after a wrong password.
 * Each file is named by the current time in milliseconds, so sorting the names in reverse puts the
 * newest photo first.
 */
package com.xd.applocks.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/**
 * The intruder photos that the unlock screens take on a wrong password, newest first.
 */
public class LookMyPrivateActivity extends BaseActivity {
    /**
     * Listed once in onCreate, so a photo saved while this screen is open appears only after it is
     * opened again.
     */
    private File[] photos;

    public static File getPhotoDir(Context context) {
        return new File(context.getFilesDir(), "intruder");
    }

    public static void savePhoto(Context context, byte[] jpeg) {
        File dir = getPhotoDir(context);
        // The result of mkdirs is ignored. If the folder cannot be made, FileOutputStream throws
        // an IOException, which is logged, and the photo is lost.
        dir.mkdirs();
        // The name is the milliseconds value plus ".jpg". Two photos saved in the same millisecond
        // share a name, and the second overwrites the first.
        try (FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"))) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_my_private);
        findViewById(R.id.ll_title).setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getBaseColor());
        // listFiles returns null when the folder does not exist yet, for example before any photo
        // was taken, or on an I/O error.
        photos = getPhotoDir(this).listFiles();
        if (photos == null) {
            photos = new File[0];
        }
        // File order compares paths. All files share the folder, and their names are digit strings
        // of equal length, so reverse path order is newest first.
        Arrays.sort(photos, Collections.reverseOrder());
        findViewById(R.id.tv_empty).setVisibility(photos.length == 0 ? View.VISIBLE : View.GONE);
        ((GridView) findViewById(R.id.gv_photos)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.length;
            }

            @Override
            public Object getItem(int position) {
                return photos[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_intruder_photo, parent, false);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 4 decodes at a quarter of the width and height, so 1280x960
                // becomes 320x240, about 1/16 of the pixels.
                options.inSampleSize = 4;
                ((ImageView) convertView.findViewById(R.id.iv_photo)).setImageBitmap(
                        BitmapFactory.decodeFile(photos[position].getPath(), options));
                ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                        DateFormat.format("yyyy-MM-dd HH:mm:ss", photos[position].lastModified()));
                return convertView;
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
        super.onClickEvent(v);
    }
}
