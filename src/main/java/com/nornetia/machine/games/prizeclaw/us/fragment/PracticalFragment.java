/*
 * Shows a static page: onCreateView inflates the shared fragment_all1 layout without attaching it
 * to the container, and onDetach only calls the superclass.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornetia.machine.games.prizeclaw.us.R;

/**
 * 实用工具
 */
public class PracticalFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all1,container,false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
