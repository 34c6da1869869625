/*
 * Binds a list of magazine entries into RecyclerView rows, choosing a mobile or tab row layout
 * from screenType and loading each cover image through the given Glide request manager. Tapping a
 * row's button sends the entry's news URL, with a referrer parameter appended, to the fragment's
 * callback. clearData empties the list, drops the callback so later taps do nothing, and calls
 * onDestroy on the request manager.
 */
package com.garvalix.adapter;

import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.magzter.monthlyfitness.R;
import com.garvalix.fragment.PublisherOtherMagazineFragment;
import com.garvalix.model.PublisherOtherMagazine;

import java.util.ArrayList;

public class OtherMagazineListAdapter
        extends
        RecyclerView.Adapter<RecyclerView
                .ViewHolder> {

    private ArrayList<PublisherOtherMagazine>
            otherMagazines = new ArrayList<>();

    /**
     * Every row gets the same view type, since screenType is fixed for the adapter's lifetime.
     */
    private final int MOBILE_ITEM = 1,
            TAB_ITEM = 2;
    private String screenType, magazineName;
    private PublisherOtherMagazineFragment.IPublisherOtherMagazine iPublisherOtherMagazine;
    private RequestManager glide;

    public OtherMagazineListAdapter(ArrayList<PublisherOtherMagazine> otherMagazines,
                                    String screenType,
                                    String magazineName,
                                    PublisherOtherMagazineFragment.IPublisherOtherMagazine iPublisherOtherMagazine,
                                    RequestManager glide) {
        this.screenType = screenType;
        this.magazineName = magazineName;
        this.iPublisherOtherMagazine = iPublisherOtherMagazine;
        // The entries are copied into the adapter's own list, so changes to the caller's list do
        // not show until a new adapter is made.
        this.otherMagazines.addAll(otherMagazines);
        this.glide = glide;
    }

    /**
     * After this call getItemCount returns 0. The click handler checks the callback before reading
     * the list.
     */
    public void clearData() {
        otherMagazines.clear();
        iPublisherOtherMagazine = null;
        glide.onDestroy();
    }


    @Override
    public int getItemViewType(int position) {
        // The result ignores position: "1" gives MOBILE_ITEM for every row and anything else gives
        // TAB_ITEM.
        return screenType.equals("1")?MOBILE_ITEM:TAB_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == MOBILE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_magazines_mobile, parent, false);
        } else {
            // Both layouts must contain the ids looked up in OtherMagazinesHolder, or binding
            // fails on a null view.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.othermagazinelistrow, parent, false);
        }
        return new OtherMagazinesHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OtherMagazinesHolder.
        OtherMagazinesHolder otherMagazinesHolder = (OtherMagazinesHolder) holder;
        otherMagazinesHolder.title.setText(otherMagazines.get(position).getMagname());
        otherMagazinesHolder.description.setText(otherMagazines.get(position).getMagdesc());
        // Glide first loads a half-size thumbnail and shows thumb_image_lite until an image
        // arrives. dontAnimate skips the crossfade, so recycled rows do not flash.
        glide.load(otherMagazines.get(position).getImg())
                .thumbnail(0.5f)
                .dontAnimate()
                .placeholder(R.drawable.thumb_image_lite)
                .into(otherMagazinesHolder.image);
        // The button's view id carries the adapter position for the click handler
        otherMagazinesHolder.btnDownload.setId(position);
        otherMagazinesHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read back from the view id at click time, so it is the position
                // the row was last bound with.
                int position = v.getId();
                if (iPublisherOtherMagazine != null) {
                    // The referrer is appended with "&", so news_url is expected to already carry
                    // a query. For example, "...?id=5" becomes "...?id=5&referrer=" followed by
                    // the encoded magazine name.
                    iPublisherOtherMagazine.onOtherMagazineTapped(otherMagazines.get(position).getNews_url()
                            + "&referrer=" + Uri.encode(magazineName));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return otherMagazines.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Glide.clear cancels any pending load for this view, so a late image for an earlier entry
        // does not land on the reused row. The drawable and bitmap are then cleared.
        if(holder!=null&&holder instanceof OtherMagazinesHolder) {
            ImageView imageView = ((OtherMagazinesHolder)holder).image;
            if (imageView != null) {
                Glide.clear(imageView);
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Each holder looks up its views once, when it is created, and binding reuses those
     * references.
     */
    private class OtherMagazinesHolder extends
            RecyclerView
                    .ViewHolder {
        private AppCompatTextView title, description;
        private ImageView image;
        private TextView btnDownload;
        private LinearLayout otherMagazineLinear;

        public OtherMagazinesHolder(View itemView) {
            super(itemView);
            otherMagazineLinear = (LinearLayout) itemView.findViewById(R.id.other_magazine_linear);
            title = (AppCompatTextView) itemView.findViewById(
                    R.id.othermagazinelist_magazinename);
            description = (AppCompatTextView) itemView.findViewById(
                    R.id.othermagazinelist_magazinedescription);
            image = (ImageView) itemView.findViewById(
                    R.id.othermagazinelist_magazineimage);
            btnDownload = (TextView) itemView.findViewById(R.id.btnDownload);
        }
    }

}
