/*
 * Turns the command names power_on and power_off into shell key-event commands and returns any
 * other string unchanged. power_off sends KEYCODE_SLEEP on Android versions above P and the
 * toggling POWER key on older ones.
 */
package util;

import android.os.Build;

public class Command {

    public static String getCommandLine(String command) {
        if(command.equals("power_on")){
            return "input keyevent POWER";
        } else if(command.equals("power_off")){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return "input keyevent KEYCODE_SLEEP";
            } else {
                return "input keyevent POWER";
            }
        } else{
            return command;
        }
    }

}
