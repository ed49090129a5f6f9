/*
 * Builds one pager page from its fragment arguments: the asset photo loaded by Glide, its title
 * and caption texts, and a captions block shown or hidden. The arguments bundle holds the page's
 * state. setCaptionsVisible writes the flag there before it touches the view, so a page whose view
 * is made later, or made again, comes up in the last requested state.
 */
package com.mivorio.dev654764.app1048013;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a photo pager: the photo, its title and its caption. A long-press on the photo opens
 * the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * The captions block of the latest view; it is null until onCreateView has run.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ThumbnailCache thumbnailCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ImageView photo = page.findViewById(R.id.photo);
        Glide.with(getActivity()).load("file:///android_asset/" + args.getString(ASSET_PATH)).into(photo);
        // The menu belongs to the activity, so the activity's onCreateContextMenu decides what the
        // long-press offers.
        getActivity().registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captions = page.findViewById(R.id.photo_captions);
        captions.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return page;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Returns early when the view is not made yet or already matches the request, so no fade
        // plays for a change that does nothing.
        if (captions == null || (captions.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            // Fades in from alpha 0 to 1 when showing and out from 1 to 0 when hiding, over 200
            // ms.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(200);
            captions.startAnimation(fade);
        }
        captions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
