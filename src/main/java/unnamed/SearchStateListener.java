/*
 * Reacts to the contacts search view's transitions. While it is showing, the status bar color is
 * reset. Once it is shown, contacts are requested for the fragment's query. When it is hidden, the
 * background color is restored, the view model's query is emptied and both the search bar and the
 * view are cleared. Any other state does nothing.
 */
package unnamed;

import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;
import com.evrizo.mobile.android.ui.viewmodels.ContactsListFragmentViewModel;

public final class SearchStateListener implements SearchView.TransitionListener {
   public final ContactsListFragmentRx fragment;

   public SearchStateListener(ContactsListFragmentRx fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onStateChanged(SearchView searchView, SearchView.TransitionState previousState, SearchView.TransitionState newState) {
      ContactsListFragmentRx fragment;
      if (newState == SearchView.TransitionState.SHOWING) {
         fragment = this.fragment;
         fragment.resetStatusBarColor();
      } else if (newState == SearchView.TransitionState.SHOWN) {
         fragment = this.fragment;
         // The request is made only after the view is fully shown, using whatever query the
         // fragment holds then.
         fragment.requestContacts(fragment.getQuery(), false);
      } else if (newState == SearchView.TransitionState.HIDDEN) {
         this.fragment.setStatusBarColor(this.fragment.requireContext().getColor(R.color.view_background_color));
         ContactsListFragmentViewModel model = this.fragment.viewModel;
         model.getClass();
         // The stored query is emptied before the visible text is cleared.
         model.currentQuery = "";
         SearchBar bar = this.fragment.searchBar;
         // The search bar may not exist, and the search view is cleared either way.
         if (bar != null) {
            bar.clearText();
         }
         searchView.clearText();
      }

   }
}
