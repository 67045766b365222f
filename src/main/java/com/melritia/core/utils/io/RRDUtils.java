/*
 * Wraps the jrobin round-robin database library around one RRD file per host path. createDb builds
 * the file with one datasource per key and three archives, updateDb writes one timestamped sample,
 * and the read methods open the file read-only and fetch rows from the archive selected by a slice
 * of tokens. They return the rows as TSData lists or as maps keyed by datasource. Input times are
 * in seconds, while TSData times and returned Dates are in milliseconds. Each method opens its own
 * RrdDb, so no handle is shared between calls.
 */
package com.melritia.core.utils.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jrobin.core.FetchData;
import org.jrobin.core.FetchRequest;
import org.jrobin.core.RrdBackendFactory;
import org.jrobin.core.RrdDb;
import org.jrobin.core.RrdDef;
import org.jrobin.core.RrdException;
import org.jrobin.core.Sample;

public final class RRDUtils {
    /**
     * Filled once by the static block below, before any method runs; chars 0 to 6 name the
     * consolidation function used by archives and fetches, and chars 7 to 11 name the datasource
     * type.
     */
    private static String tokens;
    private static final String GAUGE = "GAUGE";
    private static final String AVERAGE = "AVERAGE";

    static {
        String tempKey = "qfCX][gamyGC";
        char mk = '0';
        char[] ck = tempKey.toCharArray();
        try {
            // Each char is XORed with the running key, which then becomes (key + decoded char) &
            // 62, so every char depends on all earlier ones and the key stays even and within 0 to
            // 62.
            for (int i = 0; i < ck.length; i++) {
                ck[i] = (char)(ck[i] ^ mk);
                mk = (char)((mk + ck[i]) & 62);
            }
        } catch (RuntimeException re) {
            throw re;
        }

        tokens = String.copyValueOf(ck);
        // jrobin's default NIO backend unmaps files through sun.misc.Cleaner, which JDK 9 and later lack
        try {
            // This has to run before the first RrdDb is created, which is why it sits in the
            // static block.
            RrdBackendFactory.setDefaultFactory("FILE");
        } catch (RrdException alreadyChosen) {
            // another user of jrobin created an RRD first: its backend stays
        }
    }

    /**
     * The host argument is used as the RRD file path; start and step are in seconds, and the
     * heartbeat of two steps marks a datasource unknown when updates stop for longer than that.
     */
    public static void createDb(String host, long start, int step, List<String> keyIds, int retentionDay) throws IOException, RrdException {
        RrdDef rrdDef = new RrdDef(host, start, step);
        Iterator<String> iterator = keyIds.iterator();

        while(iterator.hasNext()) {
            String keyId = iterator.next();

            // A minimum of 0 and a NaN maximum mean values below zero are stored as unknown and
            // there is no upper bound.
            rrdDef.addDatasource(keyId, tokens.substring(7, 12), step * 2, 0.0D, Double.NaN);
        }

        // Three archives (per step, per hour, per day), each covering retentionDay days
        int rowPerHour = 3600 / step;
        // With integer division, a step of 300 gives 12 rows per hour, so for 7 days the archives
        // hold 2016 per-step rows, 168 hourly rows and 7 daily rows; xff 0.5 lets a consolidated
        // row be unknown when over half its inputs are.
        rrdDef.addArchive(tokens.substring(0, 7), 0.5, 1, rowPerHour * 24 * retentionDay);
        rrdDef.addArchive(tokens.substring(0, 7), 0.5, rowPerHour, 24 * retentionDay);
        rrdDef.addArchive(tokens.substring(0, 7), 0.5, 24 * rowPerHour, retentionDay);
        // Creating the RrdDb writes the file, and it is closed at once so that later calls can
        // reopen it by path.
        RrdDb rrdDb = new RrdDb(rrdDef);
        rrdDb.close();
    }

    /**
     * The time is in seconds and must be later than the file's last update, and each map key must
     * be an existing datasource name, otherwise jrobin throws.
     */
    public static void updateDb(String host, long time, Map<String, Double> data) throws IOException, RrdException {
        RrdDb rrdDb = new RrdDb(host);
        Sample sample = rrdDb.createSample();
        sample.setTime(time);
        Iterator<Map.Entry<String, Double>> iterator = data.entrySet().iterator();

        try {
            while(iterator.hasNext()) {
                Map.Entry<String, Double> entry = iterator.next();
                sample.setValue(entry.getKey(), entry.getValue());
            }
            sample.update();
        } finally {
            rrdDb.close();
        }
    }

    /**
     * Turns RRD seconds into a Date, for example 1500 becomes 1500000 ms.
     */
    public static Date getDate(long time) {
        return new Date(time * 1000L);
    }

    public static List<TSData> readDataByPeriods(String host, String keyId, long start, long end) throws IOException, RrdException {
        // The true flag opens the file read-only; the fetched values stay in memory, so the file
        // can be closed before the loop reads them.
        RrdDb rrdDb = new RrdDb(host, true);
        FetchRequest fetchRequest = rrdDb.createFetchRequest(tokens.substring(0, 7), start, end);
        FetchData fetchData = fetchRequest.fetchData();
        rrdDb.close();
        List<TSData> list = new ArrayList<>();
        long[] timestamps = fetchData.getTimestamps();
        String[] dsNames = fetchData.getDsNames();
        int length = dsNames.length;

        for(int index = 0; index < length; ++index) {
            String datasourceName = dsNames[index];

            if (datasourceName.equals(keyId)) {
                // One TSData per fetched row, with seconds scaled to ms (1200 becomes 1200000); an
                // unknown keyId yields an empty list, and unknown values are NaN.
                for (int i = 0; i < timestamps.length; ++i) {
                    TSData tsData = new TSData(keyId, timestamps[i] * 1000L, fetchData.getValues(datasourceName)[i]);
                    list.add(tsData);
                }
            }
        }

        return list;
    }

    public static Map<String, Double> readByKeys(String host, List<String> keyIds, long time) throws IOException, RrdException {
        Map<String, Double> data = new HashMap<>();
        RrdDb rrdDb = new RrdDb(host, true);
        // Only the first row of this five-second window is kept for each requested key, and keys
        // the file lacks are left out of the map.
        FetchRequest fetchRequest = rrdDb.createFetchRequest(tokens.substring(0, 7), time, time + 5L);
        FetchData fetchData = fetchRequest.fetchData();
        rrdDb.close();
        String[] dsNames = fetchData.getDsNames();
        int length = dsNames.length;

        for(int index = 0; index < length; ++index) {
            String datasourceName = dsNames[index];

            if (keyIds.contains(datasourceName)) {
                data.put(datasourceName, fetchData.getValues(datasourceName)[0]);
            }
        }

        return data;
    }

    public static Map<String, List<TSData>> readAllDataByPeriods(String host, List<String> datasourceList, long start, long end) throws IOException, RrdException {
        Map<String, List<TSData>> datas = new HashMap<>();
        RrdDb rrdDb = new RrdDb(host, true);
        FetchRequest fetchRequest = rrdDb.createFetchRequest(tokens.substring(0, 7), start, end);
        FetchData fetchData = fetchRequest.fetchData();
        rrdDb.close();
        long[] timestamps = fetchData.getTimestamps();
        String[] dsNames = fetchData.getDsNames();
        int length = dsNames.length;

        for(int index = 0; index < length; ++index) {
            String datasourceName = dsNames[index];

            // Each requested datasource gets its own list, and names not in the file get no entry.
            if (datasourceList.contains(datasourceName)) {
                List<TSData> list = new ArrayList<>();
                datas.put(datasourceName, list);
                for (int i = 0; i < timestamps.length; ++i) {
                    TSData tsData = new TSData(datasourceName, timestamps[i] * 1000L, fetchData.getValues(datasourceName)[i]);
                    list.add(tsData);
                }
            }
        }

        return datas;
    }

    public static Map<String, Double> readLast(String host, List<String> keyIds) throws IOException, RrdException {
        Map<String, Double> map = new HashMap<>();
        RrdDb rrdDb = new RrdDb(host, true);
        Iterator<String> iterator = keyIds.iterator();

        try {
            while(iterator.hasNext()) {
                String keyId = iterator.next();
                // A duplicate key simply overwrites its own entry.
                map.put(keyId, rrdDb.getLastDatasourceValue(keyId));
            }
        } finally {
            rrdDb.close();
        }

        return map;
    }

    public static Date readLastDate(String host) throws IOException, RrdException {
        RrdDb rrdDb = new RrdDb(host, true);
        try {
            // The last update time is stored in seconds
            return new Date(rrdDb.getLastUpdateTime() * 1000L);
        } finally {
            rrdDb.close();
        }
    }
}
