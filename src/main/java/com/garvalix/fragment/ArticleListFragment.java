package com.garvalix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.magzter.monthlyfitness.R;
import com.garvalix.utils.Utility;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The articles tab: the titles of the magazine's articles, or a line saying there are none.
 */
public class ArticleListFragment extends Fragment {
    private String magazineId;

    public static ArticleListFragment newInstance(String magazineId) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString("magazineId", magazineId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magazineId = getArguments().getString("magazineId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        final Context context = getActivity();
        Utility.loadInBackground(new Callable<ArrayList<String>>() {
            @Override
            public ArrayList<String> call() throws Exception {
                String text = Utility.readService(context, "magazines/" + magazineId + "/articles.json");
                JSONArray articles = new JSONArray(text == null ? "[]" : text);
                ArrayList<String> titles = new ArrayList<>();
                for (int i = 0; i < articles.length(); i++) {
                    titles.add(articles.getJSONObject(i).optString("title"));
                }
                return titles;
            }
        }, new Utility.OnLoaded<ArrayList<String>>() {
            @Override
            public void onLoaded(ArrayList<String> titles) {
                if (isAdded()) {
                    if (titles.isEmpty()) {
                        titles.add(getString(R.string.no_articles));
                    }
                    listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_row, titles));
                }
            }
        });
        return listView;
    }
}
