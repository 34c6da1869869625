package com.garvalix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.magzter.monthlyfitness.R;
import com.garvalix.utils.Utility;

/**
 * The clips tab. Clips are made in the reader, so the page shows one line chosen by login.
 */
public class ClipsFragment extends Fragment {
    private TextView messageView;

    public static ClipsFragment newInstance() {
        return new ClipsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView = (TextView) inflater.inflate(R.layout.fragment_message, container, false);
        checkAndSetClipsLayout();
        return messageView;
    }

    public void checkAndSetClipsLayout() {
        messageView.setText(Utility.getUserDetails(getActivity()).getUserID().equals("0") ? R.string.login_to_see_clips : R.string.no_clips);
    }
}
