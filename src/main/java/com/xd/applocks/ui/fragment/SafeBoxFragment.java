/*
 * Shows the safe-box page: inflates its layout and fills the list with a SafeBoxAdapter built from
 * the host activity.
 */
package com.xd.applocks.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xd.applocks.R;
import com.xd.applocks.ui.adapter.SafeBoxAdapter;

/**
 * 保险箱
 */

public class SafeBoxFragment extends Fragment {

    private ListView boxList;
    /**
     * Created fresh on every onCreateView; nothing else in this fragment reads or updates it.
     */
    private SafeBoxAdapter boxAdapter;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pager_safebox, null);
        boxAdapter = new SafeBoxAdapter(getActivity());
        boxList = rootView.findViewById(R.id.lv_boxes);
        boxList.setAdapter(boxAdapter);
        return rootView;
    }
}
