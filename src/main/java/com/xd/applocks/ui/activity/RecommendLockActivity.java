/*
 * Offers up to nine recommended apps to lock after setup, with all shown apps preselected, and
 * locks the chosen packages before moving to the main screen. loadRecommendApps must run before
 * setupGridView, because both the grid and the initial selection come from the list it fills. Grid
 * taps toggle entries in the selection and keep the select button enabled only while at least one
 * entry remains. Skip and back go to the main screen without locking anything.
 */
package com.xd.applocks.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.xd.applocks.R;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.model.RecommendAppInfo;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.ui.BaseActivity;
import com.xd.applocks.ui.adapter.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendLockActivity extends BaseActivity {
    private List<RecommendAppInfo> recommendApps = new ArrayList<>();
    /**
     * Starts as the same first-nine slice the grid shows, so every displayed app begins selected.
     */
    private List<CommLockInfo> selectedLocks = new ArrayList<>();
    private GridView appGrid;
    private RecommendAdapter appAdapter;
    private Button selectButton;
    private CommLockManager lockDataManager;

    private void setupGridView() {
        selectButton = (Button) findViewById(R.id.btn_select);
        appGrid = (GridView) findViewById(R.id.gv_apps);
        // Caps the grid at nine items. With twelve recommendations, items 0 to 8 are shown and the
        // other three never reach the adapter.
        appAdapter = new RecommendAdapter(this, recommendApps.size() > 9 ? recommendApps.subList(0,
                9) : recommendApps);
        appGrid.setAdapter(appAdapter);
        appAdapter.setListener(new RecommendAdapter.OnRecommendSelectedListener() {
            @Override
            public void onItemSelected(CommLockInfo info) {
                // Toggles by contains and remove, so a second tap on the same entry deselects it.
                if (selectedLocks.contains(info)) {
                    selectedLocks.remove(info);
                } else {
                    selectedLocks.add(info);
                }
                if (selectedLocks.size() > 0) {
                    selectButton.setEnabled(true);
                } else {
                    selectButton.setEnabled(false);
                }
            }
        });
    }

    private void loadRecommendApps() {
        lockDataManager = new CommLockManager(this);
        lockDataManager.getCommLockInfoDao();

        recommendApps = lockDataManager.getRecommendApps();
        List<CommLockInfo> locks = new ArrayList<>();
        for (RecommendAppInfo recommendApp : recommendApps) {
            locks.add(recommendApp.getInfo());
        }
        // Uses the same nine-item cap as the grid, so the preselection matches what is visible.
        selectedLocks = locks.size() > 9 ? locks.subList(0, 9) : locks;
    }

    @Override
    public void onClickEvent(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_select:
                // Every entry still selected is locked by package name before leaving.
                for (CommLockInfo lock : selectedLocks) {
                    lockDataManager.lockApp(lock.getPackageName());
                }
                intent = new Intent(this, LockMainActivity.class);
                break;
            case R.id.tv_skip:
                intent = new Intent(this, LockMainActivity.class);
                break;
            default:
                // Any other id returns early, so the activity is not finished.
                return;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_lock);
        loadRecommendApps();
        setupGridView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to the main screen without locking anything and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LockMainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
