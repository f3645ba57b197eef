package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the gallery: shows drawable imagen<n>. The number is kept in the arguments, so a
 * page that the pager rebuilds after a restart shows the same picture.
 */
public class Pagina extends Fragment {

    public void set(String lang, int n, Activity activity) {
        Bundle args = new Bundle();
        args.putInt("n", n);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView iv = new ImageView(getActivity());
        // Found the same way as in Galeria.guardarItem.
        int resourceId = getResources().getIdentifier("imagen" + getArguments().getInt("n"), "drawable", getActivity().getPackageName());
        iv.setImageResource(resourceId);
        return iv;
    }
}
