package com.talvelor.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

/**
 * The island service's helper: the island's text and background colours, battery, ringer and
 * headset state, and small conversions for the items.
 */
public class Utils {
    private static final int[] BATTERY_IMAGES = {R.drawable.battery_00, R.drawable.battery_01,
            R.drawable.battery_02, R.drawable.battery_03, R.drawable.battery_04, R.drawable.battery_05,
            R.drawable.battery_06, R.drawable.battery_07, R.drawable.battery_08, R.drawable.battery_09,
            R.drawable.battery_10};
    private static final int[] AIRBUG_IMAGES = {R.drawable.airbug_00, R.drawable.airbug_01,
            R.drawable.airbug_02, R.drawable.airbug_03, R.drawable.airbug_04, R.drawable.airbug_05,
            R.drawable.airbug_06, R.drawable.airbug_07, R.drawable.airbug_08, R.drawable.airbug_09,
            R.drawable.airbug_10};

    private final Context context;
    private int tileColor;
    private int bgColor;

    public Utils(Context context) {
        this.context = context;
        this.tileColor = SPUtil.getTextDefaultColor(context);
        this.bgColor = SPUtil.getBgDefaultColor(context);
    }

    public int getTileColor() {
        return tileColor;
    }

    public void setTileColor(int tileColor) {
        this.tileColor = tileColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /** The decoded image, or null for no or undecodable bytes. */
    public Bitmap getBitmapFromByteArray(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Battery charge in percent. */
    public int getBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** battery_00..battery_10 for the battery level in tenths. */
    public int getBatteryImage() {
        return BATTERY_IMAGES[Math.max(0, Math.min(10, getBatteryLevel() / 10))];
    }

    /** The ringer mode: 0 silent, 1 vibrate, 2 normal. */
    public int getDndState() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    /**
     * Battery level in percent of the first connected Bluetooth device that reports one, or -1.
     * The platform reads it only through BluetoothDevice's hidden getBatteryLevel.
     */
    public int getAirPodLevel() {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (adapter == null || !adapter.isEnabled()) return -1;
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                boolean connected = (boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
                int level = (int) BluetoothDevice.class.getMethod("getBatteryLevel").invoke(device);
                if (connected && level >= 0) return level;
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /** airbug_00..airbug_10 for the headset's battery in tenths, or -1 when it is unknown. */
    public int getAirpodsBattery() {
        int level = getAirPodLevel();
        if (level < 0) return -1;
        return AIRBUG_IMAGES[Math.min(10, level / 10)];
    }

    /** The time of day a notification was posted, as "HH:mm". */
    public String getFormatedDate(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
