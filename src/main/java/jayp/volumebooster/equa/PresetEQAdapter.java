/*
 * Adapts the static EQValues.soundEffect array to a list, with one row per string, and shows each
 * string in the eqName TextView of an inflated row layout.
 */
package jayp.volumebooster.equa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jayp.volumebooster.R;

public class PresetEQAdapter extends BaseAdapter {
	private Context context = null;

	public PresetEQAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// EQValues.soundEffect must be assigned before the list first asks for its count.
		return EQValues.soundEffect.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a fresh row is inflated and gets its TextView cached in a Holder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_peset_item, null);
			holder = new Holder();
			holder.eqName = (TextView) convertView.findViewById(R.id.eqName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.eqName.setText(EQValues.soundEffect[position]);
		return convertView;
	}

	class Holder {
		TextView eqName;
	}


}
