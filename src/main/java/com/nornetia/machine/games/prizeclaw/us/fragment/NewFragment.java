package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornetia.machine.games.prizeclaw.us.R;

/**
 * A plain page like PracticalFragment; the lobbies create it but show it in no tab.
 */
public class NewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all1, container, false);
    }
}
