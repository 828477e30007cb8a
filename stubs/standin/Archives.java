/*
 * Files are gathered by open and put, and then build packs them. Each container is stored under
 * archive << 16 | group, which is what container(archive, group) looks up, so every lookup gives
 * null until build has run. A group container is written in the same pass in which index computes
 * its CRC, and the master record of each archive is the CRC of that archive's index container. At
 * least one archive must be opened before build, because lastKey throws NoSuchElementException on
 * an empty map.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * The archive store of the stand-in: the groups put into it and, once built, the container of
 * every group, every archive index and the master index, by (archive, group).
 *
 * Container: [compression u8 = 0][length int32][data]; no data is empty. A group of one file
 * holds that file; a group of several holds the files one after another, then for each file its
 * size less the size of the file before as int32 (one chunk), then the byte 1. An archive's index is the container (255, archive) of a reference table:
 * [format 6][version int32][named u8][group count u16][group id deltas u16], when named each
 * group's name hash int32, each group's CRC int32 (CRC32 of its container), each group's version
 * int32, each group's file count u16, per group its file id deltas u16, when named each file's
 * name hash int32. A name hash is String.hashCode of the lower-cased name; a file put without a
 * name is unnamed (the hash of ""), and so is a group. The master index (255, 255) is a container
 * of one record per archive from 0 to the highest: [CRC of its index container int32][version
 * int32], zeros for an archive not served. All versions are 1.
 */
public class Archives {

    static final int VERSION = 1;

    static class Group {
        String name;
        final TreeMap<Integer, byte[]> files = new TreeMap<>();
        final Map<Integer, String> fileNames = new HashMap<>();
    }

    final TreeMap<Integer, TreeMap<Integer, Group>> archives = new TreeMap<>();
    final Map<Integer, byte[]> containers = new HashMap<>();

    /**
     * Serves the archive even if nothing is put into it: its index then lists no groups.
     */
    void open(int archive) {
        archives.computeIfAbsent(archive, unused -> new TreeMap<>());
    }

    void put(int archive, int group, String name, byte[] data) {
        put(archive, group, name, 0, data);
    }

    void put(int archive, int group, String name, String fileName, byte[] data) {
        put(archive, group, name, 0, data);
        archives.get(archive).get(group).fileNames.put(0, fileName);
    }

    void put(int archive, int group, String name, int file, byte[] data) {
        open(archive);
        Group entry = archives.get(archive).computeIfAbsent(group, unused -> new Group());
        if (name != null) {
            entry.name = name;
        }
        entry.files.put(file, data);
    }

    /**
     * The container of (archive, group), of an index when archive is 255; null when not held.
     */
    byte[] container(int archive, int group) {
        return containers.get(archive << 16 | group);
    }

    /**
     * Builds every container from what was put.
     */
    void build() throws IOException {
        ByteArrayOutputStream master = new ByteArrayOutputStream();
        DataOutputStream records = new DataOutputStream(master);
        for (int archive = 0; archive <= archives.lastKey(); archive++) {
            if (!archives.containsKey(archive)) {
                records.writeInt(0);
                records.writeInt(0);
                continue;
            }
            byte[] index = container(index(archive));
            containers.put(255 << 16 | archive, index);
            records.writeInt(crc(index));
            records.writeInt(VERSION);
        }
        containers.put(255 << 16 | 255, container(master.toByteArray()));
    }

    byte[] index(int archive) throws IOException {
        TreeMap<Integer, Group> groups = archives.get(archive);
        boolean named = groups.values().stream().anyMatch(group -> group.name != null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(6);
        out.writeInt(VERSION);
        out.writeByte(named ? 1 : 0);
        out.writeShort(groups.size());
        int last = 0;
        for (int id : groups.keySet()) {
            out.writeShort(id - last);
            last = id;
        }
        if (named) {
            for (Group group : groups.values()) {
                out.writeInt(group.name == null ? 0 : group.name.toLowerCase().hashCode());
            }
        }
        for (Map.Entry<Integer, Group> group : groups.entrySet()) {
            byte[] packed = container(join(group.getValue()));
            containers.put(archive << 16 | group.getKey(), packed);
            out.writeInt(crc(packed));
        }
        for (int i = 0; i < groups.size(); i++) {
            out.writeInt(VERSION);
        }
        for (Group group : groups.values()) {
            out.writeShort(group.files.size());
        }
        for (Group group : groups.values()) {
            last = 0;
            for (int id : group.files.keySet()) {
                out.writeShort(id - last);
                last = id;
            }
        }
        if (named) {
            for (Group group : groups.values()) {
                for (int id : group.files.keySet()) {
                    out.writeInt(group.fileNames.getOrDefault(id, "").toLowerCase().hashCode());
                }
            }
        }
        return bytes.toByteArray();
    }

    static byte[] join(Group group) throws IOException {
        if (group.files.size() == 1) {
            return group.files.firstEntry().getValue();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (byte[] file : group.files.values()) {
            out.write(file);
        }
        int previous = 0;
        for (byte[] file : group.files.values()) {
            out.writeInt(file.length - previous);
            previous = file.length;
        }
        out.writeByte(1);
        return bytes.toByteArray();
    }

    static byte[] container(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
