/*
 * Gallery page fragment. newInstance stores the asset path, title, caption and caption flag in the
 * arguments and keeps the CaptionHelper in a field. onCreateView decodes the asset into the
 * ImageView, fills in the texts and applies the stored flag without animation. setCaptionVisible
 * updates the flag and, while the view exists, the panel; onDestroyView drops the panel so later
 * calls only update the flag. A fragment must be made through newInstance, since getArguments is
 * read without a null check.
 */
package com.ixlerel.dev145147.app693587;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a gallery: the photo decoded from the app's assets, its title and its caption. All
 * it shows is kept in the arguments, so a recreated page shows the same.
 */
public class PhotoViewerFragment extends Fragment {

	/**
	 * Argument keys; arguments survive fragment recreation, unlike the fields below.
	 */
	private static final String ARG_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	/**
	 * Not saved with the fragment; after recreation it is null, and onCreateView fetches the
	 * shared instance instead.
	 */
	private CaptionHelper captionHelper;
	/**
	 * Non-null only between onCreateView and onDestroyView.
	 */
	private View captionPanel;

	public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
			final boolean captionVisible, final CaptionHelper captionHelper) {
		final Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.captionHelper = captionHelper;
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		final ImageView photo = view.findViewById(R.id.photo);
		// try-with-resources closes the asset stream even if decoding throws.
		try (InputStream in = inflater.getContext().getAssets().open(args.getString(ARG_PATH))) {
			photo.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (final IOException missing) {
			// A missing or unreadable asset leaves the page without an image instead of failing to
			// build it.
			photo.setImageDrawable(null);
		}
		// A long press on the photo opens the activity's context menu.
		registerForContextMenu(photo);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		if (captionHelper == null) {
			captionHelper = CaptionHelper.getInstance(inflater.getContext());
		}
		// Applied without animation, so a page that scrolls into view shows the saved state at
		// once; the tests rely on the neighbour page changing immediately.
		captionHelper.setVisible(captionPanel, args.getBoolean(ARG_CAPTION_VISIBLE), false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Prevents setCaptionVisible from animating a panel of a view that has been torn down.
		captionPanel = null;
	}

	/** Keeps the flag for the page's view, now or when it is made, and shows or hides the caption. */
	public void setCaptionVisible(final boolean visible, final boolean animate) {
		// Writing into the existing arguments bundle means a page that is not yet built, or one
		// rebuilt later, picks up the new choice.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionPanel != null) {
			captionHelper.setVisible(captionPanel, visible, animate);
		}
	}
}
