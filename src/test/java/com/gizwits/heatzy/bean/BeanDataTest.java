/*
 * Builds device data maps by hand, passes them to each bean's setData, and checks both the fields
 * the beans decode and the maps they build to send back. A day's programme is 12 bytes, each
 * holding four half-hour slots with the first slot in the lowest two bits, so 48 slots make a day.
 * Round trips pack an edited day with one bean and read it back through a fresh reader bean.
 * Packing and unpacking are therefore checked against each other, not against state held in a
 * single object.
 */
package com.gizwits.heatzy.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Beans read a device's data map and pack and unpack its weekly programme, one test per format.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanDataTest {

    /** A data map as a device reports it: the given pairs plus days x 12 programme bytes. */
    private static ConcurrentHashMap<String, Object> report(int days, int pByte, Object... pairs) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        // With days at 0 no programme keys are made, so report(0, 0) holds only the given pairs,
        // or nothing at all.
        for (int i = 1; i <= days; i++) {
            for (int j = 1; j <= 12; j++) {
                map.put("p" + i + "_data" + j, pByte);
            }
        }
        // Pairs alternate key and value and go in after the filler, so a pair can override a
        // programme byte; an odd count would throw at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static int[] slots(int value) {
        // 48 half-hour slots make one day, every one set to the same mode.
        int[] modes = new int[48];
        Arrays.fill(modes, value);
        return modes;
    }

    /** Eco all day, comfort 07:00-09:00, frost at 23:30. */
    private static int[] edited() {
        int[] modes = slots(1);
        // Slot index is hour x 2, so 07:00-09:00 is slots 14 to 17; the end index 18 is exclusive.
        Arrays.fill(modes, 14, 18, 0);
        // Slot 47 is the last half hour, 23:30.
        modes[47] = 2;
        return modes;
    }

    // Pilote2 / BLOOM: p1..p7, sent as three packets of at most 40 keys.

    @Test
    public void pilote2AndBloomSendTheirProgrammeInThreePackets() {
        Pilote2 pilote2 = new Pilote2("Pilote2");
        pilote2.setData(report(7, 0x1B, "mode", 1, "timer_switch", 1, "lock_switch", 1, "time_hour", 14));
        assertEquals(1, pilote2.mode);
        assertEquals(1, pilote2.lock_switch);
        assertEquals(14, pilote2.time_hour);
        // 0x1B is 00 01 10 11 in binary; read two bits at a time from the lowest, its first four
        // slots are 3, 2, 1, 0.
        assertArrayEquals(new int[]{3, 2, 1, 0}, Arrays.copyOf(pilote2.getPData(6), 4));

        BLOOM bloom = new BLOOM("Bloom");
        bloom.setData(report(7, 0x55, "mode", 2, "derog_mode", 2, "derog_time", 30, "cft_temp", 21,
                "eco_temp", 16, "cur_temp", 20, "com_temp", 7, "timer_switch", 1, "time_min", 9));
        assertEquals(2, bloom.mode);
        assertEquals(2, bloom.derog_mode);
        assertEquals(30, bloom.derog_time);
        assertEquals(21f, bloom.getCftTemp(), 0);
        assertEquals(16f, bloom.getEcoTemp(), 0);
        assertEquals(20f, bloom.getCurTemp(), 0);
        assertEquals(9, bloom.time_min);
        // Each 0x55 byte is 01 repeated four times, so every slot of the day reads as 1.
        assertArrayEquals(slots(1), bloom.getPData(3));

        bloom.setMode(6, edited());
        ConcurrentHashMap<String, Object>[] packets = bloom.getPCmd();
        assertEquals(3, packets.length);
        assertEquals(40, packets[0].size());
        assertEquals(40, packets[1].size());
        // 85 keys in all, 7 days x 12 bytes plus timer_switch, are split 40 + 40 + 5, and
        // timer_switch rides in the first packet.
        assertEquals(5, packets[2].size());
        assertEquals(1, packets[0].get("timer_switch"));
        // The last byte of day index 6 holds slots 44-47 = 1, 1, 1, 2, which packs as 1 + (1<<2) +
        // (1<<4) + (2<<6) = 0x95.
        assertEquals(0x95, packets[2].get("p7_data12"));

        // What the device stores from the three packets reads back as the edited programme.
        ConcurrentHashMap<String, Object> stored = report(0, 0);
        for (ConcurrentHashMap<String, Object> packet : packets) {
            stored.putAll(packet);
        }
        // A Pilote2 decodes the keys BLOOM sent, so the two beans share the same p-key layout.
        Pilote2 reader = new Pilote2("reader");
        reader.setData(stored);
        assertArrayEquals(edited(), reader.getPData(6));
        assertArrayEquals(slots(1), reader.getPData(0));
    }

    // Inea / Glow / Onyx / ROCKET: p1..p7 in one map, temperatures as tenths in two bytes.

    @Test
    public void p1ToP7DevicesReadTheirStateAndSendOneMap() {
        ConcurrentHashMap<String, Object> data = report(7, 0x55, "on_off", true, "mode", 1,
                "cft_tempL", 195, "cft_tempH", 0, "eco_tempL", 150, "eco_tempH", 0,
                "cur_tempL", 44, "cur_tempH", 1, "timer_switch", 1, "TEMP_COM", 7, "com_temp", 6,
                "power_cnt", 2, "power_dataL", 44, "power_dataH", 1, "cur_mode", 0,
                "hour", 13, "minute", 5, "LOCK_C", 1, "lock_switch", 0, "derog_mode", 0, "derog_time", 0);

        Inea inea = new Inea("Inea");
        inea.setData(data);
        Glow glow = new Glow("Glow");
        glow.setData(data);
        Onyx onyx = new Onyx("Onyx");
        onyx.setData(data);
        ROCKET rocket = new ROCKET("Rocket");
        rocket.setData(data);
        for (ChildDevice device : new ChildDevice[]{inea, glow, onyx, rocket}) {
            // Temperatures are tenths split over two bytes: 195 + 0 x 256 = 195 gives 19.5, and 44
            // + 1 x 256 = 300 gives 30.0.
            assertEquals(19.5f, device.getCftTemp(), 0.001);
            assertEquals(15f, device.getEcoTemp(), 0.001);
            assertEquals(30f, device.getCurTemp(), 0.001);
        }
        assertEquals(2f, inea.getRectifyTmp(), 0);
        // power_dataL/H combine the same way, 44 + 256 = 300, but with no division by ten.
        assertEquals(300, glow.getPow());
        assertEquals(1, glow.LOCK_C);
        assertEquals(13, rocket.hour);
        assertArrayEquals(slots(1), glow.getPData(4));
        assertArrayEquals(slots(1), rocket.getPData(4));

        inea.setMode(2, edited());
        ConcurrentHashMap<String, Object> cmd = inea.getPCmd();
        // 7 x 12 = 84 programme bytes, plus on_off and timer_switch, make 86.
        assertEquals(86, cmd.size());
        assertEquals(true, cmd.get("on_off"));
        assertEquals(1, cmd.get("timer_switch"));
        // Merging the command over the reported map stands for the device storing it; only day
        // index 2 changes, and day index 3 keeps the reported 0x55 bytes.
        data.putAll(cmd);
        Inea reader = new Inea("reader");
        reader.setData(data);
        assertArrayEquals(edited(), reader.getPData(2));
        assertArrayEquals(slots(1), reader.getPData(3));

        glow.setMode(0, edited());
        // Day index 0 maps to the key prefix p1, so the same 0x95 byte lands in p1_data12.
        assertEquals(0x95, glow.getPCmd().get("p1_data12"));
    }

    // Vanne / UP: five programmes p1..p5 and a programme number per day.

    @Test
    public void vanneAndUpKeepFiveProgrammesAndOnePerDay() {
        UP up = new UP("UP");
        up.setMode(5, edited());
        up.timer_switch = 1;
        up.Monday_mode = 2;
        up.Sunday_mode = 5;
        ConcurrentHashMap<String, Object> cmd = up.getPCmd();
        // 5 programmes x 12 bytes = 60, which leaves 8 keys for timer_switch and the programme
        // number of each day.
        assertEquals(68, cmd.size());

        ConcurrentHashMap<String, Object> data = report(0, 0, "on_off", true, "mode", 3,
                "cft_tempL", 200, "cft_tempH", 0, "eco_tempL", 160, "eco_tempH", 0,
                "cur_tempL", 210, "cur_tempH", 0, "temp_com", 55);
        // The UP command is merged into a report that a Vanne reads, so both beans use the same
        // keys.
        data.putAll(cmd);
        Vanne vanne = new Vanne("Vanne");
        vanne.setData(data);
        assertEquals(20f, vanne.getCftTemp(), 0.001);
        assertEquals(16f, vanne.getEcoTemp(), 0.001);
        assertEquals(21f, vanne.getCurTemp(), 0.001);
        assertEquals(1, vanne.timer_switch);
        // Day 0 is Monday and day 6 is Sunday, as set through Monday_mode and Sunday_mode above.
        assertEquals(2, vanne.getPOfDay(0));
        assertEquals(5, vanne.getPOfDay(6));
        assertArrayEquals(edited(), vanne.getMode(vanne.getPOfDay(6)));
        // Programme 1 stayed in its initial state on the UP, and that state round-trips as all
        // zeros.
        assertArrayEquals(slots(0), vanne.getMode(1));

        UP copy = new UP("copy");
        // setPData copies both the programmes and the per-day numbers from another bean.
        copy.setPData(up);
        assertArrayEquals(edited(), copy.getMode(5));
        assertEquals(5, copy.getPOfDay(6));
    }

    // Flam: state from the device, programme in the cloud as day_data1..12 per scheduler.

    @Test
    public void flamReadsItsStateAndPacksADayInto12Bytes() {
        Flam flam = new Flam("Flam");
        flam.setData(report(0, 0, "on_off", true, "mode", 1, "temp_com", 65, "time_hour", 20,
                "time_min", 15, "cur_temp", 215, "if_online", 1));
        assertTrue(flam.on_off);
        assertEquals(1, flam.mode);
        assertEquals(1.5f, flam.getRectifyTmp(), 0.001);
        // Flam's cur_temp is a single value in tenths, so 215 gives 21.5.
        assertEquals(21.5f, flam.getCurTemp(), 0.001);
        assertEquals(20, flam.time_hour);
        assertEquals(1, flam.if_online);

        FlamMode day = new FlamMode(edited(), 12);
        assertEquals(0x55, day.day_data1);
        // Byte 4 holds slots 12-15 = 1, 1, 0, 0, giving 1 + (1<<2) = 0x05; byte 5 holds 0, 0, 1,
        // 1, giving (1<<4) + (1<<6) = 0x50.
        assertEquals(0x05, day.day_data4);
        assertEquals(0x50, day.day_data5);
        assertEquals(0x95, day.day_data12);
        assertArrayEquals(edited(), day.getMode());
        // The constructor's second argument ends up as time_hour.
        assertEquals(12, day.time_hour);
    }

    @Test
    public void aCloudSchedulerShiftsAcrossMidnightAndItsModeComparesWhole() {
        Scheduler late = new Scheduler("22:30", "mon,sun", new Mode(0, false), true, "");
        // 22:30 plus 3 hours passes midnight, giving 01:30, and each repeat day moves one forward,
        // with sun wrapping round to mon.
        late.switchTimeZone(3);
        assertEquals("01:30 tue,mon", late.time + " " + late.repeat);
        Scheduler early = new Scheduler("01:00", "mon", new Mode(0, false), true, "");
        // 01:00 minus 3 hours goes back past midnight to 22:00 on the previous day, so mon becomes
        // sun.
        early.switchTimeZone(-3);
        assertEquals("22:00 sun", early.time + " " + early.repeat);

        // Two Modes are equal only when both constructor arguments match.
        assertEquals(new Mode(2, true), new Mode(2, true));
        assertNotEquals(new Mode(1, true), new Mode(2, true));
        assertNotEquals(new Mode(2, true), new Mode(0, false));
    }
}
