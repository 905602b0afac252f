/*
 * Tests DataContainer.makeGroup against the SDK under Robolectric. Setup resets the SDK and both
 * counters, registers and logs in through a listener that captures uid, token and each discovered
 * list, then binds four devices. Each test stores remarks and aliases with setCustomInfo. The
 * makeGroup helper then asks for the bound devices, hands the discovered list to DataContainer,
 * and returns its GROUP_LIST.
 */
package com.gizwits.heatzy.utils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.bean.Pilote2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * makeGroup builds beans from the user's bound devices, groups them into zones and sorts them,
 * from the remarks and aliases the app stored with setCustomInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class DataContainerTest {
    private static final String PILOTE2 = "ACCF23A00005";
    private static final String BLOOM_MAC = "ACCF23A00003";
    private static final String FLAM = "ACCF23A00008";
    private static final String INEA = "ACCF23A00009";
    /**
     * Holds a quote, a comma and braces; the first test requires the zone name to come back
     * unchanged.
     */
    private static final String ZONE = "Étage \"nord\", {1}";

    private String uid;
    private String token;
    /**
     * Replaced on every didDiscovered callback; empty until the first one.
     */
    private List<GizWifiDevice> bound = new ArrayList<>();

    @Before
    public void logInAndBind() {
        GizWifiSDK.reset();
        // makeGroup raises both counters to the highest place and zone id it reads, so they must
        // start at 0 for the asserted 3 and 7.
        Constants.MAX_RANGE = 0;
        Constants.MAX_GID = 0;
        // Set before login and bind so their callbacks land in the fields above.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                DataContainerTest.this.uid = uid;
                DataContainerTest.this.token = token;
            }

            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                bound = deviceList;
            }
        });
        GizWifiSDK.sharedInstance().registerUser("me@example.com", "secret", null, GizUserAccountType.GizUserEmail);
        GizWifiSDK.sharedInstance().userLogin("me@example.com", "secret");
        // The login callback must run first; the binds below use uid and token.
        idle();
        for (String mac : new String[]{PILOTE2, BLOOM_MAC, FLAM, INEA}) {
            GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, mac, "", "");
        }
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private GizWifiDevice device(String mac) {
        for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
            if (device.getMacAddress().equals(mac)) {
                return device;
            }
        }
        // Fails with the MAC in the message instead of returning null.
        throw new AssertionError(mac);
    }

    private List<Group> makeGroup() {
        GizWifiSDK.sharedInstance().getBoundDevices(uid, token, null);
        // The bound list arrives through didDiscovered on the main looper, so bound is only
        // current after this idle.
        idle();
        DataContainer.getInstance().makeGroup(bound, null);
        return DataContainer.getInstance().GROUP_LIST;
    }

    @Test
    public void devicesAreGroupedIntoZonesAndSortedByTheirStoredPlace() {
        device(PILOTE2).setCustomInfo(ChildDevice.makeRemark(3, 0, "", 0), "Salon");
        device(BLOOM_MAC).setCustomInfo(ChildDevice.makeRemark(1, 7, ZONE, 1), "Chambre");
        device(FLAM).setCustomInfo(ChildDevice.makeRemark(2, 7, ZONE, 1), null);
        // Inea's info is not a remark, so it has no stored place or zone.
        device(INEA).setCustomInfo("not one of ours", null);
        idle();

        List<Group> groups = makeGroup();

        // All four devices are listed, but the two zone members share one group.
        assertEquals(4, DataContainer.getInstance().DEVICE_LIST.size());
        assertEquals(3, groups.size());
        // Inea, without a remark, sorts ahead of the zone at places 1–2, and Pilote2 at place 3
        // comes last.
        assertTrue(groups.get(0).getHeadChild() instanceof Inea);
        // With no alias, a group is named by the device's MAC; an alias, as with "Salon", replaces
        // it.
        assertEquals(INEA, groups.get(0).name);
        Group zone = groups.get(1);
        assertEquals(ZONE, zone.name);
        assertEquals(2, zone.childDevices.size());
        assertTrue(zone.childDevices.get(0) instanceof BLOOM);
        assertEquals("Chambre", zone.childDevices.get(0).name);
        assertTrue(zone.childDevices.get(1) instanceof Flam);
        assertTrue(groups.get(2).getHeadChild() instanceof Pilote2);
        assertEquals("Salon", groups.get(2).name);
        assertEquals(3, Constants.MAX_RANGE);
        assertEquals(7, Constants.MAX_GID);
    }

    @Test
    public void aDeviceMovedOutOfItsZoneComesBackAlone() {
        device(BLOOM_MAC).setCustomInfo(ChildDevice.makeRemark(1, 4, ZONE, 1), null);
        device(FLAM).setCustomInfo(ChildDevice.makeRemark(2, 4, ZONE, 1), null);
        device(PILOTE2).setCustomInfo(ChildDevice.makeRemark(3, 0, "", 0), null);
        device(INEA).setCustomInfo(ChildDevice.makeRemark(4, 0, "", 0), null);
        idle();
        assertEquals(3, makeGroup().size());

        // As DevicesFragment.groupOut stores it: same place, no zone.
        ChildDevice flam = DataContainer.getInstance().GROUP_LIST.get(0).childDevices.get(1);
        // Keeps Flam's place 2 but clears the zone id and name.
        flam.device.setCustomInfo(flam.getRemarkStr(flam.range, 0, "", 0), null);
        idle();

        List<Group> groups = makeGroup();
        assertEquals(4, groups.size());
        // Bloom keeps its zone remark, yet with Flam gone it forms a group of one.
        assertTrue(groups.get(0).getHeadChild() instanceof BLOOM);
        assertTrue(groups.get(0).isSingleChild());
        assertTrue(groups.get(1).getHeadChild() instanceof Flam);
        assertEquals(FLAM, groups.get(1).name);
        assertTrue(groups.get(2).getHeadChild() instanceof Pilote2);
        assertTrue(groups.get(3).getHeadChild() instanceof Inea);
    }
}
