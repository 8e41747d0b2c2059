// Host stand-in for the storage volumes that the panel's system would report: internal storage
// (Robolectric's external storage folder, placed at <temp>/storage/emulated/0 as on the panel) plus
// "USB" folders that a test or the start command adds, each a real folder <temp>/storage/sdX. It answers the hidden StorageManager calls
// that the app makes by reflection: getVolumePaths, getVolumeState, getVolumeList, getVolumes
// and getStorageVolumes.
package com.talrarex.host;

import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(StorageManager.class)
public class HostStorage extends ShadowStorageManager {

    /** A volume: its folder, its label and whether it is removable and mounted. */
    public static final class Volume {
        public final File dir;
        public final String label;
        public final boolean removable;
        public boolean mounted = true;

        Volume(File dir, String label, boolean removable) {
            this.dir = dir;
            this.label = label;
            this.removable = removable;
            // StatFs on the folder reports the host disk's real sizes (Robolectric's default is 0).
            int blocks = (int) Math.min(Integer.MAX_VALUE, dir.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
            int free = (int) Math.min(Integer.MAX_VALUE, dir.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
            ShadowStatFs.registerStats(dir, blocks, free, free);
        }
    }

    private static final List<Volume> volumes = new ArrayList<>();

    /** Internal storage alone, as at boot. */
    public static synchronized void reset() {
        volumes.clear();
        File internal = new File(storageRoot(), "emulated/0");
        internal.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        volumes.add(new Volume(internal, null, false));
    }

    /** Adds a mounted "USB" volume: a real folder named name (such as "sdb1") under storage/. */
    public static synchronized Volume addUsb(String name, String label) {
        if (volumes.isEmpty()) reset();
        File dir = new File(storageRoot(), name);
        dir.mkdirs();
        Volume volume = new Volume(dir, label, true);
        volumes.add(volume);
        return volume;
    }

    private static File storageRoot() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").toFile();
    }

    public static synchronized void remove(Volume volume) {
        volumes.remove(volume);
    }

    public static synchronized List<Volume> all() {
        if (volumes.isEmpty()) reset();
        return new ArrayList<>(volumes);
    }

    @Implementation
    protected String[] getVolumePaths() {
        List<Volume> list = all();
        String[] paths = new String[list.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = list.get(i).dir.getAbsolutePath();
        }
        return paths;
    }

    @Implementation
    protected String getVolumeState(String mountPoint) {
        for (Volume volume : all()) {
            if (volume.dir.getAbsolutePath().equals(mountPoint)) {
                return volume.mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED;
            }
        }
        return Environment.MEDIA_UNKNOWN;
    }

    @Implementation
    public StorageVolume[] getVolumeList() {
        List<StorageVolume> list = new ArrayList<>();
        int index = 0;
        for (Volume volume : all()) {
            String fsUuid = volume.removable ? String.format("%04X-0001", index) : null;
            // The ids and fsUuid come from the volume's place in the list, counting internal
            // storage, so the first USB volume is public:1 with fsUuid 0001-0001. On Android, a
            // public volume's id holds its block device's major and minor numbers, and its fsUuid
            // is read from the filesystem.
            list.add(new StorageVolume(volume.removable ? "public:" + index : "emulated", volume.dir, volume.dir,
                    volume.label == null ? volume.dir.getName() : volume.label, !volume.removable, volume.removable,
                    !volume.removable, false, false, 0, UserHandle.of(0), null, fsUuid,
                    volume.mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED));
            index++;
        }
        return list.toArray(new StorageVolume[0]);
    }

    @Implementation
    public List<StorageVolume> getStorageVolumes() {
        return Arrays.asList(getVolumeList());
    }

    /** Removable volumes carry a fsUuid; only mounted ones have paths, as on the panel. */
    @Implementation
    protected List<VolumeInfo> getVolumes() {
        List<VolumeInfo> list = new ArrayList<>();
        int index = 0;
        for (Volume volume : all()) {
            // As in getVolumeList, the id and fsUuid follow the list index, not the device and
            // filesystem.
            VolumeInfo info = new VolumeInfo(volume.removable ? "public:" + index : "emulated;0",
                    volume.removable ? VolumeInfo.TYPE_PUBLIC : VolumeInfo.TYPE_EMULATED, null, null);
            if (volume.removable) {
                info.fsUuid = String.format("%04X-0001", index);
                info.fsType = "vfat";
                info.fsLabel = volume.label;
            }
            if (volume.mounted) {
                info.path = volume.dir.getAbsolutePath();
                info.internalPath = volume.dir.getAbsolutePath();
            }
            info.state = volume.mounted ? VolumeInfo.STATE_MOUNTED : VolumeInfo.STATE_UNMOUNTED;
            list.add(info);
            index++;
        }
        return list;
    }
}
