package com.torrario;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torrario.dummy.DummyContent;

/**
 * A fragment representing a single Item detail screen.
 */
public class ItemDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The dummy content this fragment is presenting.
     */
    private DummyContent.DummyItem mItem;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the dummy content specified by the fragment
            // arguments.
            mItem = DummyContent.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));

            CollapsingToolbarLayout toolbarLayout = getActivity().findViewById(R.id.toolbar_layout);
            if (toolbarLayout != null) {
                toolbarLayout.setTitle(mItem.content);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_detail, container, false);

        // Show the item's drawable ("w" + id) in the ImageView.
        if (mItem != null) {
            Log.i("image", "w" + mItem.id);
            int resourceId = getResources().getIdentifier("w" + mItem.id, "drawable", "com.the.date.dictator");
            Log.i("image",String.valueOf(resourceId));
            ((ImageView) rootView.findViewById(R.id.item_image)).setImageResource(resourceId);
        }

        return rootView;
    }
}
