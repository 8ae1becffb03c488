/*
 * Fragment base that hands Android whatever view the subclass stored in the field. If the field is
 * still null, the fragment has no UI.
 */
package com.ralverix.ndsgame.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    /**
     * The fragment's view, built by the subclass before it calls onCreateView here.
     */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }
}
