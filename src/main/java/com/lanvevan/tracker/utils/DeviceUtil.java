/*
 * Turns raw tracker readings into status codes and display text. getMoveStatus classifies a device
 * from server, heartbeat and position times, speed, speed limit and flags. getStatus and
 * getStatusTxtByStatus wrap it, and the getStatusTxt and getStatusInfoTxt overloads turn a code
 * into a localized label, the latter adding a detail in parentheses. analyzerStatus splits a
 * 12-character status string into fields, using decodeStringToBytes and leftPadding to get bit
 * arrays. The remaining helpers resolve alarm names, format activation dates and check IMEI
 * length.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.GpsApplication;
import com.lanvevan.tracker.model.CustomerDeviceAdnGpsEntry;
import com.lanvevan.tracker.model.DeviceAndGpsoneEntry;

public class DeviceUtil {

    public static final int MOVE_STATUS_NEVERONLINE =  0;
    public static final int MOVE_STATUS_OFFLINE     =  1;
    public static final int MOVE_STATUS_STATIC      =  2;
    public static final int MOVE_STATUS_MOVE        =  3;
    public static final int MOVE_STATUS_OVERSPEED        =  5;
    public static final int MOVE_STATUS_EXPIRED        =  6;
    public static final int MOVE_STATUS_ENGINEIDLE        =  7;
    private static final int FAST_MOVE_JUDGE_THREOLD = 10;
    private static final int OFFLINE_JUDGE_INTERVAL = 25 * 60 * 1000;
    public static final int STATIC_JUDGE_INTERVAL = 35 * 1000;
    private static final int STATIC_SPEED_THREOLD = 5;

    private static final int DEVICE_DEFAULT_SPEED = -9;
    /**
     * Indexed directly by status code 0 to 7, so its order must match the MOVE_STATUS constants;
     * index 4 has no constant and reuses the moving text, and every range check below relies on
     * exactly eight entries.
     */
    public static final int[] StatusTxts = {
            R.string.unactivated,
            R.string.offline,
            R.string.stringstatic,
            R.string.moving,
            R.string.moving,
            R.string.overspeed,
            R.string.expired,
            R.string.accIdleAlarm
    };

    /**
     * Codes outside 0 to 7 give an empty string instead of throwing; text is resolved through
     * GpsApplication.mTopContext, which must be set before this is called.
     */
    public static String getStatusTxt(int status) {
        if(status >= 0 && status <= 7) {
            return GpsApplication.mTopContext.getString(StatusTxts[status]);
        }
        return "";
    }
    public static String getStatusTxt(Context context,int status) {
        if(status >= 0 && status <= 7) {
            return context.getString(StatusTxts[status]);
        }
        return "";
    }

    /**
     * Appends time since the heartbeat for expired or offline, current speed for moving or
     * overspeeding, time since the position time for static, and idle duration for engine idle;
     * codes 0 and 4 get the bare label, while the detail cases read device.getRecord() and need it
     * non-null.
     */
    public static String getStatusInfoTxt(int status, DeviceAndGpsoneEntry device, Context context) {
        if(status >= 0 && status <= 7) {
            String move = context.getString(StatusTxts[status]);
            switch (status) {
                case MOVE_STATUS_EXPIRED:
                case MOVE_STATUS_OFFLINE:
                    move += "(" + DateUtil.getTimeDescription(device.getRecord().getServertime() - device.getRecord().getHearttime(), context) + ")";
                    break;
                case MOVE_STATUS_OVERSPEED:
                case MOVE_STATUS_MOVE:
                    move += "(" + CalculateUtil.getSpeedDisplayWithUnit(context, device.getRecord().getSpeed()) + ")";
                    break;
                case MOVE_STATUS_STATIC:
                    move += "(" + DateUtil.getTimeDescription(device.getRecord().getServertime() - device.getRecord().getSystime(), context) + ")";
                    break;
                case MOVE_STATUS_ENGINEIDLE:
                    // Replaces rather than appends, so the idle label never depends on the table
                    // entry.
                    move = context.getString(R.string.accIdleAlarm) + "(" + DateUtil.getTimeDescription(device.getRecord().getServertime() - device.getRecord().getEngineidlestarttime(), context) + ")";
                    break;
            }
            return move;
        }
        return "";
    }
    /**
     * Same rules as the overload above, but serverTime is passed in rather than read from a
     * record, and a null context yields an empty string.
     */
    public static String getStatusInfoTxt(int status,long serverTime, CustomerDeviceAdnGpsEntry.RecordBean.DataBean device,Context context) {
        if(status >= 0 && status <= 7) {
            String move = "";
            if (context == null) {
                return "";
            }
            move = context.getString(StatusTxts[status]);
            switch (status) {
                case MOVE_STATUS_EXPIRED:
                case MOVE_STATUS_OFFLINE:
                    move += "(" + DateUtil.getTimeDescription(serverTime - device.getHearttime(),context) + ")";
                    break;
                case MOVE_STATUS_OVERSPEED:
                case MOVE_STATUS_MOVE:
                    move += "(" + CalculateUtil.getSpeedDisplayWithUnit(context, device.getSpeed()) + ")";
                    break;
                case MOVE_STATUS_STATIC:
                    move += "(" + DateUtil.getTimeDescription(serverTime - device.getSystime(),context) + ")";
                    break;
                case MOVE_STATUS_ENGINEIDLE:
                    move = context.getString(R.string.accIdleAlarm) + "(" + DateUtil.getTimeDescription(serverTime - device.getEngineidlestarttime(),context) + ")";
                    break;
            }
            return move;
        }
        return "";
    }
    public static String getStatusTxtByStatus(long systime, long hearttime,long servertime, int speed, int overSpeed, boolean expired, int engineIdleAlarm) {
        int status = getMoveStatus(systime, hearttime, servertime, speed, overSpeed, expired, engineIdleAlarm);
        return getStatusTxt(status);
    }

    public static int getStatus(long systime, long hearttime,long servertime, int speed,int overSpeedLimit,  boolean expired, int engineIdleAlarm) {
        int status = getMoveStatus(systime, hearttime, servertime, speed, overSpeedLimit, expired, engineIdleAlarm);
        return status;
    }
    /**
     * Expects 2 location characters, 2 decimal battery digits, 2 decimal signal digits, 2 hex
     * status digits and 4 hex alarm digits. Input shorter than 12 returns defaults; a null string
     * or any parse failure outside the battery field is caught below, returning whatever fields
     * were already set.
     */
    public static DeviceStatusResultDto analyzerStatus(String statusStr) {
        DeviceStatusResultDto result = new DeviceStatusResultDto();
        try {
        if(statusStr.length() < 12)
            return result;
        if("01".equals(statusStr.substring(0, 2))) {
            result.isLocated = true;
        } else {
            result.isLocated = false;
        }
        // A bad battery value is only logged, so parsing continues with the remaining fields.
        String batteryStr = statusStr.substring(2, 4);
        try {
            result.battery = Integer.parseInt(batteryStr);
        } catch (Exception e){
            Log.e("Battery error:" + batteryStr, e.getMessage());
        }
        result.gsm = Integer.parseInt(statusStr.substring(4, 6));


        String statusCodeStr = statusStr.substring(6, 8);
        String alarmCodeStr = statusStr.substring(8, 12);

        // The status byte becomes 8 bits read as four pairs, most significant first. For "C0" the
        // bits are 11000000, so chargeStatus is 1 and the other pairs, "00", give -1; relay alone
        // maps "11" to 0 and "10" to 1.
        byte[] statusArray = decodeStringToBytes(statusCodeStr, 8);

        String statusCodeKey = "" + statusArray[0] + statusArray[1];
        if("11".equals(statusCodeKey))
            result.chargeStatus = 1;
        else if("10".equals(statusCodeKey))
            result.chargeStatus = 0;
        else
            result.chargeStatus = -1;

        statusCodeKey = "" + statusArray[2] + statusArray[3];
        if("11".equals(statusCodeKey))
            result.relayStatus = 0;
        else if("10".equals(statusCodeKey))
            result.relayStatus = 1;
        else
            result.relayStatus = -1;

        statusCodeKey = "" + statusArray[4] + statusArray[5];
        if("11".equals(statusCodeKey))
            result.defenceStatus = 1;
        else if("10".equals(statusCodeKey))
            result.defenceStatus = 0;
        else
            result.defenceStatus = -1;

        statusCodeKey = "" + statusArray[6] + statusArray[7];
        if("11".equals(statusCodeKey))
            result.accStatus = 1;
        else if("10".equals(statusCodeKey))
            result.accStatus = 0;
        else
            result.accStatus = -1;

        // When the first of the 16 alarm bits is clear there is no power reading and externalPower
        // stays unset.
        byte[] alarmArray = decodeStringToBytes(alarmCodeStr, 16);

        if(alarmArray[0] != 1)
            return result;

        // The flag bit is cleared so the other 15 bits form the value in hundredths: "84B0" is
        // 1000010010110000, which leaves 0x04B0 = 1200, stored as "12.0".
        alarmArray[0] = 0;

        StringBuilder powerCodeBuilder = new StringBuilder();
        for (byte b : alarmArray) {
            powerCodeBuilder.append(b);
        }
        int powerCode = Integer.parseInt(powerCodeBuilder.toString(),2);
        double powerValue = powerCode;
        powerValue = powerValue / 100;

        try {
            result.setExternalPower(String.valueOf(powerValue));
        } catch (Exception e){
            e.printStackTrace();
        }

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    //不足位数左补零
    public static byte[] decodeStringToBytes(String statusCode, int length){
        // Parses hex, pads the binary form on the left and stores each digit as a 0 or 1 byte:
        // "0A" with length 8 gives 0,0,0,0,1,0,1,0. Non-hex input throws NumberFormatException; a
        // value needing more than length bits is not padded and only its first length digits are
        // kept.
        int statusCodeInt = Integer.parseInt(statusCode, 16);
        String bytesStr = Integer.toBinaryString(statusCodeInt);
        bytesStr = leftPadding(bytesStr, '0', length);

        byte[] result = new byte[length];
        for(int index=0; index<length; index++) {
            int sIndex = index;
            int eIndex = index + 1;
            result[index] = Byte.parseByte(bytesStr.substring(sIndex, eIndex));
        }

        return result;
    }

    public static String leftPadding(String sourceString, char ch, int length){
        if (sourceString == null) {
            return null;
        }
        // Never truncates: a source already at length or longer is returned as is, while "101"
        // padded with '0' to 5 gives "00101".
        if (sourceString.length() >= length) {
            return sourceString;
        }
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<length - sourceString.length(); i++) {
            builder.append(ch);
        }
        builder.append(sourceString);
        return builder.toString();
    }

    /**
     * Falls back to the caller's alarmName when there is no context, when the type maps to the
     * unknown-alarm text, or when the resolved string is empty.
     */
    public static String getAlarmName(Context context, int alarmType, String alarmName) {
        if(context == null) return alarmName;
        int id = MarkerIconUtil.getArmTxtIdByType(alarmType);
        if(id == R.string.unknownAlarm)
            return alarmName;

        String name = context.getString(id);

        return TextUtils.isEmpty(name)? alarmName : name;
    }

    /**
     * Only emptiness and a length of 6 to 20 are checked; the characters themselves are not
     * inspected.
     */
    public static boolean isValidateImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        if (imei.length() < 6 || imei.length() > 20) {
            return false;
        }
        return true;
    }

    public static String buildOnlineTimeDisplay(Context mContext, long onlineTime) {
        // Times before Constants.ONLINE_BASETIME count as never activated; later ones are shown as
        // a date.
        if (onlineTime < Constants.ONLINE_BASETIME.getTime()) {
            return mContext.getString(R.string.unactivated);
        } else {
            return DateUtil.getYMDByLongTime(onlineTime);
        }
    }


    /***********
     * 未上线: speed 为默认值
     * 已过期: expired 为 false
     * 离线:   servertime - hearttime 超过 25 分钟
     * 运动:   servertime - systime 不超过 35 秒且速度不低于阈值, 超过限速为超速
     * 其余为静止, 怠速报警时为怠速
     */
    public static int getMoveStatus(long systime, long hearttime,long servertime, int speed,int overSpeedLimit,  boolean expired, int engineIdleAalarm){
        int status = MOVE_STATUS_NEVERONLINE;
        // The default speed of -9 wins over every other check.
        if (DEVICE_DEFAULT_SPEED == speed) {
            status = MOVE_STATUS_NEVERONLINE;
        } else {
            if (! expired ) {
                status = MOVE_STATUS_EXPIRED;
            } else if (servertime - hearttime > OFFLINE_JUDGE_INTERVAL) {
                status = MOVE_STATUS_OFFLINE;
            } else if (servertime - systime > STATIC_JUDGE_INTERVAL || speed < STATIC_SPEED_THREOLD) {
                if (1 == engineIdleAalarm) {
                    status = MOVE_STATUS_ENGINEIDLE;
                } else {
                    status = MOVE_STATUS_STATIC;
                }
            } else {
                // Only a fresh position at speed 5 or more reaches here; with a limit of 60, speed
                // 60 is moving and 61 overspeeding.
                if(speed > overSpeedLimit) {
                    status = MOVE_STATUS_OVERSPEED;
                } else {
                    status = MOVE_STATUS_MOVE;
                }

            }
        }
        return status;
    }
}
