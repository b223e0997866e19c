/*
 * Keeps feature switches as a serialized list of SwitchConfigurationInfo in an app-private file.
 * saveSwitchList writes the list, and judgeSwitchStatus reads the whole list back on every call to
 * test one feature code.
 */
package com.galsatix.hzbc.util;

import android.content.Context;

import com.galsatix.hzbc.bean.SwitchConfigurationInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 后台开关列表的本地存储：列表里有的功能编号即为打开
 */
public class ConfigurationFileUtils {

    private static final String FILE_NAME = "switch_configuration";

    /**
     * 保存开关列表，失败时抛出异常
     */
    public static void saveSwitchList(ArrayList<SwitchConfigurationInfo> list, Context context) throws IOException {
        // MODE_PRIVATE replaces any earlier file, so each save keeps only the latest list.
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
        try {
            out.writeObject(list);
        } finally {
            out.close();
        }
    }

    /**
     * 功能switchCode是否打开；还没有保存过开关列表时为关
     */
    @SuppressWarnings("unchecked")
    public static boolean judgeSwitchStatus(Context context, String switchCode) {
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME));
            try {
                // With fids "A" and "B" saved, the code "B" returns true and "C" returns false
                // after reading the full list.
                for (SwitchConfigurationInfo info : (ArrayList<SwitchConfigurationInfo>) in.readObject()) {
                    if (switchCode.equals(info.getFid())) {
                        return true;
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
