/*
 * Abstract base for fragments that handles the action bar's Up/Home item by navigating to the
 * parent activity and passes every other menu item to the platform Fragment.
 */
package com.galvonex.beacon.notify.View;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * Base Fragment
 * <p/>
 * Abstract Class,
 * Include onOptionsItemSelected and onActivityCreated
 */
public abstract class BaseFragment extends Fragment {

    public static final int TITLE_NONE = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Goes to the parent activity declared in the manifest; returning true marks the
                // item as consumed.
                NavUtils.navigateUpFromSameTask(getActivity());
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
