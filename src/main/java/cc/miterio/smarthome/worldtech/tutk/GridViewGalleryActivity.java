/*
 * Both folders are read once in onCreate, and one adapter serves them as a single sequence: every
 * picture first, then every recording. Pictures show as downsampled bitmaps decoded on the UI
 * thread as rows bind; recordings show a play icon. Each row carries the file name.
 */
package cc.miterio.smarthome.worldtech.tutk;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A camera's snapshots and recordings (extras snap = its UID, images_path, videos_path): the
 * pictures as thumbnails, then the recordings by file name, each newest first.
 */
public class GridViewGalleryActivity extends Activity {

	private List<File> images;
	private List<File> videos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutk_gallery);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("snap"));
		images = files(getIntent().getStringExtra("images_path"));
		videos = files(getIntent().getStringExtra("videos_path"));
		((GridView) findViewById(R.id.gallery_gv)).setAdapter(new GalleryAdapter());
	}

	/**
	 * A null path, a missing folder or one that cannot be listed all give an empty list. The
	 * reverse sort compares whole path names, so within one folder names run descending;
	 * timestamped names such as yyyyMMddHHmmss therefore come newest first.
	 */
	private static List<File> files(String path) {
		List<File> list = new ArrayList<File>();
		File[] files = path != null ? new File(path).listFiles() : null;
		if (files != null) {
			list.addAll(Arrays.asList(files));
			Collections.sort(list, Collections.reverseOrder());
		}
		return list;
	}

	public void back(View v) {
		finish();
	}

	private class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Positions run over both lists back to back.
			return images.size() + videos.size();
		}

		@Override
		public Object getItem(int position) {
			// With 3 pictures and 2 recordings, position 2 is images.get(2) and position 4 is
			// videos.get(4 - 3), the second recording.
			return position < images.size() ? images.get(position) : videos.get(position - images.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tutk_gallery_item, parent, false);
			}
			File file = (File) getItem(position);
			ImageView thumb_iv = (ImageView) convertView.findViewById(R.id.thumb_iv);
			if (position < images.size()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, one pixel in 16; a
				// file that does not decode yields null and an empty thumbnail.
				options.inSampleSize = 4;
				thumb_iv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
			} else {
				// Recordings are not decoded; they get the platform's play icon.
				thumb_iv.setImageResource(android.R.drawable.ic_media_play);
			}
			((TextView) convertView.findViewById(R.id.name_tv)).setText(file.getName());
			return convertView;
		}
	}
}
