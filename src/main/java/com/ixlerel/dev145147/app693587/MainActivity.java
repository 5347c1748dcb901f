/*
 * Launcher activity that lists the gallery titles in a ListView built in code and starts the
 * gallery activity for the tapped row. GALLERIES and TITLES are parallel arrays: row i shows
 * TITLES[i] and opens GALLERIES[i]. The tests iterate GALLERIES to run once per gallery and read
 * the list as the first child of the content view, so the order of both arrays and the plain
 * ListView content are relied on.
 */
package com.ixlerel.dev145147.app693587;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher: the galleries by title; a tap opens one. */
public class MainActivity extends AppCompatActivity {

	/**
	 * Order must match TITLES entry for entry, because a row position indexes both arrays. Adding
	 * a gallery means adding to both arrays at the same index.
	 */
	static final Class<?>[] GALLERIES = {
			Photogallery_1587961666_8b1cd654d8_Content.class,
			Photogallery_1587961900_942f064780_Content.class,
			Photogallery_1587962594_186e26d1ae_Content.class,
			Photogallery_1587962759_ba5808b93f_Content.class,
			Photogallery_1587962882_9b6b514bbe_Content.class,
			Photogallery_1587963017_271d995fce_Content.class,
			Photogallery_1587963159_d5947e73a5_Content.class,
			Photogallery_1587963206_9716cb4222_Content.class,
			Photogallery_1587963264_509e7288ea_Content.class,
			Photogallery_1587963324_97f19cca6b_Content.class,
			Photogallery_1587963420_f6e4ffb640_Content.class,
			Photogallery_1587963480_a660626a25_Content.class,
			Photogallery_1587963595_b62a32e695_Content.class,
			Photogallery_1587963740_ce8d79e25b_Content.class,
			Photogallery_1587963828_dab2f3d6ba_Content.class,
	};

	/**
	 * String resource ids, resolved in onCreate; a length different from GALLERIES would mislabel
	 * rows or make a tap index past the end.
	 */
	private static final int[] TITLES = {
			R.string.Photogallery_1587961666_8b1cd654d8_activity_title,
			R.string.Photogallery_1587961900_942f064780_activity_title,
			R.string.Photogallery_1587962594_186e26d1ae_activity_title,
			R.string.Photogallery_1587962759_ba5808b93f_activity_title,
			R.string.Photogallery_1587962882_9b6b514bbe_activity_title,
			R.string.Photogallery_1587963017_271d995fce_activity_title,
			R.string.Photogallery_1587963159_d5947e73a5_activity_title,
			R.string.Photogallery_1587963206_9716cb4222_activity_title,
			R.string.Photogallery_1587963264_509e7288ea_activity_title,
			R.string.Photogallery_1587963324_97f19cca6b_activity_title,
			R.string.Photogallery_1587963420_f6e4ffb640_activity_title,
			R.string.Photogallery_1587963480_a660626a25_activity_title,
			R.string.Photogallery_1587963595_b62a32e695_activity_title,
			R.string.Photogallery_1587963740_ce8d79e25b_activity_title,
			R.string.Photogallery_1587963828_dab2f3d6ba_activity_title,
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titles are resolved once per onCreate into plain strings, which ArrayAdapter shows with
		// toString.
		final String[] titles = new String[TITLES.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		final ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The row position indexes GALLERIES directly; for example, tapping row 2 starts
				// the third class, the one whose title is TITLES[2].
				startActivity(new Intent(MainActivity.this, GALLERIES[position]));
			}
		});
		// The list becomes the whole content with no layout file, so it is the only child of
		// android.R.id.content.
		setContentView(list);
	}
}
