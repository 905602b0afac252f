/*
 * Backs an expandable list of device groups, where each group row is a device-specific view picked
 * by the runtime type of the group's head child, and each child row shows one device's name,
 * online state and temperature. Drag callbacks (reorder, group in, group out) clamp their
 * positions to the range of the group list and pass them to the OnDeviceControlListener, which
 * carries out the change; the adapter never edits groups itself. mHidePosition and leftOpenMap are
 * handed to the group views, so a dragged row can be hidden and a left menu's open state is kept
 * when views are rebuilt. Views built before a setter call keep the listener they were given.
 */
package com.gizwits.heatzy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.Glow;
import com.gizwits.heatzy.bean.GlowSimple;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.bean.Onyx;
import com.gizwits.heatzy.bean.Pilote;
import com.gizwits.heatzy.bean.Pilote2;
import com.gizwits.heatzy.bean.ROCKET;
import com.gizwits.heatzy.bean.Shine;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.bean.Vulcane;
import com.gizwits.heatzy.device_view.BloomView;
import com.gizwits.heatzy.device_view.FlamView;
import com.gizwits.heatzy.device_view.GlowSimpleView;
import com.gizwits.heatzy.device_view.GlowView;
import com.gizwits.heatzy.device_view.IneaView;
import com.gizwits.heatzy.device_view.OnyxView;
import com.gizwits.heatzy.device_view.Pilote2View;
import com.gizwits.heatzy.device_view.PiloteView;
import com.gizwits.heatzy.device_view.RocketView;
import com.gizwits.heatzy.device_view.ShineView;
import com.gizwits.heatzy.device_view.SocketView;
import com.gizwits.heatzy.device_view.UpView;
import com.gizwits.heatzy.device_view.VanneView;
import com.gizwits.heatzy.device_view.VulcaneView;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DragExpandableListAdapter extends BaseExpandableListAdapter
		implements DragGridBaseAdapter, DragExpandableBaseAdapter {

	/**
	 * -1 means no row is hidden; setHideItem changes it during a drag, and every group view built
	 * afterwards receives the value.
	 */
	private int mHidePosition = -1;
	private LayoutInflater inflater;
	private ArrayList<Group> groups;
	private Context context;
	private OnDeviceControlListener onDeviceControlListener;
	private OnExpandCollapseListener onExpandCollapseListener;

	/** Left menu open state per device MAC */
	private Map<String, Boolean> leftOpenMap = new HashMap<String, Boolean>();

	/**
	 * The list is held by reference, so changes the listener makes to it appear here once the list
	 * view is notified.
	 */
	public DragExpandableListAdapter(ArrayList<Group> groups, Context context) {
		this.groups = groups;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = groups.get(groupPosition).childDevices.size();
		// A group holding exactly one device reports no children, so it shows nothing when
		// expanded; for example, size 1 gives 0 and size 3 gives 3.
		return size > 1 ? size : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).childDevices.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id does not follow a group
		// after it moves.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A new view is built on every call and convertView is never reused; the first instanceof
		// test that matches decides the view.
		final Group group = groups.get(groupPosition);
		if (group.getHeadChild() instanceof Flam) {
			return new FlamView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}
		if (group.getHeadChild() instanceof Pilote) {
			return new PiloteView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}
		if (group.getHeadChild() instanceof Pilote2) {
			return new Pilote2View(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}

		// Only the Inea, Glow, GlowSimple, BLOOM, Shine and Onyx views also get leftOpenMap, so
		// only they share left-menu state.
		if (group.getHeadChild() instanceof Inea) {
			return new IneaView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener, leftOpenMap);
		}

		if (group.getHeadChild() instanceof Glow) {
			return new GlowView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener, leftOpenMap);
		}
		if (group.getHeadChild() instanceof GlowSimple) {
			return new GlowSimpleView(context, groupPosition, isExpanded,
					group, mHidePosition, onDeviceControlListener,
					onExpandCollapseListener, leftOpenMap);
		}
		if (group.getHeadChild() instanceof ROCKET) {
			return new RocketView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}
		if (group.getHeadChild() instanceof Vulcane) {
			return new VulcaneView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}
		if (group.getHeadChild() instanceof Vanne) {
			return new VanneView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}

		if (group.getHeadChild() instanceof UP) {
			return new UpView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}
		if (group.getHeadChild() instanceof Socket) {
			return new SocketView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener);
		}

		if (group.getHeadChild() instanceof BLOOM) {
			return new BloomView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener, leftOpenMap);
		}
		if (group.getHeadChild() instanceof Shine) {
			return new ShineView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener, leftOpenMap);
		}
		if (group.getHeadChild() instanceof Onyx) {
			return new OnyxView(context, groupPosition, isExpanded, group,
					mHidePosition, onDeviceControlListener,
					onExpandCollapseListener, leftOpenMap);
		}

		// A head child matching none of the tests gets a bare inflated layout with no data bound
		// to it.
		return inflater.inflate(R.layout.item_expandable_list_group_heat, null);

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_expandable_list_child, null);
		final ChildDevice childDevice = groups.get(groupPosition).childDevices
				.get(childPosition);
		final TextView tvStr = (TextView) view.findViewById(R.id.tv_str);
		tvStr.setText(childDevice.name);
		// A virtual device counts as selected without a network check; a real device counts only
		// when its status is GizDeviceControlled.
		boolean isOnline = !childDevice.isVirtual
				&& childDevice.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
		tvStr.setSelected(childDevice.isVirtual || isOnline);
		final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(
				context, new GestureDetector.SimpleOnGestureListener() {
					// Returning true from onDown makes the touch listener claim the down event, so
					// the later events reach the detector and a double tap can be recognised.
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						setAlias(childDevice);
						return true;
					}
				});
		tvStr.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		TextView tvTemperature = (TextView) view.findViewById(R.id.tv_temp);
		// Pilote, Pilote2 and UP children hide the temperature; INVISIBLE keeps its space, so the
		// name stays in the same place.
		if (childDevice instanceof Pilote || childDevice instanceof Pilote2
				|| childDevice instanceof UP) {
			tvTemperature.setVisibility(View.INVISIBLE);
		} else {
			tvTemperature.setVisibility(View.VISIBLE);
			tvTemperature.setText(Tools.floatFormat1(childDevice.getCurTemp())
					+ "°");
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {

		// Both positions are clamped to 0..size-1; with 5 groups, 7 becomes 4 and -2 becomes 0.
		// With no groups, both end at -1 and the equality test returns early.
		if (oldPosition < 0) {
			oldPosition = 0;
		}
		if (oldPosition > groups.size() - 1) {
			oldPosition = groups.size() - 1;
		}

		if (newPosition < 0) {
			newPosition = 0;
		}
		if (newPosition > groups.size() - 1) {
			newPosition = groups.size() - 1;
		}

		// Clamping can make two different inputs equal, for example dragging past the last row
		// from the last row, and that is treated as no move.
		if (newPosition == oldPosition) {
			return;
		}

		// The listener performs the move; without one, the drag changes nothing.
		if (onDeviceControlListener != null) {
			onDeviceControlListener.reorderItem(oldPosition, newPosition);
		}
	}

	@Override
	public void setHideItem(int hidePosition) {
		// notifyDataSetChanged rebuilds all group views so that each one sees the new hide
		// position.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void groupIn(int oldPosition, int newPosition) {

		// This uses the same clamping and equality test as reorderItems, so dropping a group onto
		// itself is ignored.
		if (oldPosition < 0) {
			oldPosition = 0;
		}
		if (oldPosition > groups.size() - 1) {
			oldPosition = groups.size() - 1;
		}

		if (newPosition < 0) {
			newPosition = 0;
		}
		if (newPosition > groups.size() - 1) {
			newPosition = groups.size() - 1;
		}

		if (oldPosition == newPosition) {
			return;
		}

		if (onDeviceControlListener != null) {
			onDeviceControlListener.groupIn(oldPosition, newPosition);
		}

	}

	@Override
	public void groupOut(int oldPosition, int newPosition) {
		// Only oldPosition is clamped; newPosition is passed on unchanged and there is no equality
		// test.
		if (oldPosition < 0) {
			oldPosition = 0;
		}
		if (oldPosition > groups.size() - 1) {
			oldPosition = groups.size() - 1;
		}

		if (onDeviceControlListener != null) {
			onDeviceControlListener.groupOut(oldPosition, newPosition);
		}

	}

	public boolean isSingleChild(int groupPosition) {
		return groups.get(groupPosition).isSingleChild();

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public boolean isLeftMenuOpen(int position) {
		// State is keyed by the head child's MAC address, so it follows the device rather than the
		// row; a MAC with no entry reads as closed.
		String mac = groups.get(position).getHeadChild().getMac();
		if (leftOpenMap.containsKey(mac)) {
			return leftOpenMap.get(mac);
		} else {
			return false;
		}
	}

	/**
	 * A double tap on a child name opens this dialog; the hint shows the current name and the
	 * entered text is trimmed before it is passed on.
	 */
	private void setAlias(final ChildDevice childDevice) {
		final EditText etAlias = new EditText(context);
		etAlias.setHint(childDevice.name);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Nom du produit");
		builder.setView(etAlias);
		builder.setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An empty entry is still passed to onSetAlias; the negative button only closes
				// the dialog.
				if (null != onDeviceControlListener) {
					onDeviceControlListener.onSetAlias(childDevice, etAlias
							.getText().toString().trim());
				}
			}
		});
		builder.setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	public boolean isSameDevice(int one, int another) {
		// Any out-of-range index gives false, which also covers an empty list.
		if (one < 0 || one > groups.size() - 1 || another < 0
				|| another > groups.size() - 1) {
			return false;
		}

		// A Flam head on either side gives false, even when both groups are Flam.
		if (Flam.class == groups.get(one).getHeadChild().getClass()
				|| Flam.class == groups.get(another).getHeadChild().getClass()) {
			return false;
		}

		// The classes are compared exactly rather than with instanceof, so a subclass never
		// matches its parent type.
		if (groups.get(one).getHeadChild().getClass() == groups.get(another)
				.getHeadChild().getClass()) {
			return true;
		}

		return false;
	}

	/**
	 * The listener is passed to group views when they are built, so views that already exist use
	 * the new one only after a rebuild such as notifyDataSetChanged.
	 */
	public void setOnDeviceControlListener(
			OnDeviceControlListener onDeviceControlListener) {
		this.onDeviceControlListener = onDeviceControlListener;
	}

	public void setOnExpandCollapseListener(
			OnExpandCollapseListener onExpandCollapseListener) {
		this.onExpandCollapseListener = onExpandCollapseListener;
	}

}
