package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornetia.machine.games.prizeclaw.us.R;
import com.squareup.picasso.Picasso;

/**
 * The room's "doll details" tab. It shows the toy image whose URL the room list stored in
 * prefs "wwxq"/"wwurl" before opening the room.
 */
public class DetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.details_img);
        SharedPreferences preferences = getActivity().getSharedPreferences("wwxq", Context.MODE_PRIVATE);
        String url = preferences.getString("wwurl", "");
        if (!url.isEmpty()) {
            Picasso.with(getActivity()).load(url).into(img);
        }
        return view;
    }
}
