/*
 * Shared logic for paged lists of wallpapers, ringtones, games or apps, configured through the
 * arguments type, where, category_id and action. Scrolling to the end asks RequestApi for the next
 * page, starting at the adapter's count, and onRequestCompleted hands that page to the adapter. A
 * tap opens DetailViewActivity; in picker mode (an action is set) it selects one item for the set
 * button instead. A long tap starts a contextual action mode whose action removes the checked
 * items from the adapter and deletes them from downloads or favorites storage. Subclasses supply
 * the view, bindviews and setEmptyView.
 */
package com.cyrolin.mtp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.cyrolin.mtp.DetailViewActivity;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.adapters.BaseItemListAdapter;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestAppsData;
import com.cyrolin.mtp.api.requests.GetRequestGamesData;
import com.cyrolin.mtp.api.requests.GetRequestRingtonesData;
import com.cyrolin.mtp.api.requests.GetRequestWallpapersData;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.objects.JsonModels;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseItemListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener {

    /**
     * type picks the content kind (0 wallpapers, 1 ringtones, 2 games, 3 apps, matching the casts
     * in onRequestCompleted); where picks the listing, with 4 downloads and 5 favorites.
     */
    int type;
    int where;
    /**
     * True from onRequestStarted until the request completes or fails; onScroll checks it so that
     * only one page request runs at a time.
     */
    boolean isRefreshing = false;
    BaseItemListAdapter mAdapter;
    /**
     * Cleared for the local listings and once a short page arrives; nothing here sets it back to
     * true.
     */
    boolean isScrollRefreshAllowed = true;
    boolean called = false;
    int start = 0;
    /**
     * Page size: viewClicked asks for this many rows, and a response with fewer rows ends paging.
     */
    int limit = 10;
    String categoryId;
    ActionMode mActionMode;
    Button set;
    boolean category = false;
    String action;
    /**
     * Holds the last page received from the server, not the accumulated list.
     */
    public ArrayList<JsonModels.BaseListData> data;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initialize runs first and calls getView. onActivityCreated comes after onCreateView, so
        // the subclass's view is available here.
        initialize();
        super.onActivityCreated(savedInstanceState);

    }

    private void initialize() {
        // getArguments must be non-null. Missing int keys read as 0, so a fragment started without
        // "type" behaves as a wallpaper list.
        type = getArguments().getInt("type");
        where = getArguments().getInt("where");
        categoryId = getArguments().getString("category_id");
        action = getArguments().getString("action");

        if (categoryId != null) {
            category = true;
        }
        // local listings (downloads, favorites, picker) do not page
        switch (where) {
        case 4:
        case 5:
        case 9:
            isScrollRefreshAllowed = false;
            break;

        default:
            break;
        }

        // The subclass layout must contain R.id.set; it is made visible only when an action was
        // passed, and types other than 0 and 1 keep the layout's own label.
        set = (Button) getView().findViewById(R.id.set);
        set.setOnClickListener(this);
        if (action != null) {
            set.setVisibility(View.VISIBLE);
            switch (type) {
            case 0: // wallpapers
                set.setText(getString(R.string.set_wallpaper));
                break;

            case 1: // ringtones
                set.setText(getString(R.string.set_ringtone));
                break;
            default:
                break;
            }
        }
        bindviews();
    }

    /**
     * Loads the next page. The offset is the adapter's current count and the size is limit, so
     * with 20 items shown it asks for items 20 to 29. The screen size is sent as a "WIDTHxHEIGHT"
     * string such as "1080x1920".
     */
    protected void viewClicked() {
        if (isConnected()) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            RequestApi.getInstance().getListData(
                    this,
                    where,
                    type,
                    categoryId,
                    category,
                    String.valueOf(metrics.widthPixels) + "x"
                            + String.valueOf(metrics.heightPixels),
                    mAdapter.getCount(), limit, getActivity());
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.set:
            // Acts only when an item is checked and uses the first checked position; in picker
            // mode onItemClick keeps at most one item checked.
            if (mAdapter.getCurrentCheckedPositions().size() > 0) {
                int position = mAdapter.getCurrentCheckedPositions().get(0);

                if (action != null
                        && action.equals(Intent.ACTION_SET_WALLPAPER)) {

                    File f = new File(mAdapter.getItem(position).path);

                    // If the file is missing, nothing happens and the activity stays open; the
                    // ringtone branch below behaves the same way.
                    if (f.exists()) {
                        MyTinyPhoneUtils.setWallpaper(f, getActivity());
                        getActivity().finish();
                    }

                } else if (action != null
                        && action.equals(RingtoneManager.ACTION_RINGTONE_PICKER)) {
                    File f = new File(mAdapter.getItem(position).path);

                    if (f.exists()) {
                        Intent i = new Intent();
                        // If no ringtone Uri comes back, RESULT_OK is still returned, but without
                        // EXTRA_RINGTONE_PICKED_URI.
                        Uri newUri = MyTinyPhoneUtils.getRingtoneUri(f,
                                mAdapter.getItem(position).title, getActivity());
                        if (newUri != null) {
                            i.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                                    newUri);
                        }

                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }

                }
            }
            break;

        default:
            break;
        }
        super.onClick(v);
    }

    /**
     * Toggles the position, then keeps the action mode in step: it starts on the first checked
     * item and finishes when none are left. Its title shows the count, for example "3 selected".
     */
    public void onListItemCheck(int position) {

        mAdapter.toggleSelection(position);
        System.out.println("clicked");
        boolean hasCheckedItems = mAdapter.getCurrentCheckedPositions().size() > 0;
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((SherlockFragmentActivity) getActivity())
                    .startActionMode(new ActionModeCallback());
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mAdapter
                    .getCurrentCheckedPositions().size()) + " selected");
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        /**
         * Every menu item runs the same removal. Checked positions at or beyond getCount are
         * skipped, so their slots in ids and paths stay null.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            ArrayList<Integer> selected = mAdapter.getCurrentCheckedPositions();

            String[] ids = new String[selected.size()];

            String[] paths = new String[selected.size()];

            // Removing items from a copy leaves the adapter's list unchanged while the loop still
            // looks items up by their original positions.
            ArrayList<JsonModels.BaseListData> data = new ArrayList<JsonModels.BaseListData>(
                    mAdapter.getData());
            for (int i = 0; i < selected.size(); i++) {

                if (selected.get(i) < mAdapter.getCount()) {

                    JsonModels.BaseListData temp = mAdapter.getItem(selected
                            .get(i));
                    ids[i] = temp.id;
                    // downloads
                    if (where == 4) {
                        // paths is filled only for downloads; for other listings its entries stay
                        // null.
                        paths[i] = temp.path;
                    }
                    data.remove(temp);

                }
            }
            mAdapter.clearData();
            mAdapter.setData(data);

            switch (where) {
            case 4: // downloads
                MyDownloadsHelper.getInstance(getActivity()).delete(type, ids,
                        paths);
                break;
            case 5: // favorites
                MyFavoritesHelper.getInstance(getActivity()).deleteFavItem(
                        type, ids);
                break;

            default:
                break;
            }
            // Finishing the mode triggers onDestroyActionMode, which clears the selection and
            // resets mActionMode.
            mode.finish(); // Action picked, so close the CAB
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mAdapter.clearSelection();
            mActionMode = null;
        }

    }

    /**
     * isRefreshing is set after the spinner is shown and cleared again in onRequestCompleted or
     * onRequestFailed.
     */
    public <T> void onRequestStarted(BaseTask<T> task) {

        super.onRequestStarted(task);
        isRefreshing = true;

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // The task is cast according to type, so it must be the request class for that type or
        // a ClassCastException is thrown. An unknown type keeps the data from the previous
        // response.
        switch (type) {
        case 0:
            data = ((JsonModels.Wallpapers) ((GetRequestWallpapersData) task)
                    .getProcessedData()).wallpapers;
            break;
        case 1:
            data = ((JsonModels.Ringtones) ((GetRequestRingtonesData) task)
                    .getProcessedData()).ringtones;
            break;
        case 2:
            data = ((JsonModels.Games) ((GetRequestGamesData) task).getProcessedData()).games;
            break;
        case 3:
            data = ((JsonModels.Apps) ((GetRequestAppsData) task).getProcessedData()).apps;
            break;

        default:
            break;
        }
        // A page shorter than limit marks the end: with limit 10, a response of 7 items stops
        // further loads on scroll, and so does a null list.
        if (data == null || data.size() < limit) {
            isScrollRefreshAllowed = false;
        }
        mAdapter.setData(data);
        setEmptyView();
        isRefreshing = false;
        super.onRequestCompleted(task);

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // Clears isRefreshing without touching isScrollRefreshAllowed, so the next scroll to the
        // end tries the same page again.
        isRefreshing = false;
        setEmptyView();
        super.onRequestFailed(task);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // While an action mode is open, taps toggle selection instead. In picker mode, tapping the
        // selected item unselects it and disables set, and tapping any other item replaces the
        // selection.
        if (mActionMode == null) {

            if (action != null) {
                if (mAdapter.getCurrentCheckedPositions().contains(position)) {
                    mAdapter.removeSelection(position);
                    set.setEnabled(false);
                } else {
                    mAdapter.clearSelection();
                    mAdapter.setNewSelection(position);
                    set.setEnabled(true);
                }

            } else {
                // The detail screen always gets type, thumbnail, id and title; the json extra is
                // added only for downloads and favorites.
                Intent i = new Intent(getActivity(), DetailViewActivity.class);

                i.putExtra("type", type);

                // downloads and favorites pass the stored item along
                if (where == 4
                        || where == 5) {
                    i.putExtra("json",
                            new Gson().toJson(mAdapter.getItem(position)));
                }

                i.putExtra("thumbnail", mAdapter.getItem(position).thumbnail);
                i.putExtra("id", mAdapter.getItem(position).id);
                i.putExtra("title", mAdapter.getItem(position).title);
                startActivity(i);
            }

        } else {
            onListItemCheck(position);

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // A long press always goes through onListItemCheck, and returning true consumes it.
        onListItemCheck(position);

        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires once the last row is on screen: for example, 15 + 5 visible >= 20 total. onScroll
        // is called repeatedly while the list moves, so the isRefreshing check is what stops
        // duplicate requests.
        if (view.getAdapter() != null
                && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
            if (!isRefreshing && isScrollRefreshAllowed) {
                viewClicked();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Called at the end of initialize, once the arguments and the set button are ready.
     */
    public abstract void bindviews();


    /**
     * Called after every completed or failed request so the subclass can show or hide its empty
     * state.
     */
    public abstract void setEmptyView();

}
