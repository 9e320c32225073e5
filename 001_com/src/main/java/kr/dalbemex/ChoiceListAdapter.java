/*
 * Shows AlertItem rows as an icon plus a name in the alertrow layout, and keeps weak references to
 * the icon views it fills so that recycle can release their images later.
 */
package kr.dalbemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChoiceListAdapter extends ArrayAdapter<AlertItem> {
	private Context m_Context = null;
	private List<AlertItem> alertItem_list = null;

	/**
	 * getView adds one reference each time it sets an icon, so a reused row view can appear in
	 * this list more than once.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	public ChoiceListAdapter(Context context, List<AlertItem> list) {
		super(context, R.layout.alertrow, list);
		m_Context = context;
		alertItem_list = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_Context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.alertrow, null);
		}

		AlertItem p = alertItem_list.get(position);
		if (p != null) {
			ImageView img = (ImageView) v.findViewById(R.id.iv_image);
			TextView txt = (TextView) v.findViewById(R.id.tv_item);

			if (img != null && p.icon != null) {
				img.setImageDrawable(p.icon);
				mRecycleList.add(new WeakReference<View>(img));
			}

			if (txt != null) {
				txt.setText(p.name);
			}

		}

		return v;
	}

	/**
	 * Hands each tracked icon view to RecycleUtils.recursiveRecycle; a view already collected
	 * comes back from get as null.
	 */
	public void recycle() {
		for (WeakReference<View> view : mRecycleList) {
			RecycleUtils.recursiveRecycle(view.get());
		}
	}
}
