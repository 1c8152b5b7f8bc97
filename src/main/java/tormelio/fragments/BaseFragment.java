/*
 * Common base for fragments: a support Fragment that also implements
 * ShareHelper.NavigationListener.
 */
package tormelio.fragments;

import android.support.v4.app.Fragment;

import tormelio.share.ShareHelper.NavigationListener;

public abstract class BaseFragment extends Fragment implements NavigationListener
{
}
