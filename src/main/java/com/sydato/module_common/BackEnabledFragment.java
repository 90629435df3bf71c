/*
 * A fragment whose onBackPressed returns false unless a subclass overrides it to consume the
 * press.
 */
package com.sydato.module_common;

import androidx.fragment.app.Fragment;

public class BackEnabledFragment extends Fragment {

    public boolean onBackPressed() {
        return false;
    }
}
