/*
 * Mutable value object whose constructor fills all four fields. equals and hashCode are not
 * overridden, so two beans with the same path are still different objects in List.contains checks
 * and as map keys.
 */
package com.talrarex.filemanager.common.bean;

// 用于描述每一个设备
public class DeviceBean {

    private int deviceResId; // 设备的icon资源id
    private String deviceName; // 设备名称
    private String path; //设备路径
    private long mountTime; // 挂载时间

    public DeviceBean(int deviceResId, String deviceName, String path, long mountTime) {
        this.deviceResId = deviceResId;
        this.deviceName = deviceName;
        this.path = path;
        this.mountTime = mountTime;
    }

    public int getDeviceResId() {
        return deviceResId;
    }

    public void setDeviceResId(int deviceResId) {
        this.deviceResId = deviceResId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getMountTime() {
        return mountTime;
    }

    public void setMountTime(long mountTime) {
        this.mountTime = mountTime;
    }

    /**
     * Every field is printed, and the name and path are wrapped in single quotes, so a null name
     * or path prints as 'null'.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "deviceResId=" + deviceResId +
                ", deviceName='" + deviceName + '\'' +
                ", path='" + path + '\'' +
                ", mountTime=" + mountTime +
                '}';
    }
}
