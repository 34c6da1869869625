package com.garvalix;

import android.support.v7.widget.RecyclerView;

import com.magzter.monthlyfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IssuesPhoneTest extends MagazineTestSupport {

    @Test
    public void issuesTabShowsTopCardAndBackIssuesWithPrices() {
        startApp();
        waitFor(() -> shown(R.id.issue_list_view) != null && ((RecyclerView) shown(R.id.issue_list_view)).getChildCount() > 0);
        RecyclerView list = shown(R.id.issue_list_view);
        System.out.println("DBG top " + texts(list));
        list.scrollToPosition(3);
        waitFor(() -> texts(list).toString().contains("$ 3.49"));
        System.out.println("DBG " + texts(activity.getWindow().getDecorView()));
    }
}
