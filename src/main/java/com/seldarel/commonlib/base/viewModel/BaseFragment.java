package com.seldarel.commonlib.base.viewModel;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments shown in a {@link BaseActivity}.
 */
public abstract class BaseFragment extends Fragment {
}
