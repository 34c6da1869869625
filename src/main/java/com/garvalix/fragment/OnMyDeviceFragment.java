package com.garvalix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.magzter.monthlyfitness.R;
import com.garvalix.activity.IssueActivity;
import com.garvalix.model.GetMagazineData;
import com.garvalix.model.Issues;
import com.garvalix.utils.Utility;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The magazine's issues that are on the device or downloading, each with its state. A long press
 * on a downloaded issue deletes its file.
 */
public class OnMyDeviceFragment extends Fragment {
    private String magazineId;
    private ListView listView;
    private ArrayList<Issues> deviceIssues = new ArrayList<>();
    private ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> rowAdapter;

    public static OnMyDeviceFragment newInstance(String magazineId) {
        OnMyDeviceFragment fragment = new OnMyDeviceFragment();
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
        listView = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        rowAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_row, rows);
        listView.setAdapter(rowAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String editionId = deviceIssues.get(position).getEditionId();
                if (!Utility.getIssueFile(getActivity(), editionId).delete()) {
                    return false;
                }
                ((IssueActivity) getActivity()).onIssueDeletedFromDevice(editionId);
                getDeviceMagazines();
                return true;
            }
        });
        getDeviceMagazines();
        return listView;
    }

    /**
     * Reloads the magazine's issues and special issues and keeps those on the device or in the
     * download queue.
     */
    public void getDeviceMagazines() {
        final IssueActivity activity = (IssueActivity) getActivity();
        final ArrayList<String> downloadingArrayList = new ArrayList<>(activity.getDownloadingArrayList());
        Utility.loadInBackground(new Callable<ArrayList<Issues>>() {
            @Override
            public ArrayList<Issues> call() throws Exception {
                GetMagazineData metaData = Utility.getMagazineData(activity, magazineId);
                String path = "magazines/" + magazineId + "/" + metaData.getMag_cdn_ver();
                ArrayList<Issues> issues = Utility.getIssues(activity, path + "/issues.json");
                issues.addAll(Utility.getIssues(activity, path + "/special_issues.json"));
                ArrayList<Issues> onDevice = new ArrayList<>();
                for (Issues issue : issues) {
                    if (issue.getDownloadPercentage().equals("100") || downloadingArrayList.contains(issue.getEditionId())) {
                        if (!issue.getDownloadPercentage().equals("100")) {
                            issue.setDownnloadPercentage("");
                        }
                        onDevice.add(issue);
                    }
                }
                return onDevice;
            }
        }, new Utility.OnLoaded<ArrayList<Issues>>() {
            @Override
            public void onLoaded(ArrayList<Issues> onDevice) {
                deviceIssues = onDevice;
                showRows();
            }
        });
    }

    private void showRows() {
        if (!isAdded()) {
            return;
        }
        rows.clear();
        for (Issues issue : deviceIssues) {
            String percentage = issue.getDownloadPercentage();
            rows.add(issue.getEditionName() + "\n" + (percentage.isEmpty() ? getString(R.string.waitingtodownload)
                    : percentage + "% " + getString(percentage.equals("100") ? R.string.downloaded : R.string.downloading)));
        }
        rowAdapter.notifyDataSetChanged();
    }

    public void updateDownloadPercentage(String editionId, String percentage) {
        for (Issues issue : deviceIssues) {
            if (issue.getEditionId().equals(editionId)) {
                issue.setDownnloadPercentage(percentage);
                showRows();
                return;
            }
        }
    }

    public void downloadComplete(String editionId, ArrayList<String> downloadingArrayList) {
        getDeviceMagazines();
    }

    public void stopDownload(String editionId, String percentage, ArrayList<String> downloadingArrayList) {
        getDeviceMagazines();
    }
}
