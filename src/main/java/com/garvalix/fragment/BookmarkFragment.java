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
 * The bookmarks tab. Bookmarks are made in the reader, so the page shows one line chosen by
 * login.
 */
public class BookmarkFragment extends Fragment {
    private TextView messageView;

    public static BookmarkFragment newInstance(String magazineId) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putString("magazineId", magazineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView = (TextView) inflater.inflate(R.layout.fragment_message, container, false);
        checkAndSetBookmark();
        return messageView;
    }

    public void checkAndSetBookmark() {
        messageView.setText(Utility.getUserDetails(getActivity()).getUserID().equals("0") ? R.string.login_to_see_bookmarks : R.string.no_bookmarks);
    }
}
