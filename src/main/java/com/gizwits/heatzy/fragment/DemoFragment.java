/*
 * Runs a demo of the heater control screen that works only on in-memory device beans: each user
 * action here changes fields on the devices held in the static groups list. The
 * DragExpandableListAdapter draws the groups and reports taps through OnDeviceControlListener.
 * Most callbacks edit every child of the affected group, usually picking the branch from the head
 * child's type, then call notifyDataSetChanged so the list redraws. Test devices are added through
 * a choice dialog, and the options dialog and boost popup edit groups the same way. initView
 * builds those dialogs before the list, and onDestroy empties the shared list.
 */
package com.gizwits.heatzy.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.activity.BLOOMTimingActivity;
import com.gizwits.heatzy.activity.GlowSimpleTimingActivity;
import com.gizwits.heatzy.activity.GlowTimingActivity;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.OnyxTimingActivity;
import com.gizwits.heatzy.activity.Pilote2TimingActivity;
import com.gizwits.heatzy.activity.RocketTimingActivity;
import com.gizwits.heatzy.activity.SocketTimingActivity;
import com.gizwits.heatzy.activity.StonyTimingActivity;
import com.gizwits.heatzy.activity.TimingActivity;
import com.gizwits.heatzy.activity.UPTimingActivity;
import com.gizwits.heatzy.activity.VanneTimingActivity;
import com.gizwits.heatzy.adapter.DragExpandableListAdapter;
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
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.bean.Vulcane;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.widget.BoostPopupWindow;
import com.gizwits.heatzy.widget.DragExpandableListView;
import com.gizwits.heatzy.widget.OptionsDialog;

import java.util.ArrayList;

public class DemoFragment extends BaseFragment {

    /**
     * Static, so it outlives any one fragment instance until onDestroy clears it. The adapter is
     * built on this same list object, so edits made here show up after notifyDataSetChanged. The
     * index passed to timing activities is a position in this list.
     */
    public static ArrayList<Group> groups = new ArrayList<>();
    @BindView(R.id.list_view)
    DragExpandableListView listView;

    @BindView(R.id.status_bar_holder)
    View statusBar;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.demo_tuto)
    RelativeLayout demoTuto;
    @BindView(R.id.rl_tip)
    RelativeLayout rlTip;

    private DragExpandableListAdapter adapter;

    /**
     * Number put into the next test product name. It is post-incremented on each add, so the first
     * device gets 1 and the second gets 2. It is an instance field, so a new fragment starts again
     * at 1.
     */
    private int testDeviceCount = 1;
    private Dialog chooseDialog;
    private RadioGroup radioGroup;
    /**
     * Id of the radio button currently checked in the add dialog. initDialog sets it to rb0, so
     * confirming without touching the radio group adds a Pilote2.
     */
    private int dialogCheck;
    private OptionsDialog optionsDialog;
    private BoostPopupWindow boostPopupWindow;

    /**
     * Group recorded when a drag starts, and later removed by deleteAlert. onEndDrag leaves it
     * set, so it keeps pointing at the last group whose drag began with a valid index.
     */
    private Group draggingGroup;

    /**
     * Request code for the timing screens. onActivityResult refreshes the list only when this code
     * comes back.
     */
    private final int REQUEST_PROG = 1;

    public static DemoFragment newInstance(){
        return new DemoFragment();
    }

    /**
     * Wires the adapter to the shared groups list and attaches the expand, drag and device control
     * listeners. The setBoost and optionsClick callbacks use boostPopupWindow and optionsDialog,
     * so initDialog must run first, as initView does.
     */
    private void initLv() {
        adapter = new DragExpandableListAdapter(groups, getActivity());
        listView.setAdapter(adapter);

        // The adapter asks for expand or collapse through this listener, and the list view itself
        // performs it by group position.
        adapter.setOnExpandCollapseListener(new OnExpandCollapseListener() {
            @Override
            public void expand(int position) {
                listView.expandGroup(position);
            }

            @Override
            public void collapse(int position) {
                listView.collapseGroup(position);
            }
        });

        // Drag events from the list view. onStartDrag keeps the index only when it lies inside
        // groups. An index of -1, or one past the end, leaves draggingGroup at its previous value.
        listView.setOnLongClickDragListener(new DragExpandableListView.OnLongClickDragListener() {
            @Override
            public void onStartDrag(int index) {
                if (index >= 0 && index < groups.size()) {
                    draggingGroup = groups.get(index);
                }
            }

            @Override
            public void delete() {
                // Removal happens only after the user confirms in the dialog, and it removes
                // whatever draggingGroup holds at that moment.
                deleteAlert();
            }

            @Override
            public void onEndDrag() {

            }
        });

        // Each callback mutates the bean objects in place rather than copying them, so every view
        // bound to the same objects sees the change after the refresh.
        adapter.setOnDeviceControlListener(new OnDeviceControlListener() {

            @Override
            public void onPlugzyOnOff(Group group) {
                // The new state is the inverse of the head child's on_off, and it is written to
                // every child, so a mixed group becomes uniform. For example, head off and others
                // on gives all on. Each child is cast to the head's type, so all children must
                // share it.
                if (group.getHeadChild() instanceof Flam) {
                    boolean isOn = !((Flam) group.getHeadChild()).on_off;
                    for (ChildDevice childDevice : group.childDevices) {
                        Flam flam = (Flam) childDevice;
                        flam.on_off = isOn;
                    }
                    // Refresh happens only inside the Flam and Socket branches. For any other head
                    // type nothing changes and no redraw is requested.
                    adapter.notifyDataSetChanged();
                } else if (group.getHeadChild() instanceof Socket) {
                    boolean isOn = !((Socket) group.getHeadChild()).on_off;
                    for (ChildDevice childDevice : group.childDevices) {
                        Socket socket = (Socket) childDevice;
                        socket.on_off = isOn;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void powReset(final Group group) {
                // Asks first. The negative button does nothing, and the positive button zeroes the
                // power counters.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.confirm_delete_power)
                        .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only Glow and Onyx children have power_dataH and power_dataL
                                // cleared. Children of other types in the same group keep their
                                // values.
                                for (ChildDevice childDevice : group.childDevices) {
                                    if (childDevice instanceof Glow) {
                                        Glow glow = (Glow) childDevice;
                                        glow.power_dataH = 0;
                                        glow.power_dataL = 0;
                                    } else if (childDevice instanceof Onyx) {
                                        Onyx onyx = (Onyx) childDevice;
                                        onyx.power_dataH = 0;
                                        onyx.power_dataL = 0;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .create().show();

            }

            @Override
            public void onSetAlias(Group group, String alias) {
                // A single-device group keeps its device name and group name equal. A multi-device
                // group changes its own name and each child's groupname, but leaves each device's
                // own name as it was.
                if (group.isSingleChild()) {
                    group.childDevices.get(0).name = alias;
                    group.name = alias;
                } else {
                    group.name = alias;
                    for (ChildDevice childDevice : group.childDevices) {
                        childDevice.groupname = alias;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSetAlias(ChildDevice childDevice, String alias) {
                // Overload used for one device inside a group: only that device's name changes.
                // The group name and groupname fields are untouched.
                childDevice.name = alias;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setMode(final Group group, int mode, boolean mut) {
                // Mode 3 means off for the Vulcane, Inea, Glow, Onyx and GlowSimple branches. The
                // ROCKET branch and the fallback branch store 3 like any other mode.
                boolean turnOn = true;
                if (group.getHeadChild() instanceof Vulcane) {
                    // Example: mode 3 makes turnOn false, so each Vulcane stores 3 in mode, or in
                    // timer_mode when mut is true, and gets on_off false. Mode 1 stores 1 and sets
                    // on_off true.
                    turnOn = mode != 3;
                    for (ChildDevice childDevice : group.childDevices) {
                        Vulcane vulcane = (Vulcane) childDevice;
                        // mut picks which field receives the mode: timer_mode when true, mode when
                        // false. on_off is set either way.
                        if (mut) {
                            vulcane.timer_mode = mode;
                        } else {
                            vulcane.mode = mode;
                        }
                        vulcane.on_off = turnOn;
                    }
                } else if (group.getHeadChild() instanceof Inea) {
                    turnOn = mode != 3;
                    for (ChildDevice device : group.childDevices) {
                        // When turning off, Inea keeps its previous mode and only on_off goes
                        // false. When turning on, both fields are written.
                        if (turnOn) {
                            Inea inea = (Inea) device;
                            inea.on_off = true;
                            inea.mode = mode;
                        } else {
                            ((Inea) device).on_off = false;
                        }
                    }
                } else if (group.getHeadChild() instanceof Glow) {
                    turnOn = mode != 3;
                    for (ChildDevice device : group.childDevices) {
                        // Turning on writes both mode and cur_mode, so the two fields agree
                        // afterwards.
                        if (turnOn) {
                            Glow glow = (Glow) device;
                            glow.on_off = true;
                            glow.mode = mode;
                            glow.cur_mode = mode;
                        } else {
                            // While the head has a nonzero derog_mode, the off request is refused
                            // and a confirmation dialog is shown instead. Because the check runs
                            // on the first loop pass, no child is turned off.
                            if (((Glow) group.getHeadChild()).derog_mode != 0) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.turn_off_vac_tip)
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Answering yes only clears derog_mode on every
                                                // child. on_off is left unchanged, so the user must
                                                // request off again.
                                                for (ChildDevice device : group.childDevices) {
                                                    Glow glow = (Glow) device;
                                                    glow.derog_mode = 0;
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        })
                                        .create().show();
                                // Leaves setMode before the shared notifyDataSetChanged at the
                                // end. The dialog's yes handler refreshes on its own.
                                return;
                            } else {
                                ((Glow) device).on_off = false;
                            }

                        }
                    }
                } else if (group.getHeadChild() instanceof Onyx) {
                    // Same rules as the Glow branch: on writes mode and cur_mode, and off is
                    // blocked by a nonzero head derog_mode until the user clears it.
                    turnOn = mode != 3;
                    for (ChildDevice device : group.childDevices) {

                        if (turnOn) {
                            Onyx onyx = (Onyx) device;
                            onyx.on_off = true;
                            onyx.mode = mode;
                            onyx.cur_mode = mode;
                        } else {
                            if (((Onyx) group.getHeadChild()).derog_mode != 0) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.turn_off_vac_tip)
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                for (ChildDevice device : group.childDevices) {
                                                    Onyx onyx = (Onyx) device;
                                                    onyx.derog_mode = 0;
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        })
                                        .create().show();
                                // As in the Glow branch, this return skips the final refresh, and
                                // nothing has been changed yet.
                                return;
                            } else {
                                ((Onyx) device).on_off = false;
                            }

                        }
                    }
                } else if (group.getHeadChild() instanceof GlowSimple) {
                    // GlowSimple follows the Glow rules exactly, including the confirmation that
                    // clears derog_mode before off is allowed.
                    turnOn = mode != 3;
                    for (ChildDevice device : group.childDevices) {

                        if (turnOn) {
                            GlowSimple glowSimple = (GlowSimple) device;
                            glowSimple.on_off = true;
                            glowSimple.mode = mode;
                            glowSimple.cur_mode = mode;
                        } else {
                            if (((GlowSimple) group.getHeadChild()).derog_mode != 0) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.turn_off_vac_tip)
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                for (ChildDevice device : group.childDevices) {
                                                    GlowSimple glow = (GlowSimple) device;
                                                    glow.derog_mode = 0;
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        })
                                        .create().show();
                                return;
                            } else {
                                ((GlowSimple) device).on_off = false;
                            }

                        }
                    }
                } else if (group.getHeadChild() instanceof ROCKET) {
                    // ROCKET stores the mode as given and has no on/off handling, so mode 3 is
                    // stored like any other value.
                    for (ChildDevice childDevice : group.childDevices) {
                        ROCKET rocket = (ROCKET) childDevice;
                        rocket.mode = mode;
                    }

                } else {
                    // Fallback for other head types. Each child is dispatched on its own type.
                    // Vulcane, ROCKET, UP and Socket children are not matched here and keep their
                    // mode.
                    for (ChildDevice device : group.childDevices) {
                        if (device instanceof Pilote) {
                            ((Pilote) device).mode = mode;
                        } else if (device instanceof Pilote2) {
                            ((Pilote2) device).mode = mode;
                        } else if (device instanceof BLOOM) {
                            ((BLOOM) device).mode = mode;
                        } else if (device instanceof Flam) {
                            ((Flam) device).mode = mode;
                        } else if (device instanceof Inea) {
                            ((Inea) device).mode = mode;
                        } else if (device instanceof Glow) {
                            ((Glow) device).mode = mode;
                        } else if (device instanceof Onyx) {
                            ((Onyx) device).mode = mode;
                        } else if (device instanceof GlowSimple) {
                            ((GlowSimple) device).mode = mode;
                        } else if (device instanceof Vanne) {
                            ((Vanne) device).mode = mode;
                        }
                    }
                }
                // One redraw covers every branch that reaches this point. The early returns above
                // skip it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setProg(Group group) {
                Intent intent;
                // The head child's type picks the timing screen. Any type not listed, such as
                // Pilote, Flam or Vulcane, falls through to the generic TimingActivity.
                if (group.getHeadChild() instanceof Inea) {
                    intent = new Intent(getActivity(), StonyTimingActivity.class);
                } else if (group.getHeadChild() instanceof Glow) {
                    intent = new Intent(getActivity(), GlowTimingActivity.class);
                } else if (group.getHeadChild() instanceof Onyx) {
                    intent = new Intent(getActivity(), OnyxTimingActivity.class);
                } else if (group.getHeadChild() instanceof GlowSimple) {
                    intent = new Intent(getActivity(), GlowSimpleTimingActivity.class);
                } else if (group.getHeadChild() instanceof ROCKET) {
                    intent = new Intent(getActivity(), RocketTimingActivity.class);
                } else if (group.getHeadChild() instanceof Vanne) {
                    intent = new Intent(getActivity(), VanneTimingActivity.class);
                } else if (group.getHeadChild() instanceof UP) {
                    intent = new Intent(getActivity(), UPTimingActivity.class);
                } else if (group.getHeadChild() instanceof Pilote2) {
                    intent = new Intent(getActivity(), Pilote2TimingActivity.class);
                } else if (group.getHeadChild() instanceof BLOOM) {
                    intent = new Intent(getActivity(), BLOOMTimingActivity.class);
                } else if (group.getHeadChild() instanceof Socket) {
                    intent = new Intent(getActivity(), SocketTimingActivity.class);
                } else {
                    intent = new Intent(getActivity(), TimingActivity.class);
                }
                intent.putExtra("title", group.name);
                // Position of the group in the shared static list. indexOf returns -1 if the group
                // is no longer in the list.
                intent.putExtra("index", groups.indexOf(group));
                // is_demo is set to true here; the timing screens receive it together with the
                // title and index.
                intent.putExtra("is_demo", true);
                // The result comes back through onActivityResult with REQUEST_PROG, which redraws
                // the list.
                startActivityForResult(intent, REQUEST_PROG);
            }

            @Override
            public void reorderItem(int oldPosition, int newPosition) {
                // The element is removed first, then inserted at newPosition in the shortened
                // list. Example: [a,b,c,d] with old 0 and new 2 gives [b,c,a,d]. No redraw is
                // requested here.
                groups.add(newPosition, groups.remove(oldPosition));
            }

            @Override
            public void groupIn(int fromGroup, int toGroup) {
                // The target is renamed "Zone" only if it held a single device before the move. It
                // is checked before adding, so a group that already had several keeps its name.
                if (groups.get(toGroup).isSingleChild()) {
                    groups.get(toGroup).name = "Zone";
                }
                // Only the first device of the source group is moved. Removing the source group
                // below drops it together with any other devices it held.
                ChildDevice child = groups.get(fromGroup).childDevices.get(0);

                groups.get(toGroup).childDevices.add(child);
                // The source group is removed last because removal shifts later indexes down.
                // Doing it earlier would make toGroup point at the wrong group whenever fromGroup
                // is smaller.
                groups.remove(fromGroup);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void groupOut(int groupIndex, int childIndex) {
                Group group = groups.get(groupIndex);

                ArrayList<ChildDevice> newChildDevices = new ArrayList<>();
                try {
                    // The device is taken out of the old group and becomes the only member of a
                    // new one. A bad childIndex throws here, and the catch returns with groups
                    // unchanged.
                    newChildDevices.add(group.childDevices.remove(childIndex));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }

                // If one device remains, the group takes that device's name again, undoing the
                // "Zone" name set by groupIn.
                if (group.isSingleChild()) {
                    group.name = group.getHeadChild().name;
                }

                Group newGroup = new Group(newChildDevices);
                // The new group is added at the end, and the adapter is told that last index
                // through setHideItem. No notifyDataSetChanged is called here.
                groups.add(newGroup);
                adapter.setHideItem(groups.size() - 1);

            }

            // Comfort setpoint for every child, plus a lowered eco setpoint when the head's
            // current eco is above the new eco value.
            @Override
            public void setCftTmp(Group group, float temp, float eco) {
                int cft;
                int confort;
                int ecoLow = 0;
                int ecoHigh = 0;
                if (group.getHeadChild() instanceof BLOOM) {
                    // BLOOM uses whole degrees: temp 19.7 gives 19, passed as the second argument
                    // with 0 as the first.
                    cft = (int) temp;
                    confort = 0;
                } else {
                    // Other types use tenths, split into low and high bytes. Example: 28.0 gives
                    // 280 = 0x118, so the low byte confort is 24 and the high byte cft is 1. 19.5
                    // gives 195, so the low byte is 195 and the high byte is 0. The cast
                    // truncates.
                    cft = (int) (temp * 10);
                    confort = cft & 0x00ff;
                    cft = (cft & 0xff00) >> 8;
                    // Eco is rewritten only when the head's current eco exceeds the requested eco.
                    // Example: head 17.0 and eco 16.5 give 165, split into low 165 and high 0.
                    if (group.getHeadChild().getEcoTemp() > eco) {
                        int ecoTemp = (int) (eco * 10);
                        ecoLow = ecoTemp & 0x00ff;
                        ecoHigh = (ecoTemp & 0xff00) >> 8;
                    }
                }

                for (ChildDevice device : group.childDevices) {
                    device.setCftTemp(confort, cft);
                    // Both bytes being zero means no eco change. That happens for BLOOM, when the
                    // condition above was false, or when eco itself truncates to 0.
                    if (ecoLow != 0 || ecoHigh != 0) {
                        device.setEcoTemp(ecoLow, ecoHigh);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // Sets the eco setpoint on every child, using the same encoding as the comfort value
            // in setCftTmp.
            @Override
            public void setEcoTmp(Group group, float temp) {
                int eco;
                int ecoLow;
                if (group.getHeadChild() instanceof BLOOM) {
                    // BLOOM passes whole degrees as the second argument with 0 as the first. Other
                    // types pass tenths split into bytes. Example: 16.5 gives 165, so the low byte
                    // is 165 and the high byte is 0.
                    eco = (int) temp;
                    ecoLow = 0;
                } else {
                    eco = (int) (temp * 10);
                    ecoLow = eco & 0x00ff;
                    eco = (eco & 0xff00) >> 8;
                }

                for (ChildDevice device : group.childDevices) {
                    device.setEcoTemp(ecoLow, eco);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setPlugTmg(Group group, float temp) {
                // Children of types not listed, such as Pilote, Pilote2, Vulcane, UP and Socket,
                // keep their offset. The int casts truncate toward zero, so temp -6.5 gives (int)
                // -1.5 = -1 for the whole-degree types.
                for (ChildDevice device : group.childDevices) {
                    // Flam and Vanne store the offset temperature in tenths, the others whole
                    // degrees. For example, temp 14.5 gives Flam 195 and the others 19.
                    if (device instanceof Flam) {
                        ((Flam) device).temp_com = (int) ((5.0f + temp) * 10);
                    } else if (device instanceof Inea) {
                        ((Inea) device).TEMP_COM = (int) (5.0f + temp);
                    } else if (device instanceof Glow) {
                        ((Glow) device).com_temp = (int) (5.0f + temp);
                    } else if (device instanceof Onyx) {
                        ((Onyx) device).com_temp = (int) (5.0f + temp);
                    } else if (device instanceof GlowSimple) {
                        ((GlowSimple) device).com_temp = (int) (5.0f + temp);
                    } else if (device instanceof ROCKET) {
                        ((ROCKET) device).TEMP_COM = (int) (5.0f + temp);
                    } else if (device instanceof Vanne) {
                        ((Vanne) device).temp_com = (int) ((5.0f + temp) * 10);
                    } else if (device instanceof BLOOM) {
                        ((BLOOM) device).com_temp = (int) (5.0f + temp);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void enableTiming(Group group, boolean isOn, boolean isDerog, boolean isBoost) {
                // Every child takes the same isProg value, whatever its device type.
                for (ChildDevice childDevice : group.childDevices) {
                    // For every device, isProg follows the isOn flag.
                    childDevice.isProg = isOn;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setUPMode(Group group, int mode) {
                // Every child is cast to UP, so this callback only suits groups made entirely of
                // UP devices.
                for (ChildDevice childDevice : group.childDevices) {
                    ((UP) childDevice).mode = mode;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setLock(Group group) {
                // Toggles the lock for the whole group based on the head alone: a head value of 0
                // sets every child to 1, and any other value, for example 2, sets every child to
                // 0. A mixed group becomes uniform.
                ChildDevice headChild = group.getHeadChild();
                if (headChild instanceof Pilote2) {
                    if (((Pilote2) group.getHeadChild()).lock_switch == 0) {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((Pilote2) childDevice).lock_switch = 1;
                        }
                    } else {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((Pilote2) childDevice).lock_switch = 0;
                        }
                    }
                } else if (headChild instanceof ROCKET) {
                    if (((ROCKET) group.getHeadChild()).lock_switch == 0) {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((ROCKET) childDevice).lock_switch = 1;
                        }
                    } else {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((ROCKET) childDevice).lock_switch = 0;
                        }
                    }
                } else if (headChild instanceof Glow) {
                    if (((Glow) headChild).LOCK_C == 0) {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((Glow) childDevice).LOCK_C = 1;
                        }
                    } else {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((Glow) childDevice).LOCK_C = 0;
                        }
                    }
                } else if (headChild instanceof Onyx) {
                    if (((Onyx) headChild).LOCK_C == 0) {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((Onyx) childDevice).LOCK_C = 1;
                        }
                    } else {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((Onyx) childDevice).LOCK_C = 0;
                        }
                    }
                } else if (headChild instanceof GlowSimple) {
                    if (((GlowSimple) headChild).LOCK_C == 0) {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((GlowSimple) childDevice).LOCK_C = 1;
                        }
                    } else {
                        for (ChildDevice childDevice : group.childDevices) {
                            ((GlowSimple) childDevice).LOCK_C = 0;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setDerog(final Group group, final int derog_mode, final int time, final int mode) {
                // Long-click dragging is switched off on the list view before either branch runs.
                listView.removeLongClick();
                // A nonzero derog_mode is applied at once. Zero asks the user to confirm leaving
                // the derogation first.
                if (derog_mode != 0) {
                    if (group.getHeadChild() instanceof Pilote2) {
                        for (ChildDevice childDevice : group.childDevices) {
                            Pilote2 pilote2 = (Pilote2) childDevice;
                            pilote2.derog_mode = derog_mode;
                            pilote2.derog_time = time;
                            // -1 means keep each device's current mode; any other value replaces
                            // it along with the derogation fields.
                            if (mode != -1) {
                                pilote2.mode = mode;
                            }
                        }
                    } else if (group.getHeadChild() instanceof BLOOM) {
                        for (ChildDevice childDevice : group.childDevices) {
                            BLOOM bloom = (BLOOM) childDevice;
                            bloom.derog_mode = derog_mode;
                            bloom.derog_time = time;
                            if (mode != -1) {
                                bloom.mode = mode;
                            }
                        }
                    } else if (group.getHeadChild() instanceof Glow) {
                        for (ChildDevice childDevice : group.childDevices) {
                            Glow glow = (Glow) childDevice;
                            glow.derog_mode = derog_mode;
                            glow.derog_time = time;
                            if (mode != -1) {
                                glow.mode = mode;
                            }
                        }
                    } else if (group.getHeadChild() instanceof Onyx) {
                        for (ChildDevice childDevice : group.childDevices) {
                            Onyx onyx = (Onyx) childDevice;
                            onyx.derog_mode = derog_mode;
                            onyx.derog_time = time;
                            if (mode != -1) {
                                onyx.mode = mode;
                            }
                        }
                    } else if (group.getHeadChild() instanceof GlowSimple) {
                        for (ChildDevice childDevice : group.childDevices) {
                            GlowSimple glowSimple = (GlowSimple) childDevice;
                            glowSimple.derog_mode = derog_mode;
                            glowSimple.derog_time = time;
                            if (mode != -1) {
                                glowSimple.mode = mode;
                            }
                        }
                    } else {
                        // Any head type other than Pilote2, BLOOM, Glow, Onyx or GlowSimple is
                        // handled here by casting each child to ROCKET.
                        for (ChildDevice childDevice : group.childDevices) {
                            ROCKET rocket = (ROCKET) childDevice;
                            rocket.derog_mode = derog_mode;
                            rocket.derog_time = time;
                            if (mode != -1) {
                                rocket.mode = mode;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On yes, the handler writes the same fields as the branch above, with
                    // derog_mode 0 and the given time. On no, the devices stay unchanged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.exit_derog));

                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (group.getHeadChild() instanceof Pilote2) {
                                for (ChildDevice childDevice : group.childDevices) {
                                    Pilote2 pilote2 = (Pilote2) childDevice;
                                    pilote2.derog_mode = derog_mode;
                                    pilote2.derog_time = time;
                                    if (mode != -1) {
                                        pilote2.mode = mode;
                                    }
                                }
                            } else if (group.getHeadChild() instanceof BLOOM) {
                                for (ChildDevice childDevice : group.childDevices) {
                                    BLOOM bloom = (BLOOM) childDevice;
                                    bloom.derog_mode = derog_mode;
                                    bloom.derog_time = time;
                                    if (mode != -1) {
                                        bloom.mode = mode;
                                    }
                                }
                            } else if (group.getHeadChild() instanceof Glow) {
                                for (ChildDevice childDevice : group.childDevices) {
                                    Glow glow = (Glow) childDevice;
                                    glow.derog_mode = derog_mode;
                                    glow.derog_time = time;
                                    if (mode != -1) {
                                        glow.mode = mode;
                                    }
                                }
                            } else if (group.getHeadChild() instanceof Onyx) {
                                for (ChildDevice childDevice : group.childDevices) {
                                    Onyx onyx = (Onyx) childDevice;
                                    onyx.derog_mode = derog_mode;
                                    onyx.derog_time = time;
                                    if (mode != -1) {
                                        onyx.mode = mode;
                                    }
                                }
                            } else if (group.getHeadChild() instanceof GlowSimple) {
                                for (ChildDevice childDevice : group.childDevices) {
                                    GlowSimple glowSimple = (GlowSimple) childDevice;
                                    glowSimple.derog_mode = derog_mode;
                                    glowSimple.derog_time = time;
                                    if (mode != -1) {
                                        glowSimple.mode = mode;
                                    }
                                }
                            } else {
                                for (ChildDevice childDevice : group.childDevices) {
                                    ROCKET rocket = (ROCKET) childDevice;
                                    rocket.derog_mode = derog_mode;
                                    rocket.derog_time = time;
                                    if (mode != -1) {
                                        rocket.mode = mode;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });

                    // builder.show() both creates the dialog and displays it.
                    builder.show();
                }


            }

            @Override
            public void setBoost(Group group, int mode, int x, int y) {
                // Long-click dragging is switched off on the list view before the popup opens. The
                // popup is placed with top-left gravity at the x, y position reported by the
                // adapter, relative to root.
                listView.removeLongClick();
                // The popup keeps the group and mode. Its OnBoostSetListener in initDialog writes
                // the devices once the user picks a duration.
                boostPopupWindow.setInfo(group, mode);
                boostPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.TOP, x, y);
            }

            @Override
            public void optionsClick(Group group) {
                // The dialog receives the group, and its confirm handler in initDialog writes
                // presence, window and TEMP_COM on each child.
                optionsDialog.setGroup(group);
                optionsDialog.show();
            }

            @Override
            public void switchPow(Group group) {
                if (group.getHeadChild() instanceof Glow) {
                    // Cycles the power count 0, 1, 2, 3, 4, then back to 0, taking the step from
                    // the head. Example: head 4 gives 5, which wraps to 0 for every child. Head 2
                    // gives 3. Any head value above 3 wraps to 0.
                    int count = ((Glow) group.getHeadChild()).power_cnt + 1;
                    if (count > 4) {
                        count = 0;
                    }
                    for (ChildDevice childDevice : group.childDevices) {
                        Glow glow = (Glow) childDevice;
                        glow.power_cnt = count;
                    }
                } else if (group.getHeadChild() instanceof Onyx) {
                    int count = ((Onyx) group.getHeadChild()).power_cnt + 1;
                    if (count > 4) {
                        count = 0;
                    }
                    for (ChildDevice childDevice : group.childDevices) {
                        Onyx onyx = (Onyx) childDevice;
                        onyx.power_cnt = count;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setAuto(Group group, int mode) {
                // The given mode is written into derog_mode, not mode. Only Glow, Onyx and
                // GlowSimple children change.
                for (ChildDevice device : group.childDevices) {
                    if (device instanceof Glow) {
                        ((Glow) device).derog_mode = mode;
                    } else if (device instanceof Onyx) {
                        ((Onyx) device).derog_mode = mode;
                    } else if (device instanceof GlowSimple) {
                        ((GlowSimple) device).derog_mode = mode;
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Builds the three UI pieces that the list callbacks open: the add-device chooser, the options
     * dialog and the boost popup. It must run before initLv's callbacks can fire.
     */
    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_demo_add, null);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        dialogCheck = R.id.rb0;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the checked id is recorded. The device is created later, when confirm is
                // pressed.
                dialogCheck = checkedId;
            }
        });

        view.findViewById(R.id.bt_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.dismiss();
            }
        });

        view.findViewById(R.id.bt_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is hidden once the first device is added and stays hidden for later
                // adds.
                if (rlTip.getVisibility() == View.VISIBLE) {
                    rlTip.setVisibility(View.GONE);
                }

                // Each case creates one device named from the Produit_test format and
                // testDeviceCount, wraps it in a new single-device group, and appends that group
                // to the end. An id not listed adds nothing, but the list still refreshes and the
                // dialog still closes.
                ArrayList<ChildDevice> childDevices = new ArrayList<>();
                switch (dialogCheck) {
                    case R.id.rb0:
                        childDevices.add(new Pilote2(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb1:
                        childDevices.add(new Flam(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb2:
                        childDevices.add(new Inea(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb3:
                        childDevices.add(new Vulcane(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb4:
                        childDevices.add(new Vanne(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb5:
                        childDevices.add(new UP(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb6:
                        childDevices.add(new ROCKET(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb_bloom:
                        childDevices.add(new BLOOM(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb_glow:
                        childDevices.add(new GlowSimple(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb_onyx:
                        childDevices.add(new Onyx(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;
                    case R.id.rb_socket:
                        childDevices.add(new Socket(String.format(getString(R.string.Produit_test), testDeviceCount++)));
                        groups.add(new Group(childDevices));
                        break;

                }
                adapter.notifyDataSetChanged();
                chooseDialog.dismiss();
            }
        });

        // The chooser is created once, reused for every add, and can be dismissed by cancel.
        chooseDialog = new Dialog(getActivity(), R.style.white_round_corner_dialog);
        chooseDialog.setContentView(view);
        chooseDialog.setCancelable(true);

        optionsDialog = new OptionsDialog(getActivity());
        optionsDialog.setOnConfirmClickListener(new OptionsDialog.OnConfirmClickListener() {
            @Override
            public void confirm(Group group, boolean presence, boolean window, int antiTmp) {
                // Every child is cast to ROCKET. antiTmp is stored in TEMP_COM exactly as
                // received, unlike setPlugTmg, which adds 5. Only the dialog is dismissed here;
                // the list is not refreshed.
                for (ChildDevice device : group.childDevices) {
                    ROCKET rocket = (ROCKET) device;
                    rocket.presence = presence;
                    rocket.window = window;
                    rocket.TEMP_COM = antiTmp;
                }
                optionsDialog.dismiss();
            }
        });

        boostPopupWindow = new BoostPopupWindow(getActivity());
        boostPopupWindow.setOnBoostSetListener(new BoostPopupWindow.OnBoostSetListener() {
            @Override
            public void setBoost(Group group, int mode, int minute) {
                // Writes the chosen mode, derog_mode 2 and the duration in minutes to every child.
                // Pilote2 and BLOOM heads have their own branches, and every other head type is
                // cast to ROCKET.
                if (group.getHeadChild() instanceof Pilote2) {
                    for (ChildDevice childDevice : group.childDevices) {
                        Pilote2 pilote2 = (Pilote2) childDevice;
                        pilote2.mode = mode;
                        pilote2.derog_mode = 2;
                        pilote2.derog_time = minute;
                    }
                } else if (group.getHeadChild() instanceof BLOOM) {
                    for (ChildDevice childDevice : group.childDevices) {
                        BLOOM bloom = (BLOOM) childDevice;
                        bloom.mode = mode;
                        bloom.derog_mode = 2;
                        bloom.derog_time = minute;
                    }
                } else {
                    for (ChildDevice childDevice : group.childDevices) {
                        ROCKET rocket = (ROCKET) childDevice;
                        rocket.mode = mode;
                        rocket.derog_mode = 2;
                        rocket.derog_time = minute;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.ivAdd, R.id.iv_close, R.id.demo_firstclose, R.id.bt_commencer2})
    void doClick(View v) {
        // ivAdd opens the chooser. iv_close closes the host activity. demo_firstclose switches
        // MainActivity to tab 0, or finishes any other host. bt_commencer2 dismisses the tutorial
        // overlay.
        switch (v.getId()) {
            case R.id.ivAdd:
                chooseDialog.show();
                break;
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.demo_firstclose:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchTo(0);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.bt_commencer2:
                demoTuto.setVisibility(View.GONE);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setMenuTintDark();
                }
                // Cleared only here. initView sets it back to true each time the view is built.
                SPUtil.setBoolean(getActivity(), "is_demo_first", false);

                break;
        }
    }

    private void deleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Supprimer");
        builder.setMessage("Êtes-vous sûr de vouloir supprimer ce produit ?");
        builder.setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Null means no drag has recorded a group yet, so confirming does nothing.
                // remove(Object) drops the first matching group.
                if (draggingGroup != null) {
                    groups.remove(draggingGroup);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after any result from a timing screen, even a cancelled one, since that screen
        // may have changed the shared beans.
        if (requestCode == REQUEST_PROG) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initView() {
        // Inside MainActivity the close button is hidden, because leaving goes through
        // demo_firstclose and the tab switch. In any other host it finishes the activity.
        if (getActivity() instanceof MainActivity) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        // Dialogs are built before the list so that boostPopupWindow and optionsDialog exist
        // before any list callback can open them.
        initDialog();
        initLv();

        // Set on every view build, marking the demo tutorial as pending until bt_commencer2 clears
        // it.
        SPUtil.setBoolean(getActivity(), "is_demo_first", true);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMenuTintLight();
        }

    }

    @Override
    public void onDestroy() {
        // The shared static list is cleared here, so the next demo starts empty, even though the
        // list otherwise outlives this fragment.
        listView.release();
        groups.clear();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo;
    }
}
