/*
 * Shows one directory's visible subfolders and audio files in a swipe-to-refresh list. onCreate
 * turns the path argument into an absolute path and starts loadFiles. loadFiles scans the
 * directory on a new thread, builds and sorts FileItem entries, and posts them to a Handler. The
 * Handler runs on the looper of the thread that built the fragment and passes each list to the
 * shared adapter. When there are folders, a second post follows with per-folder counts, and
 * onDestroyView clears the pending load work.
 */
package musicplayer.musicapps.music.mp3player.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.e;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import welbero.player20.musicmate.playermusic.mate20.R;

import musicplayer.musicapps.music.mp3player.data.FileDurationReader;
import musicplayer.musicapps.music.mp3player.folders.FolderAdapter;
import musicplayer.musicapps.music.mp3player.folders.FileItem;
import musicplayer.musicapps.music.mp3player.utils.AlbumUtils;
import musicplayer.musicapps.music.mp3player.utils.AppContextHolder;
import musicplayer.musicapps.music.mp3player.utils.ThemeUtils;
import musicplayer.musicapps.music.mp3player.utils.MusicUtils;

public class FolderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String path;
    private boolean sendPv;
    private List<FileItem> fileList;

    private FolderAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final FragmentHandler handler = new FragmentHandler(this);
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean viewCreated;

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment alive; it drops any message whose fragment is gone or not alive.
     */
    private static final class FragmentHandler extends Handler {
        private WeakReference<FolderFragment> fragmentRef;

        public FragmentHandler(FolderFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }
            FolderFragment fg = fragmentRef.get();
            if (fg != null && fg.isAlive()) {
                // Every post from loadFiles carries a list, so a message whose obj is null leaves
                // the list and the refresh spinner untouched.
                if (msg.obj != null) {
                    fg.fileList = (List<FileItem>) msg.obj;
                    // The adapter gets the data even before the view exists; onCreateView later
                    // attaches that same adapter, which then shows whatever list it already holds.
                    fg.adapter.setDirectories(fg.fileList);
                    if (fg.viewCreated) {
                        fg.adapter.notifyDataSetChanged();
                    }
                    // Posting a result is what ends a pull-to-refresh, so the spinner turns off
                    // when either the first or the second list arrives.
                    if (fg.swipeRefreshLayout != null && fg.swipeRefreshLayout.isRefreshing()) {
                        fg.swipeRefreshLayout.setRefreshing(false);
                    }
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * The argument keys "path" and "sendPV" must match the ones read back in onCreate.
     */
    public static FolderFragment newInstance(String path, boolean sendPV) {
        FolderFragment fg = new FolderFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("sendPV", sendPV);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.getThemeKey(AppContextHolder.getInstance().getContext());
        Bundle args = getArguments();
        if (args != null) {
            path = args.getString("path");
            sendPv = args.getBoolean("sendPV");
            if (!TextUtils.isEmpty(path)){
                File file = new File(path);
                // Normalising to an absolute path lets onCreateView compare it directly with the
                // external storage root to pick the title.
                path = file.getAbsolutePath();
            }
        }
        adapter = new FolderAdapter(getActivity());
        // A freshly built instance has no list yet, so the first scan starts here, before any view
        // exists.
        if (fileList == null){
            loadFiles();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sendPv){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        // With no path there is nothing to list, so the fragment backs out and returns a bare
        // view. swipeRefreshLayout then stays null, which is why later callbacks check it.
        if (TextUtils.isEmpty(path)){
            getActivity().onBackPressed();
            return view;
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.SwipeRefreshLayout);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tb_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        FragmentActivity activity = getActivity();
        String themeKey = ThemeUtils.getThemeKey(activity);
        if (e.c(getActivity(), themeKey) == Color.WHITE){
            // Integer.toHexString of an opaque colour gives eight digits, and substring(2) drops
            // the alpha pair: 0xFF336699 gives "ff336699", then "336699", which fits the HTML font
            // colour attribute.
            String color = Integer.toHexString(e.k(activity, themeKey)).substring(2);
            actionBar.setSubtitle(Html.fromHtml("<font color='#" + color + "'>" + path + "</font>"));
        } else {
            actionBar.setSubtitle(path);
        }

        // Only the exact external storage root gets the fixed storage title; any other directory
        // is titled with its own file name.
        if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            actionBar.setTitle(R.string.storage);
        } else {
            actionBar.setTitle(MusicUtils.getFileName(path));
        }
        setHasOptionsMenu(true);
        // Lets the handler call notifyDataSetChanged only while a view is attached to the adapter.
        viewCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String themeKey = ThemeUtils.getThemeKey(getActivity());
        com.afollestad.appthemeengine.a_2.c(getActivity(), themeKey);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes these items in case another menu contributor added them, so this screen shows
        // neither.
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isAlive()) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            // When consumeHomeClick returns false, the up arrow falls back to the activity's back
            // behaviour.
            if (!consumeHomeClick()) {
                getActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running refresh animation so it is not left spinning when the fragment comes
        // back.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes scans still in flight. A message already queued may still arrive, but with
        // viewCreated false it only updates the adapter's data, without a notify.
        disposables.clear();
        viewCreated = false;
        if (swipeRefreshLayout != null) {
            // Detaches this fragment as the listener before the layout reference is dropped.
            swipeRefreshLayout.setOnRefreshListener(null);
        }
        swipeRefreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Each pull starts a full rescan; its result turns the spinner off through the handler.
        loadFiles();
    }

    private void loadFiles() {
        // The scan runs on a new thread. observeOn only affects the empty completion and the error
        // callbacks, while the list itself reaches the UI through handler messages.
        disposables.add(Completable.fromAction(() -> {
            // With a null path nothing is posted, so the adapter keeps its current contents.
            if (path == null) {
                return;
            }
            final File dir = new File(path);
            final File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Hidden directories are skipped, but files are filtered only by the
                    // audio-name check, so a dot-prefixed audio file still passes.
                    if (file.isDirectory()) {
                        return !file.getName().startsWith(".");
                    } else {
                        return AlbumUtils.isAudioFile(file.getName());
                    }
                }
            });
            // listFiles returns null when the path is not a readable directory. An empty list is
            // posted so the screen clears and any refresh ends.
            if (files == null) {
                handler.obtainMessage(0, new ArrayList(0)).sendToTarget();
                return;
            }

            FileDurationReader durationReader = new FileDurationReader(AppContextHolder.getInstance().getContext());
            List<FileItem> fileItems = new ArrayList<>(files.length);
            boolean hasFolder = false;
            for (File f : files) {
                if (f.exists()) {
                    FileItem item = new FileItem();
                    item.path = f.getAbsolutePath();
                    item.name = f.getName();
                    item.hasSubItems = f.isDirectory();
                    if (item.hasSubItems) {
                        hasFolder = true;
                    } else {
                        if (AlbumUtils.isAudioFile(item.name)) {
                            item.isMediaFolder = true;
                            // Reading durations happens on this background thread, once per audio
                            // file, before anything is shown.
                            item.duration = durationReader.getDuration(item.path);
                        }
                    }
                    fileItems.add(item);
                }
            }

            // Folders sort before files, then by English-lowercased name, with ties broken by
            // case-sensitive order. For example, beta.mp3, Alpha.mp3 and alpha.mp3 become
            // Alpha.mp3, alpha.mp3, beta.mp3, since 'A' (65) is lower than 'a' (97).
            Collections.sort(fileItems, new Comparator<FileItem>() {
                @Override
                public int compare(FileItem lhs, FileItem rhs) {
                    if (lhs.hasSubItems && !rhs.hasSubItems) {
                        return -1;
                    }
                    if (!lhs.hasSubItems && rhs.hasSubItems) {
                        return 1;
                    }
                    String lhsName = lhs.name;
                    String rhsName = rhs.name;

                    if (lhs.name != null) {
                        lhsName = lhs.name.toLowerCase(Locale.ENGLISH);
                    }
                    if (rhs.name != null) {
                        rhsName = rhs.name.toLowerCase(Locale.ENGLISH);
                    }
                    if (!lhsName.equals(rhsName)) {
                        return lhsName.compareTo(rhsName);
                    }
                    return lhs.name != null ? lhs.name.compareTo(rhs.name) : -1;
                }
            });

            // The sorted list is posted at once, so the entries appear before the slower folder
            // counting below finishes.
            handler.obtainMessage(0, fileItems).sendToTarget();

            // Second pass: count subfolders and audio files inside each folder
            if (hasFolder) {
                List<FileItem> list = new ArrayList<>(fileItems.size());
                for (FileItem item : fileItems) {
                    // Counts are written to the object returned by copy(), not to the items
                    // already handed to the adapter in the first post.
                    item = item.copy();
                    list.add(item);
                    if (!item.hasSubItems) {
                        continue;
                    }
                    item.mediaCount = item.subfolderCount = 0;
                    item.isEmpty = true;
                    // An unfiltered listing is used here. isEmpty becomes false for any non-empty
                    // folder, so a folder holding only hidden entries counts as not empty but ends
                    // with both counts at zero.
                    File[] children = new File(item.path).listFiles();
                    if (children == null || children.length == 0) {
                        continue;
                    }

                    item.isEmpty = false;
                    // Only direct children are counted; nested folders are not searched. For
                    // example, a folder holding two mp3 files, one subfolder and a .nomedia file
                    // ends with mediaCount 2 and subfolderCount 1.
                    for (File f : children) {
                        if (f.getName().startsWith(".")){
                            continue;
                        }
                        if (f.exists()) {
                            if (f.isDirectory()) {
                                ++item.subfolderCount;
                            } else {
                                if (AlbumUtils.isAudioFile(f.getName())) {
                                    ++item.mediaCount;
                                }
                            }
                        }
                    }
                }

                // This second list replaces the first in the adapter, with the same order but with
                // counts filled in.
                handler.obtainMessage(0, list).sendToTarget();
            }

        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, e -> e.printStackTrace()));
    }
}
