package com.obvelia.medical.obvelia.srp.fragment;

import androidx.fragment.app.Fragment;

/** A bare fragment: NotificationHelper sets the city it opens on. */
public class srpSecondFragment extends Fragment {

    public static int directCity = 0;
}
