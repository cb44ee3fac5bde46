package com.qualanor.dydbeunlike.interfaces;

import android.support.v4.app.Fragment;

import com.qualanor.dydbeunlike.objects.Congresses;

import java.util.List;

/**
 * Implemented by whoever receives downloaded congress lists; the loaded flag and the target
 * fragment travel with the data.
 */
public interface InterfacesDownloadCongress {
    // Called to send the downloaded data to the fragment
    void chargedFragmentCongress (List<Congresses> data, Boolean loaded, Fragment fragment);
}
