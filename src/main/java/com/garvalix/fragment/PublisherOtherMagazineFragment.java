package com.garvalix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.magzter.monthlyfitness.R;
import com.garvalix.adapter.OtherMagazineListAdapter;
import com.garvalix.model.PublisherOtherMagazine;
import com.garvalix.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The publisher's other magazines. A row's button hands the magazine's link to the host.
 */
public class PublisherOtherMagazineFragment extends Fragment {
    private String magazineId, magazineName;
    private OtherMagazineListAdapter otherMagazineListAdapter;

    public interface IPublisherOtherMagazine {
        void onOtherMagazineTapped(String url);
    }

    public static PublisherOtherMagazineFragment newInstance(String magazineId, String magazineName) {
        PublisherOtherMagazineFragment fragment = new PublisherOtherMagazineFragment();
        Bundle args = new Bundle();
        args.putString("magazineId", magazineId);
        args.putString("magazineName", magazineName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magazineId = getArguments().getString("magazineId");
        magazineName = getArguments().getString("magazineName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_other_magazines, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final Context context = getActivity();
        Utility.loadInBackground(new Callable<ArrayList<PublisherOtherMagazine>>() {
            @Override
            public ArrayList<PublisherOtherMagazine> call() throws Exception {
                JSONArray others = new JSONArray(Utility.readService(context, "magazines/" + magazineId + "/others.json"));
                ArrayList<PublisherOtherMagazine> magazines = new ArrayList<>();
                for (int i = 0; i < others.length(); i++) {
                    JSONObject json = others.getJSONObject(i);
                    magazines.add(new PublisherOtherMagazine(json, Utility.getServiceUrl(context, json.optString("img")).toString()));
                }
                return magazines;
            }
        }, new Utility.OnLoaded<ArrayList<PublisherOtherMagazine>>() {
            @Override
            public void onLoaded(ArrayList<PublisherOtherMagazine> magazines) {
                if (isAdded()) {
                    otherMagazineListAdapter = new OtherMagazineListAdapter(magazines, getString(R.string.screen_type), magazineName,
                            (IPublisherOtherMagazine) getActivity(), Glide.with(PublisherOtherMagazineFragment.this));
                    recyclerView.setAdapter(otherMagazineListAdapter);
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (otherMagazineListAdapter != null) {
            otherMagazineListAdapter.clearData();
        }
    }
}
